/*
 * Lets the user pick staff from the school's teacher address list, using a list fragment with pull
 * refresh turned off. initData shows loading and requests the list. TeacherCallback keeps entries
 * of type 4 and builds a new AddressListAdapter from them, the preselected users and
 * selectedNames. A row click flips the row's checkbox and adds the entry to, or removes it from,
 * the adapter's selected list, which getSelectedUsers returns. While selectedNames is non-empty,
 * rows whose name it contains don't respond to clicks.
 */
package com.telvorix.educationinformation.fragment.officework;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.sub.AddressListAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.bean.data.AddressListAppData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.fragment.base.BaseListFragment;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class SelectRoleFragment extends BaseListFragment
{
    private AddressListAdapter teacherAdapter;

    private boolean loaded;

    /**
     * Users passed in as already selected. They go to each new AddressListAdapter, and a null
     * value becomes an empty list in initData.
     */
    private ArrayList<AddressListItemData> selectedUsers;
    /**
     * 所要选择的人员列表
     */
    private ArrayList<AddressListItemData> teachers;

    /**
     * Names compared with each clicked entry's name. A row whose name is listed here ignores
     * clicks. The field may be null, and onListItemClick allows for that.
     */
    private ArrayList<String> selectedNames;

    public SelectRoleFragment()
    {

    }

    public SelectRoleFragment(Context context, Integer id, ArrayList<AddressListItemData> users,
                             ArrayList<String> keys)
    {
        super(context, id);
        selectedUsers = users;
        selectedNames = keys;
    }

    @Override protected void initData()
    {
        super.initData();
        // Pull refresh is switched off both in the base fragment and on the list view itself.
        setPullEnabled(false);
        listView.setPullRefreshEnable(false);

        // Only selectedUsers gets a non-null default; selectedNames stays as passed and is
        // null-checked at click time.
        if (selectedUsers == null)
            selectedUsers = new ArrayList<>();

        showLoading();
        loadTeachers();
    }

    public void loadTeachers()
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("itemId", schoolId + "");
        params.put("type", "3");
        retrofit.create(EducationApi.class)
                .getTeacherAddressList(params)
                .enqueue(new TeacherCallback());
    }

    @Override protected void onListItemClick(AdapterView<?> parent, View view, int position,
                                             long id)
    {
        super.onListItemClick(parent, view, position, id);

        // Clicks on positions that yield no item are ignored.
        if (parent.getItemAtPosition(position) != null)
        {
            AddressListItemData data = (AddressListItemData) parent.getItemAtPosition(position);
            String name = data.getName();

            // With no listed names every row toggles. Otherwise only rows whose name is missing
            // from selectedNames toggle. The checkbox and the adapter's selected list change
            // together, so they stay in step.
            if (selectedNames == null || selectedNames.isEmpty())
            {
                CheckBox checkBox = (CheckBox) view.findViewById(R.id
                        .fm_sub_contact_level_two_group_item_checked);
                if (checkBox.isChecked())
                {
                    checkBox.setChecked(false);
                    teacherAdapter.getSelected().remove(data);
                }
                else
                {
                    checkBox.setChecked(true);
                    teacherAdapter.getSelected().add(data);
                }
            }
            else if (!selectedNames.contains(name))
            {
                CheckBox checkBox = (CheckBox) view.findViewById(R.id
                        .fm_sub_contact_level_two_group_item_checked);
                if (checkBox.isChecked())
                {
                    checkBox.setChecked(false);
                    teacherAdapter.getSelected().remove(data);
                }
                else
                {
                    checkBox.setChecked(true);
                    teacherAdapter.getSelected().add(data);
                }
            }
        }
    }

    /**
     * Returns the adapter's selected list, so it reflects the adapter built by the latest
     * successful load.
     */
    public ArrayList<AddressListItemData> getSelectedUsers()
    {
        return teacherAdapter.getSelected();
    }

    /**
     * Instead of paging, load-more re-requests the whole list, and the callback rebuilds the
     * adapter from it.
     */
    @Override public void onLoadMore()
    {
        loadTeachers();
    }

    @Override public void onRetry()
    {
        super.onRetry();
        loadTeachers();
    }

    /**
     * The adapter is dropped with the view; the next successful load creates a new one.
     */
    @Override public void onDestroyView()
    {
        super.onDestroyView();
        loaded = false;
        teacherAdapter = null;
    }

    @Override public void onDestroy()
    {
        super.onDestroy();
    }

    private class TeacherCallback extends AppResponseCallback<AddressListAppData>
    {
        @Override public void handleResponse(Call<AddressListAppData> call,
                                             Response<AddressListAppData> response)
        {
            if (response != null && response.body() != null)
            {
                AddressListAppData data = response.body();
                if (data != null)
                {
                    switch (data.getRtnCode())
                    {
                        case 10000:
                            if (data.getRtnData() != null && !data.getRtnData().isEmpty())
                            {
                                // The existing list is reused and cleared, so a reload doesn't
                                // append entries to the previous ones.
                                if (teachers == null)
                                    teachers = new ArrayList<>();
                                else
                                    teachers.clear();
                                for (AddressListItemData itemData : data.getRtnData())
                                {
                                    if (itemData.getType() == 4)
                                        teachers.add(itemData);
                                }
                                // A fresh adapter is built on each successful response from
                                // teachers, selectedUsers and selectedNames, and replaces the
                                // list's adapter.
                                teacherAdapter = new AddressListAdapter(context, teachers, R.layout
                                        .sub_select_contact_teacher_level_two_group_item,
                                                                        selectedUsers, selectedNames);
                                listView.setAdapter(teacherAdapter);
                                hideLoading();
                            }
                            else
                                showErrorState(10002);
                            break;
                        case 10002:
                            showErrorState(10002);
                            break;
                        case 10003:
                            showErrorState(10003);
                            break;
                        default:
                            showErrorState(10001);
                            break;
                    }
                }
                else
                    showErrorState(10001);
                // refreshListView runs after every non-null response, whatever its code, and also
                // after a failed call.
                refreshListView();
            }
        }

        @Override public void handleFailure(Call<AddressListAppData> call, Throwable t)
        {
            showErrorState(10001);
            refreshListView();
        }
    }
}

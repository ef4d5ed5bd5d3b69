/*
 * Lets the user pick departments from the school's teacher address list, using the same
 * checkable-list layout as the class picker with its hint text changed. initData hides the
 * select-all row, sets the hint, shows loading and sends the request. DeptListCallback keeps only
 * entries of type 4, calls setupAdapter and then shows the row. DeptAdapter keeps each entry's
 * checked state in a map keyed by its item id string. Row taps and the select-all row both change
 * that map and re-sync the select-all box. getSelectedItems returns the adapter's checked values,
 * or null before the first successful load.
 */
package com.telvorix.educationinformation.fragment.officework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.common.CheckBoxHolder;
import com.telvorix.educationinformation.adapter.common.CheckableListAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.bean.data.AddressListAppData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The no-argument constructor leaves selectedNames null, and initData replaces it with an empty
 * list. The three-argument constructor stores the caller's preselected keys.
 */
public class SelectDeptFragment extends BaseFragment
{
    private ListView deptListView;

    private CheckBox selectAllBox;
    /**
     * This view comes from the class-picker layout, which is reused here, so initData rewrites the
     * hint.
     */
    private TextView hintText;
    private RelativeLayout selectAllLayout;

    private DeptAdapter deptAdapter;

    /**
     * Holds the type-4 entries of the latest successful response. The callback replaces the list
     * each time and setupAdapter passes it to DeptAdapter.
     */
    private List<AddressListItemData> depts;

    /**
     * Holds the item ids, as strings, of departments that start checked. DeptAdapter receives this
     * list as its keys for initCheckedItems.
     */
    private ArrayList<String> selectedNames;

    public SelectDeptFragment()
    {

    }

    public SelectDeptFragment(Context context, Integer id, ArrayList<String> names)
    {
        super(context, id);
        selectedNames = names;
    }

    @Override protected void initView(View parent)
    {
        super.initView(parent);
        bindViews(parent);
        // The ids are those of the shared class-picker layout, so the same widgets serve the
        // department list.
        selectAllBox = (CheckBox) parent.findViewById(R.id.choose_class_select_all);
        deptListView = (ListView) parent.findViewById(R.id.choose_class_list);
        selectAllLayout = (RelativeLayout) parent.findViewById(R.id.choose_class_select_all_rl);
        hintText = (TextView) parent.findViewById(R.id.choose_text);
    }

    @Override protected void initData()
    {
        super.initData();

        // The select-all row stays hidden until the callback has built deptAdapter and shows the
        // row.
        selectAllLayout.setVisibility(View.GONE);
        hintText.setText("选择全部教职工");

        // A null key list becomes empty so DeptAdapter's keys.contains checks in initCheckedItems
        // have a list to search.
        if (selectedNames == null)
            selectedNames = new ArrayList<String>();

        // The request runs asynchronously. Loading stays shown until the callback hides it or
        // shows an error state.
        showLoading();
        loadDepts();
    }

    @Override protected void initListener()
    {
        super.initListener();
    }

    public void setupAdapter()
    {
        // Needs depts to be filled first. The adapter reads that list and the selectedNames keys
        // when it builds its checked map.
        deptAdapter = new DeptAdapter(context, depts, R.layout.sub_chooseclass_list_item,
                                      R.id.choose_class_checked, selectedNames);
        deptListView.setAdapter(deptAdapter);

        // The two checks are exact opposites, so exactly one of them sets the box. An empty
        // department list counts as all checked and leaves the box ticked.
        if (deptAdapter.isAllChecked())
            selectAllBox.setChecked(true);
        if (deptAdapter.hasUnchecked())
            selectAllBox.setChecked(false);

        // DeptAdapter handles item taps itself. The shared click handler is attached only to the
        // select-all row.
        deptListView.setOnItemClickListener(deptAdapter);
        selectAllLayout.setOnClickListener(selectAllClickListener);
    }

    public void loadDepts()
    {
        // Sends the school id as itemId with type "3". The callback, not the request, narrows the
        // result to type-4 entries.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("itemId", schoolId + "");
        params.put("type", "3");
        retrofit.create(EducationApi.class)
                .getTeacherAddressList(params)
                .enqueue(new DeptListCallback());
    }

    /**
     * Dispatches on the clicked view's id; here it is registered only on the select-all row.
     */
    private View.OnClickListener selectAllClickListener = new View.OnClickListener()
    {
        @Override public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.common_title_btnSure:
                    if (deptAdapter.getCheckedValues() != null &&
                        !deptAdapter.getCheckedValues().isEmpty())
                    {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("select", deptAdapter.getCheckedValues());
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                    }
                    else
                    {
                        CommonUtils.showShortToast(context, "你还没有选择部门喔！");
                    }
                    break;
                case R.id.choose_class_select_all_rl:
                    // Sets the box to the opposite state and then checks or unchecks every entry
                    // through the adapter. The box follows the action rather than the item states.
                    if (selectAllBox.isChecked())
                    {
                        selectAllBox.setChecked(false);
                        deptAdapter.deselectAll();
                    }
                    else
                    {
                        selectAllBox.setChecked(true);
                        deptAdapter.selectAll();
                    }
                    break;
            }
        }
    };

    /**
     * Returns null until the first successful response has created deptAdapter.
     */
    public HashMap<String, String> getSelectedItems()
    {
        if (deptAdapter != null)
            return deptAdapter.getCheckedValues();
        else
            return null;
    }

    /**
     * Repeats the same request. A successful reply replaces depts and builds a new DeptAdapter
     * from selectedNames.
     */
    @Override public void onRetry()
    {
        super.onRetry();
        loadDepts();
    }

    public DeptAdapter getAdapter()
    {
        return deptAdapter;
    }

    /**
     * Checkable list over department entries. checkedItems maps each entry's item id string to its
     * state, and the adapter is also the list's item-click listener.
     */
    public class DeptAdapter extends CheckableListAdapter<AddressListItemData>
            implements AdapterView.OnItemClickListener
    {
        public DeptAdapter(Context context, List<AddressListItemData> data, int layoutId,
                            int checkboxId, ArrayList<String> keys)
        {
            super(context, data, layoutId, checkboxId, keys);
        }


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Taps on entries whose id has no map entry change nothing. initCheckedItems maps
            // every loaded item, so every row toggles.
            AddressListItemData entry = getItem(position);

            if (checkedItems.containsKey(entry.getItemId() + "")) //如果这个项目存在条目中
            {
                CheckItem checkItem = checkedItems.get(entry.getItemId() + "");

                //切换checkbox状态
                if (checkItem.getChecked())
                    checkItem.setChecked(false);
                else
                    checkItem.setChecked(true);

                // The same CheckItem goes back under its key, so the map is unchanged.
                // notifyDataSetChanged makes the rows rebind and show the new check.
                checkedItems.put(entry.getItemId() + "", checkItem);
                deptAdapter.notifyDataSetChanged();

                // Keeps the select-all box in step after each tap. For example, if two of two
                // departments are checked and one is unchecked, hasUnchecked turns true and the
                // box clears.
                if (isAllChecked())
                    selectAllBox.setChecked(true);
                if (hasUnchecked())
                    selectAllBox.setChecked(false);
            }
        }

        /**
         * Returns false at the first mapped entry that is not checked. Unmapped items are skipped,
         * and an empty list yields true.
         */
        public boolean isAllChecked()
        {
            for (AddressListItemData data : items)
            {
                if (checkedItems.containsKey(data.getItemId() + ""))
                {
                    if (!checkedItems.get(data.getItemId() + "").getChecked())
                        return false;
                }
            }
            return true;
        }

        /**
         * The inverse of isAllChecked over the same scan: returns true at the first mapped,
         * unchecked entry.
         */
        public boolean hasUnchecked()
        {
            for (AddressListItemData data : items)
            {
                if (checkedItems.containsKey(data.getItemId() + ""))
                {
                    if (!checkedItems.get(data.getItemId() + "").getChecked())
                        return true;
                }
            }
            return false;
        }

        /**
         * Builds a new map covering every current item. For example, with keys ["7"] and items
         * with ids 7 and 9, id 7 starts checked and id 9 does not.
         */
        @Override protected void initCheckedItems()
        {
            checkedItems = new HashMap<String, CheckItem>();
            String key;
            for (AddressListItemData data : items)
            {
                //将AddressListItemData的id作为key
                key = data.getItemId() + "";
                if (keys.contains(key)) //如果已经选择了，则将其checked值设为true
                    checkedItems.put(key, new CheckItem(true, data.getName()));
                else
                    checkedItems.put(key, new CheckItem(false, data.getName()));
            }
        }

        /**
         * Returns the department holder, which adds the name text view.
         */
        @Override protected CheckBoxHolder createHolder()
        {
            return new DeptNameHolder();
        }

        /**
         * Takes the checkbox state from the map each time, so a recycled row view cannot carry
         * over another row's check.
         */
        @Override public void bindHolder(CheckBoxHolder holder, int position, View convertView)
        {
            DeptNameHolder deptNameHolder = (DeptNameHolder) holder;
            AddressListItemData data = items.get(position);

            if (checkedItems.containsKey(data.getItemId() + ""))
            {
                if (checkedItems.get(data.getItemId() + "").getChecked())
                    deptNameHolder.checkBox.setChecked(true);
                else
                    deptNameHolder.checkBox.setChecked(false);
            }
            else //如果map中还没有该项目，则默认checkbox为未选中状态
            {
                deptNameHolder.checkBox.setChecked(false);
            }
            // The department name is the single extra that DeptNameHolder.handleExtras reads at
            // index 0.
            deptNameHolder.handleExtras(new String[]{data.getName()});
        }

        /**
         * Adds the name text view, found in the shared list-item layout, to the base checkbox
         * holder.
         */
        private class DeptNameHolder extends CheckBoxHolder
        {
            private TextView nameView;

            @Override public void findViews(View view, int position)
            {
                super.findViews(view, position);
                nameView = (TextView) view.findViewById(R.id.choose_class_name);
            }

            @Override public void handleExtras(Object[] extras)
            {
                // A null name shows as empty text.
                nameView.setText(extras[0] == null ? "" : extras[0].toString());
            }
        }

    }

    /**
     * Only code 10000 with a non-empty data list leads to setupAdapter. Every other outcome ends
     * in an error state.
     */
    private class DeptListCallback extends AppResponseCallback<AddressListAppData>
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
                            // An empty or null data list under code 10000 shows error state 10002.
                            if (data.getRtnData() != null && !data.getRtnData().isEmpty())
                            {
                                depts = new ArrayList<>();
                                for (AddressListItemData itemData : data.getRtnData())
                                {
                                    // Keeps only type-4 entries. An empty result after filtering
                                    // still builds the adapter and shows the row.
                                    if (itemData.getType() == 4)
                                        depts.add(itemData);
                                }
                                // depts must be set before setupAdapter. The select-all row
                                // appears only once the adapter and its listener are in place.
                                setupAdapter();
                                selectAllLayout.setVisibility(View.VISIBLE);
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
                        // Unhandled codes fall back to error state 10001.
                        default:
                            showErrorState(10001);
                            break;
                    }
                }
                else
                    showErrorState(10001);
            }
        }

        /**
         * A failed call shows error state 10001, the same as an unhandled code.
         */
        @Override public void handleFailure(Call<AddressListAppData> call, Throwable t)
        {
            showErrorState(10001);
        }
    }
}

/*
 * Shows a school's classes as groups of an expandable list, fetches each class's children the
 * first time its group opens, and passes a tapped child item on through the inherited callback.
 * initData starts the flow: loadStudents asks the address-list service for the school's entries,
 * keeps those of type 5 and builds the adapter from them. Expanding a group calls
 * loadGroupChildren. Its callback reaches addGroupItems for every reply code and on failure, and
 * addGroupItems stores the children, clears the group's loading flag and records the position so
 * the group is not fetched again. A child click copies the group's id and name into the child item
 * before handing it on.
 */
package com.telvorix.educationinformation.fragment.officework;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.sub.ContactExpandableAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.bean.data.AddressListAppData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 通讯录 - 选择学生列表
 */
public class SelectStudentFragment extends BaseFragment {

    /**
     * Stays null until StudentListCallback finds at least one type-5 entry. The expand and click
     * listeners read it, and the list has no groups to expand or click until it is set.
     */
    private ContactExpandableAdapter studentAdapter;

    private ExpandableListView studentListView;

    /**
     * Holds the positions whose fetch has finished. A position is added after one attempt even
     * when that attempt brought no children, so on later expands that group is not requested
     * again.
     */
    private ArrayList<Integer> expandedGroups;

    private boolean initialized;

    public SelectStudentFragment() {

    }
    
    public SelectStudentFragment(Context context, Integer layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        bindViews(view);

        studentListView = (ExpandableListView) view.findViewById(R.id.fm_sub_select_student_list);
    }

    @Override
    protected void initData() {
        super.initData();

        // Must exist before any group can expand, because groupExpandListener checks it first.
        expandedGroups = new ArrayList<Integer>();

        showLoading();
        loadStudents();
    }

    @Override
    protected void initListener() {
        super.initListener();

        studentListView.setOnChildClickListener(childClickListener);
        studentListView.setOnGroupExpandListener(groupExpandListener);
    }

    private ExpandableListView.OnGroupExpandListener groupExpandListener = new ExpandableListView.OnGroupExpandListener() {
        public void onGroupExpand(int groupPosition) {
            // load the children of a group only once
            if (!expandedGroups.contains(groupPosition)) {
                // A true group state marks a fetch in progress. It is set and the rows refreshed
                // before the request starts, so a second expand during the fetch fails this check
                // and sends nothing.
                boolean flag = studentAdapter.getGroupState().get(groupPosition);
                if(!flag){
                    studentAdapter.getGroupState().put(groupPosition,true);
                    studentAdapter.notifyDataSetChanged();
                    AddressListItemData classItem = (AddressListItemData) studentAdapter.getGroup(groupPosition);
                    loadGroupChildren(classItem.getItemId(), groupPosition);
                }
               
            }
        }
    };

    /**
     * Requests one group's children with type "5", keyed by the group's item id. The callback
     * carries the position, so a reply lands in its own group even if other groups expand in the
     * meantime.
     */
    public void loadGroupChildren(int eduUnitId, final int groupPosition) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("itemId", "" + eduUnitId);
        params.put("type", "5");

        EducationApi service = retrofit.create(EducationApi.class);
        Call<AddressListAppData> call = service.getStudentAddressList(params);

        call.enqueue(new GroupChildrenCallback(groupPosition));
    }

    private class GroupChildrenCallback extends AppResponseCallback<AddressListAppData> {

        private int groupPosition;

        public GroupChildrenCallback(int groupPosition) {
            this.groupPosition = groupPosition;
        }

        @Override
        public void handleResponse(Call<AddressListAppData> call, Response<AddressListAppData> response) {
            // A null response or body returns here without calling addGroupItems.
            if (response != null && response.body() != null) {
                AddressListAppData cr = response.body();
                if (cr != null) {
                    switch (cr.getRtnCode()) {
                        case 10000:
                            // Only code 10000 with a non-empty list supplies children. Every other
                            // code, an empty list and a network failure pass null, which leaves
                            // the group's children as they were but still ends the fetch.
                            if (cr.getRtnData() != null && !cr.getRtnData().isEmpty()) {
                                ArrayList<AddressListItemData> list = (ArrayList<AddressListItemData>)cr.getRtnData();
                                addGroupItems(groupPosition, list);
                            } else {
                                addGroupItems(groupPosition, null);
                            }
                            break;
                        case 10002:
                            addGroupItems(groupPosition, null);
                            break;
                        case 10003:
                            addGroupItems(groupPosition, null);
                            break;
                        default:
                            addGroupItems(groupPosition, null);
                            break;
                    }
                } else {
                    addGroupItems(groupPosition, null);
                }
            }
        }

        @Override
        public void handleFailure(Call<AddressListAppData> call, Throwable t) {
            addGroupItems(groupPosition, null);
        }
    }

    /**
     * List.set replaces the existing entry at groupPosition, so the adapter's children list must
     * already hold a slot for every group. The state reset and the position record run even with
     * null children.
     */
    private synchronized void addGroupItems(int groupPosition, ArrayList<AddressListItemData> children) {
        if (children != null) {
            studentAdapter.getChildren().set(groupPosition, children);
        }
        studentAdapter.getGroupState().put(groupPosition, false);
        expandedGroups.add(groupPosition);
        studentAdapter.notifyDataSetChanged();
    }

    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                long id) {
            
            // The group's id and name are written into the child item, so the receiver gets the
            // class along with the child. Returning false leaves the click unconsumed.
            if (studentAdapter.getChild(groupPosition, childPosition) != null) {
                AddressListItemData childData = (AddressListItemData)studentAdapter.getChild(groupPosition, childPosition);
                AddressListItemData groupData = (AddressListItemData)studentAdapter.getGroup(groupPosition);
                childData.setClassId(groupData.getItemId());
                childData.setClassName(groupData.getName());

                callback.onCallback(childData);

               
            }
            return false;
        }
    };

    /**
     * Fetches the top-level entries for the inherited schoolId with type "3". onRetry calls it
     * again after an error state.
     */
    public void loadStudents() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("itemId", "" + schoolId);
        params.put("type", "3");

        EducationApi service = retrofit.create(EducationApi.class);
        Call<AddressListAppData> call = service.getStudentAddressList(params);

        call.enqueue(new StudentListCallback());
    }

    private class StudentListCallback extends AppResponseCallback<AddressListAppData> {

        @Override
        public void handleResponse(Call<AddressListAppData> call, Response<AddressListAppData> response) {
            if (response != null && response.body() != null) {
                AddressListAppData cr = response.body();
                if (cr != null) {
                    switch (cr.getRtnCode()) {
                        case 10000:
                            if (cr.getRtnData() != null && !cr.getRtnData().isEmpty()) {
                                ArrayList<AddressListItemData> list = new ArrayList<AddressListItemData>();
                                for (AddressListItemData d : cr.getRtnData()) {
                                    // Only type-5 entries become groups. For example, a reply with
                                    // types 5, 4 and 5 yields two groups. If none match, the
                                    // result is shown as code 10002, the same as an empty reply.
                                    if (d.getType() == 5) {
                                        list.add(d);
                                    }
                                }

                                if (!list.isEmpty()) {
                                    studentAdapter = new ContactExpandableAdapter(context, list);
                                    studentListView.setAdapter(studentAdapter);

                                    // hideLoading runs only on this path; every other branch calls
                                    // showErrorState instead.
                                    hideLoading();
                                } else {
                                    showErrorState(10002);
                                }
                            } else {
                                showErrorState(10002);
                            }
                            break;
                        case 10002:
                            showErrorState(10002);
                            break;
                        case 10003:
                            showErrorState(10003);
                            break;
                        // Any code other than 10000, 10002 and 10003, and a network failure, are
                        // shown as 10001.
                        default:
                            showErrorState(10001);
                            break;
                    }
                } else {
                    showErrorState(10001);
                }
            }
        }

        @Override
        public void handleFailure(Call<AddressListAppData> call, Throwable t) {
            showErrorState(10001);
        }
    }

    @Override
    public void onRetry() {
        super.onRetry();

        loadStudents();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        initialized = false;
    }

   
}

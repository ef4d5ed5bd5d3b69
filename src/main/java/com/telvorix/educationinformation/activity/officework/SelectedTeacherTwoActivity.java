/*
 * Loads one school's role groups from the network and lets the user pick whole groups, single
 * teachers inside them, or everything through a check-all row, then returns that school's choice.
 * loadRoles fetches the groups, and RoleListCallback builds the expandable adapter from them.
 * Expanding a group requests its teachers at most once, and applyGroupMembers stores them with
 * check states taken from the group flag or from the incoming teacher list. Group and child check
 * states live in the adapter's parallel lists indexed by group position; both the check-all
 * handler and the finish handler walk these lists.
 */
package com.telvorix.educationinformation.activity.officework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.sub.TeacherSelectExpandableAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.bean.data.AddressListAppData;
import com.telvorix.educationinformation.common.AppResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 选择教师二级列表页面
 * */
public class SelectedTeacherTwoActivity extends BaseBussActivity {
    /**
     * Mirrors the check-all box. When it is true, the finish handler returns the incoming lists
     * without reading the adapter.
     */
    private boolean checkedAll; // 是否全选
    private TeacherSelectExpandableAdapter groupAdapter;
    private ArrayList<AddressListItemData> roleItems;
    private ArrayList<Integer> expandedGroups; // 已经加载过教师的班级
    private ExpandableListView expandableList;
    private CheckBox checkAllBox;
    private LinearLayout checkAllView;
    private AddressListItemData schoolData;
    /**
     * Roles and teachers carried in from the caller. The adapter receives the roles, and teachers
     * already in this list are pre-checked when their group loads.
     */
    private ArrayList<AddressListItemData> selectedRoles;
    private ArrayList<AddressListItemData> selectedTeachers;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_select_contact_level_two);
        setShowTitleBar(true);
        setAutoInitToast(true);
    }

    @Override
    public void findViews() {
        super.findViews();
        checkAllBox = (CheckBox) findViewById(R.id.sub_select_contact_level_two_checked);
        expandableList = (ExpandableListView) findViewById(R.id.fm_sub_contact_level_two_list);
        checkAllView = (LinearLayout) findViewById(R.id.sub_select_contact_level_two_checked_view);

    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("接收对象");
        rightButton.setText("完成");
        // The check-all row stays hidden until the role list loads with data.
        checkAllView.setVisibility(View.GONE);
        if (getIntent() == null || getIntent().getExtras() == null) {
            showStateView(10002);
            checkAllView.setVisibility(View.GONE);
            return;
        }
        // A missing flag defaults to false, and absent lists become empty, so the later contains,
        // remove and add calls need no null checks.
        checkedAll = getIntent().getExtras().getBoolean("isCheckedAll", false);
        schoolData = (AddressListItemData) getIntent().getExtras().getSerializable("schoolData");
        if (getIntent().getExtras().getSerializable("roleSelectedList") != null) {
            selectedRoles = (ArrayList<AddressListItemData>) getIntent().getExtras().getSerializable("roleSelectedList");
        } else {
            selectedRoles = new ArrayList<>();
        }
        if (getIntent().getExtras().getSerializable("teaSelectedList") != null) {
            selectedTeachers = (ArrayList<AddressListItemData>) getIntent().getExtras().getSerializable("teaSelectedList");
        } else {
            selectedTeachers = new ArrayList<>();
        }
        checkAllBox.setChecked(checkedAll);
        loadRoles();

    }

    @Override
    public void initListeners() {
        super.initListeners();
        expandableList.setOnChildClickListener(childClickListener);
        expandableList.setOnGroupExpandListener(groupExpandListener);
        rightButton.setOnClickListener(clickListener);
        checkAllView.setOnClickListener(clickListener);
    }

    /**
     * 统一点击处理
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        // The title button and the check-all row share this listener and are told apart by view
        // id.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.common_title_tv_btn:
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    b.putSerializable("selectedSchoolBean", schoolData);
                    b.putBoolean("isCheckedAllSchool", checkedAll);

                    // In check-all mode, the incoming roles and teachers are returned unchanged.
                    ArrayList<AddressListItemData> roles = selectedRoles;
                    if (!checkedAll) {
                        roles = new ArrayList<AddressListItemData>();
                        // Group flags and child-state maps are parallel lists indexed by group
                        // position; an unchecked group contributes only its individually checked
                        // teachers.
                        ArrayList<Boolean> groups = groupAdapter.getCheckedGroups();
                        for (int i = 0; i < groups.size(); i++) {
                            if (groups.get(i)) {
                                AddressListItemData item = (AddressListItemData) groupAdapter.getGroup(i);
                                // Checked roles are collected into a fresh list.
                                roles.add(item);
                            } else {
                                // The map is null or empty for a group never expanded, which
                                // leaves that group's earlier teacher entries as they were.
                                HashMap<AddressListItemData, Boolean> childrens = groupAdapter.getCheckedChildren().get(i);
                                if (childrens != null && !childrens.isEmpty()) {
                                    for (AddressListItemData cbean : childrens.keySet()) {
                                        // Removing before the conditional add drops an unchecked
                                        // teacher and keeps a checked one from appearing twice.
                                        // Example: list [A] with map {A:false, B:true} ends as
                                        // [B].
                                        selectedTeachers.remove(cbean);
                                        if (childrens.get(cbean)) {
                                            selectedTeachers.add(cbean);
                                        }
                                    }

                                }
                            }
                        }
                    }

                    // These keys match what SelectTeacherOneActivity reads in its result handler.
                    b.putSerializable("roleSelectedList", roles);
                    b.putSerializable("teaSelectedList", selectedTeachers);
                    intent.putExtras(b);
                    SelectedTeacherTwoActivity.this.setResult(RESULT_OK, intent);
                    SelectedTeacherTwoActivity.this.finish();


                    break;
                case R.id.sub_select_contact_level_two_checked_view:
                    // The flag is flipped, then copied to every group and every loaded child.
                    // Groups not yet loaded get their child states from the group flag when
                    // applyGroupMembers runs.
                    if (checkedAll) {
                        checkedAll = false;
                    } else {
                        checkedAll = true;
                    }
                    // 所有班级的全选状态与全选一致
                    ArrayList<Boolean> groupCheckStates = groupAdapter.getCheckedGroups();
                    for (int i = 0; i < groupCheckStates.size(); i++) {
                        groupCheckStates.set(i, checkedAll);
                    }
                    setCheckedAll(checkedAll);
                    ArrayList<HashMap<AddressListItemData, Boolean>> allChildren = groupAdapter
                            .getCheckedChildren();
                    for (int i = 0; i < allChildren.size(); i++) {
                        HashMap<AddressListItemData, Boolean> children = allChildren
                                .get(i);
                        // A group not yet expanded has no child states to change.
                        if (children == null || children.isEmpty()) {
                            continue;
                        }
                        for (AddressListItemData child : children.keySet()) {
                            children.put(child, checkedAll);
                        }
                    }

                    groupAdapter.notifyDataSetChanged();

                    break;
                default:
                    break;
            }
        }
    };
    private ExpandableListView.OnGroupExpandListener groupExpandListener = new ExpandableListView.OnGroupExpandListener() {

        @Override
        public void onGroupExpand(int groupPosition) {
            // getGroupCheckedState holds an in-flight flag per position. It is set true below
            // before the request and cleared in applyGroupMembers, so a group still loading is not
            // requested again.
            if (expandedGroups.contains(groupPosition)
                    || groupAdapter.getGroupCheckedState().get(groupPosition)) {
                //如果当前班级已经加载过，不再加载
                return;
            }

            //设置loading

            groupAdapter.getGroupCheckedState()
                    .put(groupPosition, true);
            groupAdapter.notifyDataSetChanged();

            AddressListItemData item = (AddressListItemData) groupAdapter
                    .getGroup(groupPosition);
            loadGroupMembers(item.getItemId(), groupPosition);
        }
    };


    /**
     * 教师点击
     */
    private ExpandableListView.OnChildClickListener childClickListener = new
            ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v,
                                            int groupPosition, int childPosition, long id) {
                    LinearLayout childCheckedView = (LinearLayout) v
                            .findViewById(R.id.fm_club_friend_chat_contact_list_group_item_ll);
                    // A tap on a teacher row is forwarded to the row's own check view, so it is
                    // handled by whatever click listener that view has; returning false leaves the
                    // default handling in place.
                    childCheckedView.performClick();
                    return false;
                }
            };

    @Override
    public void onRetry() {
        super.onRetry();
        hideLoading();
    }

    /**
     * 加载分组成员
     */
    public void loadGroupMembers(final int itemId, final int groupPosition) {
        // One group's teachers are fetched using the group's item id, type "4" and the current
        // schoolId; groupPosition ties the response back to its row.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("itemId", itemId + "");
        params.put("type", "4");
        params.put("schoolId", schoolId + "");

        EducationApi api = retrofit.create(EducationApi.class);
        Call<AddressListAppData> call = api.getTeacherAddressList(params);
        call.enqueue(new GroupMembersCallback(groupPosition));
    }

    /**
     * Every outcome of a group request runs this, so the in-flight flag is cleared and the group
     * is recorded as expanded. With null members, the group's children and states stay as they
     * were, and the group is not requested again.
     */
    private synchronized void applyGroupMembers(int groupPosition,
                                                ArrayList<AddressListItemData> members) {

        if (members != null) {
            groupAdapter.getChildren().set(groupPosition, members);
            HashMap<AddressListItemData, Boolean> childrenStates = new HashMap<AddressListItemData, Boolean>();
            // Example: for members [A, B, C], an unchecked group and selectedTeachers containing
            // B, the states are {A:false, B:true, C:false}; with the group checked, all three are
            // true.
            if (groupAdapter.getCheckedGroups().get(groupPosition)) {
                //如果这个班级已经全选，设置成员全选状态
                for (AddressListItemData bean : members) {
                    childrenStates.put(bean, true);
                }
            } else {

                if (selectedTeachers != null && !selectedTeachers.isEmpty()) {
                    for (AddressListItemData bean : members) {
                        if (selectedTeachers.contains(bean)) {
                            childrenStates.put(bean, true);
                        } else {
                            childrenStates.put(bean, false);
                        }
                    }
                } else {
                    for (AddressListItemData bean : members) {
                        childrenStates.put(bean, false);
                    }
                }

            }
            groupAdapter.getCheckedChildren().set(groupPosition,
                    childrenStates);
        }

        expandedGroups.add(groupPosition);
        groupAdapter.getGroupCheckedState().put(groupPosition, false);
        groupAdapter.notifyDataSetChanged();
    }

    /**
     * 加载角色列表
     */
    public void loadRoles() {
        // The school's roles are requested with schoolId as itemId and type "3".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("itemId", schoolId + "");
        params.put("type", "3");
        EducationApi api = retrofit.create(EducationApi.class);
        Call<AddressListAppData> call = api.getTeacherAddressList(params);
        call.enqueue(new RoleListCallback());
    }


    /**
     * 判断是全选班级数量是否等于班级总数
     */
    public boolean isAllChildrenChecked() {

        // Returns true when every group is checked, and also when there are no groups or the
        // adapter has not been built.
        if (groupAdapter != null) {
            ArrayList<Boolean> checkedGroups = groupAdapter.getCheckedGroups();
            for (int i = 0; i < checkedGroups.size(); i++) {
                if (!checkedGroups.get(i)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Keeps the field and the check box in step; the check-all handler calls this after updating
     * the group flags.
     */
    public void setCheckedAll(boolean checkedAll) {
        this.checkedAll = checkedAll;
        checkAllBox.setChecked(checkedAll);
    }

    public boolean isCheckedAll() {
        return checkedAll;
    }

    /**
     * 班级成员
     */
    private class GroupMembersCallback extends AppResponseCallback<AddressListAppData> {
        /**
         * The position is captured here because the callback has no other link to its row.
         */
        private int groupPosition;

        public GroupMembersCallback(int groupPosition) {
            this.groupPosition = groupPosition;
        }


        @Override
        public void handleResponse(Call<AddressListAppData> call, Response<AddressListAppData> response) {
            // A null response or body is treated like an empty result, which clears the
            // in-flight flag for the group.
            if (response == null || response.body() == null) {
                applyGroupMembers(groupPosition, null);
                return;
            }
            AddressListAppData data = response.body();
            if (data == null) {
                applyGroupMembers(groupPosition, null);
            } else {

                // Members are supplied only by code 10000 with a non-empty list; any other code,
                // an empty list or a failure passes null.
                switch (data.getRtnCode()) {
                    case 10000:
                        if (data.getRtnData() == null || data.getRtnData().isEmpty()) {
                            applyGroupMembers(groupPosition, null);
                        } else {
                            // The body list is cast to ArrayList, so it must be one at runtime.
                            ArrayList<AddressListItemData> members = (ArrayList<AddressListItemData>) data.getRtnData();
                            applyGroupMembers(groupPosition, members);
                        }
                        break;
                    default:
                        applyGroupMembers(groupPosition, null);
                        break;
                }
            }
        }

        @Override
        public void handleFailure(Call<AddressListAppData> call, Throwable t) {
            applyGroupMembers(groupPosition, null);
        }
    }


    /**
     * 学校角色
     */
    private class RoleListCallback extends AppResponseCallback<AddressListAppData> {

        @Override
        public void handleResponse(Call<AddressListAppData> call, Response<AddressListAppData> response) {
            // A null response or body returns without changing the screen.
            if (response == null || response.body() == null) {
                return;
            }
            AddressListAppData data = response.body();
            if (data == null) {
                checkAllView.setVisibility(View.GONE);
                showStateView(10001);
            } else {

                // Code 10000 with data builds the list. Codes 10002 and 10003 show the matching
                // state view, and any other code shows 10001, each hiding the check-all row.
                switch (data.getRtnCode()) {
                    case 10000:
                        if (data.getRtnData() == null || data.getRtnData().isEmpty()) {
                            showStateView(10002);
                        } else {
                            checkAllView.setVisibility(View.VISIBLE);
                            rightButton.setVisibility(View.VISIBLE);
                            // roleItems is created once and appended to, and the same list backs
                            // the adapter.
                            if (roleItems == null) {
                                roleItems = new ArrayList<AddressListItemData>();
                            }
                            //只显示type=4的角色
                            for (AddressListItemData bean : data.getRtnData()) {
                                if (bean.getType() == 4) {
                                    roleItems.add(bean);
                                }
                            }
                            // expandedGroups is created together with the adapter, before any
                            // group can be expanded, so the expand listener never sees it null.
                            expandedGroups = new ArrayList<Integer>();
                            groupAdapter = new TeacherSelectExpandableAdapter(
                                    activity, roleItems,selectedRoles);
                            expandableList.setAdapter(groupAdapter);
                            checkAllView.setVisibility(View.VISIBLE);
                            hideLoading();
                        }
                        break;
                    case 10002:
                        checkAllView.setVisibility(View.GONE);
                        showStateView(10002);
                        break;
                    case 10003:
                        checkAllView.setVisibility(View.GONE);
                        showStateView(10003);
                        break;
                    default:
                        checkAllView.setVisibility(View.GONE);
                        showStateView(10001);
                        break;
                }
            }
        }

        @Override
        public void handleFailure(Call<AddressListAppData> call, Throwable t) {
            showStateView(10001);
            checkAllView.setVisibility(View.GONE);
        }
    }
}

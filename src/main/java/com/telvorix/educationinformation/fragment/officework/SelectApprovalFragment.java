/*
 * Shows a two-level expandable list for picking an entry. loadRoot requests the school's address
 * list with type 3 and keeps only items whose own type is 4 as groups. Each group's children are
 * requested with type 4 the first time it is expanded. groupExpandListener marks the group as
 * loading in the adapter's group state before calling loadChildren; ChildItemsCallback then calls
 * onChildrenLoaded, which stores any children, clears that flag and records the group in
 * loadedGroups. A child click copies the group's id and name into the child and passes it to
 * callback.onCallback. Root load problems go to showErrorState, and onRetry reloads the root.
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

import retrofit2.Call;
import retrofit2.Response;

/**
 * 用于选择审批的fragment
 */

public class SelectApprovalFragment extends BaseFragment {
    private ExpandableListView groupListView;
    private ContactExpandableAdapter adapter;
    private boolean dataLoaded;
    /**
     * Group positions already passed to onChildrenLoaded, whether or not children arrived; the
     * expand listener skips any position listed here.
     */
    private ArrayList<Integer> loadedGroups;

    public SelectApprovalFragment() {
    }

    public SelectApprovalFragment(Context context, Integer layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        bindViews(view);
        groupListView = (ExpandableListView) view.findViewById(R.id.fm_sub_select_student_list);
    }

    @Override
    protected void initData() {
        super.initData();
        // loadedGroups is created before loadRoot, so it exists by the time any group can be
        // expanded.
        loadedGroups = new ArrayList<>();
        loadRoot();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Both listeners call into adapter, which exists only after RootGroupCallback has
        // succeeded.
        groupListView.setOnChildClickListener(childClickListener);
        groupListView.setOnGroupExpandListener(groupExpandListener);
    }

    private ExpandableListView.OnGroupExpandListener groupExpandListener = new ExpandableListView.OnGroupExpandListener() {
        @Override
        public void onGroupExpand(int groupPosition) {
            //判断是否被加载过或者正在被加载
            if (!loadedGroups.contains(groupPosition) && !adapter.getGroupState().get(groupPosition)) {
                //修改加载状态
                adapter.getGroupState().put(groupPosition, true);
                // The refresh lets the adapter redraw with the new group state before the request
                // returns.
                adapter.notifyDataSetChanged();
                AddressListItemData data = (AddressListItemData) adapter.getGroup(groupPosition);
                // The group's own itemId becomes the parent id of the child request.
                loadChildren(data.getItemId(), groupPosition);
            }
        }
    };


    /**
     * 点击子项后的操作回调
     */
    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // Clicks on positions with no child object do nothing. Returning false leaves the
            // click unconsumed by this listener.
            if (adapter.getChild(groupPosition, childPosition) != null) {
                AddressListItemData item = (AddressListItemData) adapter.getChild(groupPosition, childPosition);
                AddressListItemData parentData = (AddressListItemData) adapter.getGroup(groupPosition);
                // The child object is changed in place, taking the group's id and name as its
                // class id and class name before it is handed to callback.
                item.setClassId(parentData.getItemId());
                item.setClassName(parentData.getName());
                callback.onCallback(item);
            }
            return false;
        }
    };

    /**
     * 下级栏目加载回调
     */
    private class ChildItemsCallback extends AppResponseCallback<AddressListAppData> {
        /**
         * Position of the group this request was sent for, so the answer lands in the right slot
         * even if other groups are expanded meanwhile.
         */
        private int groupIndex;

        public ChildItemsCallback(int groupIndex) {
            this.groupIndex = groupIndex;
        }

        @Override
        public void handleResponse(Call<AddressListAppData> call, Response<AddressListAppData> response) {
            // If the response or its body is null, onChildrenLoaded is not called and the group's
            // loading flag stays set.
            if (response != null && response.body() != null) {
                AddressListAppData pojo = response.body();
                if (pojo != null) {
                    // A non-10000 code, empty data and a null body all end in onChildrenLoaded
                    // with null, so the group is marked loaded without new children.
                    if (pojo.getRtnCode() == 10000) {
                        if (pojo.getRtnData() != null && !pojo.getRtnData().isEmpty()) {
                            // The raw cast succeeds only if getRtnData returns an ArrayList
                            // instance.
                            ArrayList<AddressListItemData> children = (ArrayList) pojo.getRtnData();
                            onChildrenLoaded(groupIndex, children);
                        } else {
                            onChildrenLoaded(groupIndex, null);
                        }
                    } else {
                        onChildrenLoaded(groupIndex, null);
                    }
                } else {
                    onChildrenLoaded(groupIndex, null);
                }
            }
        }

        @Override
        public void handleFailure(Call<AddressListAppData> call, Throwable t) {
            // A network failure also marks the group as loaded, so expanding it again sends no new
            // request.
            onChildrenLoaded(groupIndex, null);
        }
    }

    /**
     * 下级栏目加载完成的回调
     *
     * @param groupIndex 父级栏目索引
     * @param children   下级栏目信息
     */
    private synchronized void onChildrenLoaded(int groupIndex,
                                               ArrayList<AddressListItemData> children) {
        // Null keeps whatever children the adapter already held for this group.
        if (children != null) {
            adapter.getChildren().set(groupIndex, children);
        }
        // Clearing the flag and recording the index together settle both conditions checked in
        // onGroupExpand.
        adapter.getGroupState().put(groupIndex, false);
        loadedGroups.add(groupIndex);
        adapter.notifyDataSetChanged();

    }

    /**
     * 加载指定节点的子树
     *
     * @param itemId 父级节点ID
     */
    public void loadChildren(int itemId, int groupIndex) {
        HashMap<String, String> params = new HashMap<>();
        params.put("itemId", itemId + "");
        params.put("type", "4");
        // Children are requested with type 4 and the school id. The root request instead sends the
        // school id as itemId with type 3.
        params.put("schoolId", schoolId + "");
        EducationApi TeacherApi = retrofit.create(EducationApi.class);
        TeacherApi.getTeacherAddressList(params).enqueue(new ChildItemsCallback(groupIndex));
    }

    /**
     * 加载Root
     */
    public void loadRoot() {
        HashMap<String, String> params = new HashMap<>();
        params.put("itemId", schoolId + "");
        params.put("type", "3");
        EducationApi TeacherApi = retrofit.create(EducationApi.class);
        TeacherApi.getTeacherAddressList(params).enqueue(new RootGroupCallback());
    }

    /**
     * 根组加载回调
     */
    private class RootGroupCallback extends AppResponseCallback<AddressListAppData> {

        @Override
        public void handleResponse(Call<AddressListAppData> call, Response<AddressListAppData> response) {
            if (response != null && response.body() != null) {
                AddressListAppData pojo = response.body();
                if (pojo != null) {
                    switch (pojo.getRtnCode()) {
                        case 10000:
                            if (pojo.getRtnData() != null && !pojo.getRtnData().isEmpty()) {
                                ArrayList<AddressListItemData> roots = new ArrayList<>();
                                for (AddressListItemData item : pojo.getRtnData()) {
                                    // Only items of type 4 become groups. When none qualify, the
                                    // screen shows the same 10002 state as an empty answer.
                                    if (item.getType() == 4) {
                                        roots.add(item);
                                    }
                                }

                                if (!roots.isEmpty()) {
                                    adapter = new ContactExpandableAdapter(context, roots);
                                    groupListView.setAdapter(adapter);
                                    hideLoading();
                                } else {
                                    showErrorState(10002);
                                }
                            } else {
                                showErrorState(10002);
                            }
                            break;
                        // Codes 10002 and 10003 are shown as they are; any other code, and a null
                        // body, map to 10001.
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
                } else {
                    showErrorState(10001);
                }

            }
        }


        @Override
        public void handleFailure(Call<AddressListAppData> call, Throwable t) {
            // showErrorState runs here only while the fragment is attached to its activity.
            if (isAdded()) {
                showErrorState(10001);
            }
        }
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Retry repeats only the root request.
        loadRoot();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dataLoaded = false;
    }
}

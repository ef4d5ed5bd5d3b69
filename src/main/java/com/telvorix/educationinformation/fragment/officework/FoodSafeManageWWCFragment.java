/*
 * Fetches the current teacher's task records 20 at a time through the getUnfinishedFoodTasks
 * endpoint and shows them in the inherited pull-to-refresh list. loadTaskList builds the request
 * from the filter fields and pageNo, TaskListCallback reads the reply, and showTaskList either
 * replaces the rows on page 0 or appends them on later pages. onRefresh, onRetry and a type posted
 * on the RxBus topic "SAVE_MANAGE_QUERY_ALL_BY_TYPE" restart at page 0. onLoadMore advances
 * pageNo, and a failed page steps it back. Tapping a row opens FoodSafeManageDetailActivity for
 * that record.
 */
package com.telvorix.educationinformation.fragment.officework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.FoodSafeManageDetailActivity;
import com.telvorix.educationinformation.adapter.sub.TaskListAdapter2;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.SafeManageTaskListDate;
import com.telvorix.educationinformation.bean.TaskListData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.fragment.base.BaseListFragment;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class FoodSafeManageWWCFragment extends BaseListFragment {

    private TaskListAdapter2 adapter;
    /**
     * Starts true here. In this class only setActive changes it and onDestroyView clears it, and
     * only getActive reads it.
     */
    private boolean active = true;

    /**
     * Zero-based page index sent as "pageNo". It changes before each request, so while a reply is
     * awaited it names the page that was asked for.
     */
    private int pageNo;

    /**
     * Holds only the rows of the latest successful reply, not the whole list. TaskListCallback
     * sets it just before calling showTaskList, which reads it.
     */
    private List<TaskListData> taskList;

    /**
     * These defaults apply when the no-argument constructor is used without arguments.
     * statisticsTime then stays null.
     */
    private String type = "0";
    private String statisticsOneId = "0";
    private String statisticsTime;
    private LinearLayout emptyView;
    /**
     * Kept so that onDestroyView can unregister the same observable from the RxBus topic.
     */
    private Observable<String> busSubscription;


    public FoodSafeManageWWCFragment() {
    }

    /**
     * Sets the fields directly for immediate use and also copies them into the arguments bundle,
     * which onCreate reads back when the no-argument constructor was used instead.
     */
    public FoodSafeManageWWCFragment(Context context, Integer layoutId, String type, String statisticsTime, String statisticsOneId) {
        super(context, layoutId);
        this.type = type;
        this.statisticsTime = statisticsTime;
        this.statisticsOneId = statisticsOneId;
        // Kept in the arguments too, for a fragment the system recreates after rotation or restore.
        Bundle args = new Bundle();
        args.putInt("layoutId", layoutId);
        args.putString("type", type);
        args.putString("statisticsTime", statisticsTime);
        args.putString("statisticsOneId", statisticsOneId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null context marks an instance built through the no-argument constructor, so the
        // fields are rebuilt from the arguments. A missing layoutId reads as -1, and a missing
        // string key leaves that field null.
        if (context == null && getArguments() != null) {
            context = getActivity();
            layoutId = getArguments().getInt("layoutId", -1);
            type = getArguments().getString("type");
            statisticsTime = getArguments().getString("statisticsTime");
            statisticsOneId = getArguments().getString("statisticsOneId");
        }
    }


    @Override
    protected void initView(View view) {
        super.initView(view);
        // The callbacks show this view when page 0 has no rows, and showTaskList hides it when
        // page 0 has rows.
        emptyView = (LinearLayout) view.findViewById(R.id.btnDataToastView);
    }

    @Override
    protected void initData() {
        super.initData();
        listView.setDivider(null);
        // In this class, hideLoading is only reached in showTaskList when page 0 returns rows.
        showLoading();
        loadTaskList();
        // Reload the list whenever another screen posts a new type filter
        busSubscription = RxBus.get().register("SAVE_MANAGE_QUERY_ALL_BY_TYPE", String.class);
        // The raw Consumer receives Object, so accept casts each posted value to String.
        // onTypeChanged ignores an empty value.
        busSubscription.subscribe(
                new Consumer() {
                    @Override
                    public void accept(Object value) throws Exception {
                        onTypeChanged((String) value);
                    }

                    public void onTypeChanged(String type) {
                        if (StringUtil.isEmpty(type)) {
                            return;
                        }
                        // The reload starts again from the first page under the new type.
                        FoodSafeManageWWCFragment.this.type = type;
                        pageNo = 0;
                        showLoading();
                        loadTaskList();
                    }
                }
        );
    }

    @Override
    protected void initListener() {
        super.initListener();
    }


    public void loadTaskList() {
        HashMap<String, String> params = new HashMap();
        // loginTeacher and retrofit are inherited from BaseListFragment.
        params.put("userId", loginTeacher.getTeacherid() + "");
        params.put("type", type + "");
        params.put("statisticsOneId", statisticsOneId);
        // String concatenation turns a null statisticsTime, as left by the no-argument
        // constructor, into the text "null". type + "" does the same for type.
        params.put("statisticsTime", statisticsTime + "");
        params.put("pageNo", pageNo + "");
        // showTaskList uses this page size as its threshold: a reply with 20 or more rows keeps
        // load-more on.
        params.put("pageSize", "20");

        EducationApi educationApi = retrofit.create(EducationApi.class);
        Call<SafeManageTaskListDate> respCall = educationApi.getUnfinishedFoodTasks(params);
        // The call runs asynchronously. The callback reads the pageNo field when the reply
        // arrives, not the value sent, so a refresh in between changes how the reply is handled.
        respCall.enqueue(new TaskListCallback());
    }

    private class TaskListCallback extends AppResponseCallback<SafeManageTaskListDate> {

        @Override
        public void handleResponse(Call<SafeManageTaskListDate> call, Response<SafeManageTaskListDate> response) {
            // A missing body is handled as a failed request.
            if (response == null || response.body() == null) {
                handleFailure(call, null);
                return;
            }
            SafeManageTaskListDate taskListDate = response.body();
            // Once the fragment is detached, nothing is updated, so the views and pageNo stay as
            // they were.
            if (!isAdded()) {
                return;
            }
            if (null != taskListDate) {
                // 10000 means success. Any other code shows the empty view on the first page, but
                // on later pages it steps the page counter back and turns load-more off.
                if (taskListDate.getRtnCode() == 10000) {
                    taskList = taskListDate.getRtnData();
                    showTaskList();
                } else {
                    if (pageNo <= 0) {
                        showMessage("暂无数据!");
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        // Example: load-more raises pageNo from 1 to 2 and the server answers with
                        // a code other than 10000. pageNo returns to 1 and load-more is switched
                        // off.
                        pageNo--;
                        listView.setPullLoadEnable(false);
                    }
                }
            } else {
                showMessage("暂无数据!");
                emptyView.setVisibility(View.VISIBLE);
            }
            // Runs on every outcome once the fragment is attached, the error branches included.
            refreshListView();
        }

        @Override
        public void handleFailure(Call<SafeManageTaskListDate> call, Throwable t) {
            // A failed request shows the empty view on the first page. On later pages it steps
            // back and keeps the rows already shown.
            if (isAdded()) {
                // Example: a load-more moved pageNo to 3 and the request fails. pageNo drops back
                // to 2, so the next load-more asks for page 3 again.
                if (pageNo > 0) {
                    pageNo--;
                } else {
                    showMessage("暂无数据!");
                    emptyView.setVisibility(View.VISIBLE);
                }
                refreshListView();
            }
        }
    }

    /**
     * Page 0 replaces the adapter contents and later pages append to it. Load-more stays on only
     * while a page brings 20 or more rows: 20 rows turn it on, and 7 rows turn it off. Past page
     * 0, a short page also shows a short toast.
     */
    public void showTaskList() {
        if (pageNo == 0) {
            if (null != taskList && taskList.size() > 0) {
                hideLoading();
                emptyView.setVisibility(View.GONE);
                // The adapter is built on the first non-empty page 0. onDestroyView drops it, so a
                // new view gets a new adapter.
                if (adapter == null) {
                    adapter = new TaskListAdapter2(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }, context, taskList, R.layout.safe_manage_task_list_item, "1");
                    listView.setAdapter(adapter);
                } else {
                    // A refresh clears the old rows before adding the new page, so no row is
                    // listed twice.
                    adapter.clear();
                    adapter.addItems(taskList);
                }
                if (taskList.size() >= 20) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }
            } else {
                // An empty page 0 shows the empty view. Rows already in the adapter are left in
                // place here.
                showMessage("暂无数据!");
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (null != taskList && taskList.size() > 0) {
                if (taskList.size() >= 20) {
                    listView.setPullLoadEnable(true);
                } else {
                    CommonUtils.showShortToast(context, "数据加载完毕");
                    listView.setPullLoadEnable(false);
                }
                // Relies on page 0 having created the adapter. This class turns load-more on only
                // after that has happened.
                adapter.addItems(taskList);
            } else {
                CommonUtils.showShortToast(context, "数据加载完毕");
                listView.setPullLoadEnable(false);
            }
        }
    }

    @Override
    public void onRefresh() {
        pageNo = 0;
        loadTaskList();
    }

    @Override
    public void onLoadMore() {
        // The counter moves forward before the request is sent. onRefresh, onRetry and a type
        // change set it back to 0, and a failed page steps it back.
        pageNo++;
        loadTaskList();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Calls super first, then restarts from page 0 the same way onRefresh does.
        pageNo = 0;
        loadTaskList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item at the tapped position opens nothing.
        TaskListData taskListInfo = (TaskListData) parent.getItemAtPosition(position);
        if (taskListInfo != null) {
            Intent intent = new Intent();
            intent.putExtra("moduleName", "记录详情");
            intent.putExtra("i_defins_id", taskListInfo.getI_defins_id() + "");
            // The handler type id is sent as the text "3". FoodSafeManageYJSFragment sends "4" to
            // the same activity.
            intent.putExtra("i_handler_type_id", 3 + "");
            intent.setClass(getContext(), FoodSafeManageDetailActivity.class);
            startActivity(intent);
        }
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the observable stored in initData. Resetting adapter and pageNo makes the
        // next view start at page 0 with a fresh adapter.
        RxBus.get().unregister("SAVE_MANAGE_QUERY_ALL_BY_TYPE", busSubscription);
        active = false;
        adapter = null;
        pageNo = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Shows a paged list of tasks from getFinishedDangerTasks, filtered by a query type, a statistics
 * id and a statistics time. The paging follows a fixed pattern: page 0 replaces the rows, later
 * pages append, and pull-up loading stays on only after a full page of 20. The filter values come
 * from the full constructor and are also stored in the fragment arguments. onCreate reads them
 * back when the fragment is rebuilt without that constructor. After the first request, initData
 * subscribes to an RxBus topic; each non-empty string on it becomes the new query type and reloads
 * from page 0, and onDestroyView unregisters. Both network callbacks check isAdded before touching
 * any view.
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
import com.telvorix.educationinformation.activity.officework.SafeManageDetailActivity;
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
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class SafeManageYJSFragment extends BaseListFragment {

    /**
     * Zero-based page index sent as pageNo; reset to 0 by refresh, retry, a new query type and
     * onDestroyView.
     */
    private int currentPage;
    private TaskListAdapter2 adapter;
    private boolean dataLoaded;

    /**
     * Kept so that onDestroyView can unregister the same stream that initData registered.
     */
    private Observable<String> queryEvents;
    /**
     * Type and statistics id default to "0" unless the full constructor supplies other values.
     */
    private String queryType = "0";
    private String statisticsTime;
    private String statisticsId = "0";
    private LinearLayout emptyView;

    public SafeManageYJSFragment(){
        super();
    }

    public SafeManageYJSFragment(Context context, Integer layoutResId){
        super(context, layoutResId);
    }

    /**
     * Sets the filter fields directly and also writes them into a Bundle under the keys that
     * onCreate reads back.
     */
    public SafeManageYJSFragment(Context context, Integer layoutResId, String queryType, String statisticsTime, String statisticsId){
        super(context, layoutResId);
        this.queryType = queryType;
        this.statisticsTime = statisticsTime;
        this.statisticsId = statisticsId;
        // Kept in the arguments too, for a fragment the system recreates after rotation or restore.
        Bundle args = new Bundle();
        args.putInt("layoutId", layoutId);
        args.putString("type", queryType);
        args.putString("statisticsTime", statisticsTime);
        args.putString("statisticsOneId", statisticsId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null context together with a stored layoutId is taken as a sign the fragment was
        // rebuilt without the full constructor, so context, layout and filters are restored from
        // the arguments.
        if (context == null && getArguments() != null && getArguments().containsKey("layoutId")) {
            context = getActivity();
            layoutId = getArguments().getInt("layoutId");
            queryType = getArguments().getString("type");
            statisticsTime = getArguments().getString("statisticsTime");
            statisticsId = getArguments().getString("statisticsOneId");
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        emptyView = (LinearLayout)view.findViewById(R.id.btnDataToastView);
    }

    @Override
    protected void initData() {
        super.initData();
        listView.setDivider(null);
        showLoading();
        loadData();
        // The first page is asked for here, so the pager's tab switch does not ask for it again.
        dataLoaded = true;
        // Registered only after the first request has been enqueued, under the same topic name
        // that onDestroyView unregisters.
        queryEvents = RxBus.get().register("SAVE_MANAGE_QUERY_ALL_BY_TYPE", String.class);
        queryEvents.subscribe(new Consumer<String>() {
            @Override
            public void accept(String queryType) throws Exception {
                onQueryTypeChanged(queryType);
            }

            public void onQueryTypeChanged(String queryType) {
                // An empty string is ignored and keeps the current filter; otherwise the page goes
                // back to 0 so that showTaskList replaces the rows instead of appending them.
                if(!StringUtil.isEmpty(queryType)){
                    SafeManageYJSFragment.this.queryType = queryType;
                    // a new filter starts again from the first page
                    SafeManageYJSFragment.this.currentPage = 0;
                    SafeManageYJSFragment.this.showLoading();
                    loadData();
                }
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    /**
     * Sends the teacher id, the three filter values, the current page and a fixed page size of 20;
     * the result is handled asynchronously by TaskListCallback.
     */
    public void loadData(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", "" + loginTeacher.getTeacherid());
        params.put("type", queryType);
        params.put("statisticsOneId", statisticsId);
        params.put("statisticsTime", "" + statisticsTime);
        params.put("pageNo", "" + currentPage);
        params.put("pageSize", "20");

        EducationApi service = retrofit.create(EducationApi.class);
        Call<SafeManageTaskListDate> call = service.getFinishedDangerTasks(params);
        call.enqueue(new TaskListCallback());
    }

    public void showTaskList(List<TaskListData> results){
        // Page 0 covers the first load, refresh, retry and a filter change, so existing rows are
        // cleared before the new ones are added.
        if(currentPage == 0){
            // 首次加载
            if(results != null && results.size() > 0){
                hideLoading();
                if(adapter == null){
                    // Row taps are handled by onItemClick, so the listener given to the adapter
                    // does nothing.
                    adapter = new TaskListAdapter2(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }, context, results, R.layout.safe_manage_task_list_item, "3");
                    listView.setAdapter(adapter);
                }else{
                    adapter.clear();
                    adapter.addItems(results);
                }
                // Twenty rows, a full page, keep pull-up loading on; fewer turn it off.
                if(results.size() >= 20){
                    listView.setPullLoadEnable(true);
                }else{
                    listView.setPullLoadEnable(false);
                }
            }else{
                showMessage("暂无记录喔!");
                emptyView.setVisibility(View.VISIBLE);
            }
        }else {
            // Later pages append; a short or empty page shows a finished toast and disables
            // further pull-up loads.
            if(results != null && results.size() > 0){
                if(results.size() >= 20){
                    listView.setPullLoadEnable(true);
                }else{
                    CommonUtils.showShortToast(context, "数据加载完毕");
                    listView.setPullLoadEnable(false);
                }
                adapter.addItems(results);
            }else{
                CommonUtils.showShortToast(context, "数据加载完毕");
                listView.setPullLoadEnable(false);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Incremented before loadData so that the request asks for the next page.
        currentPage ++;
        loadData();
    }

    @Override
    public void onRefresh() {
        currentPage = 0;
        loadData();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Retry always restarts from the first page.
        currentPage = 0;
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a non-null row opens the detail screen, passing its i_defins_id and a fixed handler
        // type of 4.
        TaskListData taskListData = (TaskListData)parent.getItemAtPosition(position);
        if(taskListData != null){
            Intent intent = new Intent();
            intent.putExtra("moduleName", "隐患详情");
            intent.putExtra("i_defins_id", "" + taskListData.getI_defins_id());
            intent.putExtra("i_handler_type_id", "4");
            intent.setClass(getContext(), SafeManageDetailActivity.class);
            startActivity(intent);
        }
    }

    private  class TaskListCallback extends AppResponseCallback<SafeManageTaskListDate>{
        @Override
        public void handleResponse(Call<SafeManageTaskListDate> call, Response<SafeManageTaskListDate> response) {
            if(response != null && response.body() != null){
                SafeManageTaskListDate resData = response.body();
                // A response that arrives after the fragment has been detached is dropped without
                // touching views or calling refreshListView.
                if (!SafeManageYJSFragment.this.isAdded()) {
                    return;
                }
                if(resData != null) {
                    // rtnCode 10000 shows the rows; other codes show the empty state on page 0 or
                    // only stop pull-up loading on later pages.
                    if (resData.getRtnCode() == 10000) {
                        showTaskList(resData.getRtnData());
                    } else {
                        if(currentPage <= 0){
                            showMessage("暂无记录喔!");
                            emptyView.setVisibility(View.VISIBLE);
                        }else{
                            listView.setPullLoadEnable(false);
                        }
                    }
                }else{
                    showMessage("暂无记录喔!");
                    emptyView.setVisibility(View.VISIBLE);
                }
                // Runs after every handled body while the fragment is attached.
                refreshListView();
            }
        }

        @Override
        public void handleFailure(Call<SafeManageTaskListDate> call, Throwable throwable) {
            // Failure updates the empty state only while the fragment is still attached.
            if (SafeManageYJSFragment.this.isAdded()) {
                showMessage("暂无记录喔!");
                emptyView.setVisibility(View.VISIBLE);
                refreshListView();
            }
        }
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    public void setDataLoaded(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops bus events from reloading a destroyed view; the next initData
        // registers again.
        RxBus.get().unregister("SAVE_MANAGE_QUERY_ALL_BY_TYPE", queryEvents);
        // Reset so that a recreated view loads page 0 into a new adapter.
        dataLoaded = false;
        adapter = null;
        currentPage = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Shows a paged list of tasks that getMyInvokedDangerTasks returns for the logged-in teacher,
 * twenty rows per page. initData requests page 0. Refresh and retry set currentPage back to 0, and
 * load-more increments it before calling loadData. TaskListCallback passes each successful
 * response to showTaskList, which replaces the rows on page 0 and appends them on later pages. It
 * enables pull-up loading only while full pages keep arriving. onDestroyView clears the adapter,
 * page and loaded flag so that a recreated view starts over, and tapping a row opens
 * SafeManageDetailActivity.
 */
package com.telvorix.educationinformation.fragment.officework;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.SafeManageDetailActivity;
import com.telvorix.educationinformation.adapter.sub.TaskFinishAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.SafeManageTaskListDate;
import com.telvorix.educationinformation.bean.TaskListData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.fragment.base.BaseListFragment;
import com.telvorix.educationinformation.util.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 已处理
 */
public class SafeManageYCLFragment extends BaseListFragment {

    /**
     * Zero-based page index sent as pageNo; refresh, retry and onDestroyView reset it to 0, and
     * load-more advances it by one.
     */
    private int currentPage;
    /**
     * Created from the first non-empty page-0 result and reused afterwards; onDestroyView nulls it
     * so the next view builds a fresh adapter for its own list.
     */
    private TaskFinishAdapter adapter;
    /**
     * True once initData has started the first request; readable and settable from outside, and
     * cleared again in onDestroyView.
     */
    private boolean dataLoaded;
    private LinearLayout emptyView;

    public SafeManageYCLFragment(){
        super();
    }

    public SafeManageYCLFragment(Context context, Integer layoutResId){
        super(context, layoutResId);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Layout made visible whenever the list ends up with no records or the request fails.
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
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    /**
     * Builds the query from the teacher id, the current page and a fixed page size of 20, then
     * enqueues it so the result arrives later in TaskListCallback; the 20 must match the full-page
     * test in showTaskList.
     */
    public void loadData(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", "" + loginTeacher.getTeacherid());
        params.put("pageNo", "" + currentPage);
        params.put("pageSize", "20");

        EducationApi service = retrofit.create(EducationApi.class);
        Call<SafeManageTaskListDate> call = service.getMyInvokedDangerTasks(params);
        call.enqueue(new TaskListCallback());
    }

    public void showTaskList(List<TaskListData> results){
        // Page 0 means a first load, a refresh or a retry, so existing rows are replaced rather
        // than appended.
        if(currentPage == 0){
            // 首次加载
            if(results != null && results.size() > 0){
                hideLoading();
                if(adapter == null){
                    adapter = new TaskFinishAdapter(context, results, R.layout.safe_manage_task_over_list_item);
                    listView.setAdapter(adapter);
                }else{
                    adapter.clear();
                    adapter.addItems(results);
                }
                // A full page suggests more may follow: 20 rows enables pull-up loading, 7 rows
                // disables it. A last page of exactly 20 leaves it on, and the next request then
                // comes back empty and turns it off.
                if(results.size() >= 20){
                    listView.setPullLoadEnable(true);
                }else{
                    listView.setPullLoadEnable(false);
                }
            }else{
                showMessage("暂无任务处理记录喔!");
                emptyView.setVisibility(View.VISIBLE);
            }
        }else {
            // Later pages append to the existing adapter; a short or empty page tells the user
            // loading has finished and stops further pull-up loads.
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
        // Advanced before the request so that loadData sends the next pageNo.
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
        currentPage = 0;
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a non-null row opens the detail screen, with its two ids converted to strings and a
        // fixed handler type of 2.
        TaskListData taskListData = (TaskListData)parent.getItemAtPosition(position);
        if(taskListData != null){
            Intent intent = new Intent();
            intent.putExtra("moduleName", "隐患详情");
            intent.putExtra("i_defins_id", "" + taskListData.getI_defins_id());
            intent.putExtra("i_handler_type_id", "2");
            intent.putExtra("i_ndns_id", "" + taskListData.getI_ndns_id());
            intent.setClass(getContext(), SafeManageDetailActivity.class);
            startActivity(intent);
        }
    }

    private  class TaskListCallback extends AppResponseCallback<SafeManageTaskListDate>{
        @Override
        public void handleResponse(Call<SafeManageTaskListDate> call, Response<SafeManageTaskListDate> response) {
            // A null response or body skips every UI update, including refreshListView.
            if(response != null && response.body() != null){
                SafeManageTaskListDate resData = response.body();
                if(resData != null){
                    // rtnCode 10000 hands the rows to showTaskList; any other code shows the empty
                    // state on the first page, or only stops pull-up loading on later pages.
                    if(resData.getRtnCode() == 10000){
                        showTaskList(resData.getRtnData());
                    }else {
                        if(currentPage <= 0){
                            showMessage("暂无任务处理记录喔!");
                            emptyView.setVisibility(View.VISIBLE);
                        }else{
                            listView.setPullLoadEnable(false);
                        }
                    }
                }else{
                    showMessage("暂无任务处理记录喔!");
                    emptyView.setVisibility(View.VISIBLE);
                }
                // Called after every handled body, whichever branch ran above.
                refreshListView();
            }
        }

        @Override
        public void handleFailure(Call<SafeManageTaskListDate> call, Throwable throwable) {
            // Any failure shows the empty state, whatever page was being requested.
            showMessage("暂无任务处理记录喔!");
            emptyView.setVisibility(View.VISIBLE);
            refreshListView();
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
        // Brings the fields back to their initial state, so the next initData loads page 0 and
        // builds a new adapter.
        dataLoaded = false;
        adapter = null;
        currentPage = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

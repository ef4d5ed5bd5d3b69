/*
 * Lists, page by page, the hazard reports the current teacher has submitted, and opens a report's
 * details on tap or the reporting form from the title button. The inherited toastType field serves
 * as the page number: onResume and pull-to-refresh reset it to 0, load-more increments it, and
 * loadData sends it with a page size of 20. TaskListCallback hands a successful result to
 * showTaskList, which replaces the list on page 0 and appends to it on later pages. Every outcome
 * of the request ends in finishLoading and dismissing the loading dialog.
 */
package com.telvorix.educationinformation.activity.officework;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.sub.TaskListAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.SafeManageTaskListDate;
import com.telvorix.educationinformation.bean.TaskListData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.pullrefresh.XListView;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

// 我上报的
public class SafeManageMyCommitAcitivity extends BaseBussActivity implements View.OnClickListener, XListView.XListViewListener{


    protected XListView listView;

    private TaskListAdapter adapter;

    /**
     * Holds only the page most recently received, not the accumulated list shown by the adapter.
     */
    private List<TaskListData> taskList;

    private Dialog loadingDialog;

    private RelativeLayout noDataLayout;

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);
        setContentView(R.layout.activity_safe_manage_my_commit);
    }

    @Override
    public void findViews(){
        super.findViews();
        listView = (XListView) findViewById(R.id.pull_list);
        listView.setDivider(null);

        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        noDataLayout = (RelativeLayout) findViewById(R.id.nodata_rel);
    }

    @Override
    public void initData() {
        super.initData();
        rightButton.setText("上报隐患");
        rightButton.setVisibility(View.VISIBLE);
        // Shown once here and dismissed by the first response's callback; later reloads from
        // onResume or pull gestures run without it.
        loadingDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting to page 0 on every resume means coming back from the detail or form screen
        // reloads the first page and replaces the list.
        toastType = 0;
        loadData();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        listView.setXListViewListener(this);

        rightButton.setOnClickListener(this);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item's id is passed to the detail screen as a string under
                // "i_defins_id", together with a fixed "i_handler_type_id" of "5".
                TaskListData currentTask = (TaskListData)parent.getItemAtPosition(position);
                if ( currentTask != null ) {
                    Intent intent = new Intent();
                    intent.putExtra("moduleName", "隐患详情");
                    intent.putExtra("i_defins_id", "" + currentTask.getI_defins_id());
                    intent.putExtra("i_handler_type_id", "5");
                    intent.setClass(SafeManageMyCommitAcitivity.this, SafeManageDetailActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    public void loadData() {
        HashMap<String,String> paramsMap = new HashMap<String,String>();
        paramsMap.put("userId", ""+ teacherData.getTeacherid());
        // toastType is the page index, starting at 0; after two load-more pulls it is 2.
        paramsMap.put("pageNo", ""+ toastType);
        paramsMap.put("pageSize", "" + 20);
        EducationApi api = retrofit.create(EducationApi.class);
        Call<SafeManageTaskListDate> call = api.getMyReportedTasks(paramsMap);
        call.enqueue(new TaskListCallback());
    }

    public void showTaskList(List<TaskListData> taskList) {
        // Page 0 replaces whatever is shown, while any later page is appended below the existing
        // rows.
        if (toastType == 0) {
            if (taskList != null && taskList.size() > 0) {
                noDataLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // The adapter is built on the first non-empty page 0 and reused afterwards, so a
                // refresh clears and refills it instead of creating a new one.
                if (adapter == null) {
                    adapter = new TaskListAdapter(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    },activity,taskList, R.layout.safe_manage_task_list_item,"1");
                    listView.setAdapter(adapter);
                } else {
                    adapter.clear();
                    adapter.addItems(taskList);
                }
                // 小于一页说明是最后一页
                if (taskList.size() >= 20) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }

        } else {
            // An empty later page means the end was reached, so load-more is switched off with a
            // notice instead of adding rows.
            if (taskList != null && taskList.size() > 0) {
                // 小于一页说明是最后一页
                if (taskList.size() >= 20) {
                    listView.setPullLoadEnable(true);
                } else {
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                    listView.setPullLoadEnable(false);
                }
                adapter.addItems(taskList);
            } else {
                CommonUtils.showShortToast(activity, "数据加载完毕");
                listView.setPullLoadEnable(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_title_tv_btn:
                Intent intent = new Intent();
                intent.putExtra("moduleName", "上报隐患");
                intent.setClass(this, SafeManageFormActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh starts again from page 0, so the list is replaced rather than extended.
        toastType = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Advances the page before requesting, so the first load-more asks for page 1.
        toastType++;
        loadData();
    }

    /**
     * 加载完成
     */
    public void finishLoading(){
        // Stops both the refresh and load-more indicators because either gesture may have started
        // this request, then stamps the refresh time.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils2.getCurrentDateChinese());
        listView.resetState();
    }

    private  class TaskListCallback extends AppResponseCallback<SafeManageTaskListDate> {

        @Override
        public void handleResponse(Call<SafeManageTaskListDate> call, Response<SafeManageTaskListDate> response) {
            // With no usable body the list is left as it was, but the indicators and dialog are
            // still cleared.
            if (response == null || response.body() == null) {
                loadingDialog.dismiss();
                finishLoading();
                return;
            }
            SafeManageTaskListDate result = response.body();
            if (result != null) {
                // 10000 is the success code; any other code on page 0 shows the empty layout,
                // while on later pages it only stops further load-more.
                switch(result.getRtnCode()) {
                    case 10000:
                        taskList = result.getRtnData();
                        showTaskList(taskList);
                        break;
                    default:
                        if ( toastType <= 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                        break;
                }
            }
            loadingDialog.dismiss();
            finishLoading();
        }

        @Override
        public void handleFailure(Call<SafeManageTaskListDate> call, Throwable t) {
            // A failed request swaps the list for the empty layout whichever page was requested.
            finishLoading();
            noDataLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            loadingDialog.dismiss();
        }

    }
}

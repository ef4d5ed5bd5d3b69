/*
 * Lists the signed-in teacher's pending hidden-danger tasks 20 per page and opens a task's detail
 * screen when a row is tapped. onResume, pull-to-refresh and retry all lead into loadTasks. Its
 * TaskListCallback stores the returned page in taskList and calls renderTasks, which either
 * replaces or appends rows depending on pageNo. pageNo is state shared by all of these: refresh
 * and retry reset it to 0, load-more raises it before the request, and a failed or rejected later
 * page lowers it again so the next load-more asks for the same page. The hosting pager fragment
 * reads and sets dataVisible to decide whether switching tabs must reload this list.
 */
package com.telvorix.educationinformation.fragment.officework;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.SafeManageDetailActivity;
import com.telvorix.educationinformation.adapter.sub.TaskListAdapter2;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.SafeManageTaskListDate;
import com.telvorix.educationinformation.bean.TaskListData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.fragment.base.BaseListFragment;
import com.telvorix.educationinformation.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 安全管理我的隐患 待处理
 */
public class SafeManageDCLFragment extends BaseListFragment {

    /**
     * Made visible when the first page comes back empty, rejected or failed; nothing in this class
     * hides it again.
     */
    private LinearLayout toastView;
    private TaskListAdapter2 taskAdapter;
    /**
     * Holds only the most recent page from the server; renderTasks reads it right after each
     * successful response.
     */
    private List<TaskListData> taskList;
    /**
     * Stays true until the view is destroyed; the pager fragment checks it on tab selection and
     * reloads when it is false.
     */
    private boolean dataVisible = true;
    /**
     * Zero-based page index sent as pageNo; a value of 0 selects the replace path in renderTasks,
     * anything higher the append path.
     */
    private int pageNo;

    public SafeManageDCLFragment() {
        super();
    }

    public SafeManageDCLFragment(Context context, Integer layoutResId) {
        super(context, layoutResId);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        toastView = (LinearLayout) view.findViewById(R.id.btnDataToastView);
    }

    @Override
    protected void initData() {
        super.initData();
        //友盟统计
        Map<String, String> readDetailsPath = new HashMap<String, String>();
        // Uses the first role of the signed-in teacher as the analytics "role" attribute, so the
        // teacher's role list must not be empty here.
        String role = loginTeacher.getRoles().get(0).getRolename();
        readDetailsPath.put("role", "" + role);
        MobclickAgent.onEvent(context, "danger_check_mytask_nodone_enter", readDetailsPath);
        listView.setDivider(null);
    }

    @Override
    protected void initListener() {
        super.initListener();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, using whatever value pageNo currently holds.
        showLoading();
        loadTasks();
    }

    /**
     * 获取待处理的任务列表
     */
    public void loadTasks() {
        final Map<String, String> params = new HashMap<>();
        params.put("userId", "" + loginTeacher.getTeacherid());
        params.put("pageNo", "" + pageNo);
        // Page size 20 is the same threshold renderTasks uses to decide whether another page may
        // exist.
        params.put("pageSize", "20");
        EducationApi educationApi = retrofit.create(EducationApi.class);
        // enqueue sends the request asynchronously; the callback, not this method, updates the
        // list.
        educationApi.getMyDangerTasks(params).enqueue(new TaskListCallback());
    }

    public void renderTasks() {
        // The first page replaces the list contents; any later page is appended to the rows
        // already shown.
        if (pageNo == 0) {
            if (taskList != null && taskList.size() > 0) {
                hideLoading();
                // The adapter is created once per view and then reused; onDestroyView nulls it so
                // a rebuilt view gets a new adapter bound to its new list.
                if (taskAdapter == null) {
                    taskAdapter = new TaskListAdapter2(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }, context, taskList, R.layout.safe_manage_task_list_item);
                    listView.setAdapter(taskAdapter);
                } else {
                    taskAdapter.clear();
                    taskAdapter.addItems(taskList);
                }
                // A full page suggests more rows may follow, so pull-to-load is enabled: 20 rows
                // enables it, 13 rows disables it.
                if (taskList.size() >= 20) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }
            } else {
                showMessage("暂无任务呦!");
                toastView.setVisibility(View.VISIBLE);

            }
        } else {
            if (taskList != null && taskList.size() > 0) {

                if (taskList.size() >= 20) {
                    listView.setPullLoadEnable(true);
                } else {
                    // A short later page, for example 7 rows, is still appended, but the user is
                    // told loading is finished and further paging stops.
                    CommonUtils.showShortToast(context,"数据加载完毕");
                    listView.setPullLoadEnable(false);
                }
                taskAdapter.addItems(taskList);
            } else {
                // An empty later page adds nothing and ends paging; pageNo stays on that page.
                CommonUtils.showShortToast(context,"数据加载完毕");
                listView.setPullLoadEnable(false);
            }
        }
    }

    @Override
    public void onRefresh() {
        pageNo = 0;
        loadTasks();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request is sent; the callback lowers it again if that page fails or is
        // rejected.
        pageNo++;
        loadTasks();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        pageNo = 0;
        loadTasks();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The null check skips rows whose item is null.
        TaskListData task = (TaskListData) parent.getItemAtPosition(position);
        if (task != null) {
            Intent intent = new Intent();
            intent.putExtra("moduleName", "隐患详情");
            intent.putExtra("i_defins_id", "" + task.getI_defins_id());
            // Opens the detail screen with the hidden-danger id passed as a string and the handler
            // type fixed to "1".
            intent.putExtra("i_handler_type_id", "1");
            intent.putExtra("showLeftBtn", true);
            intent.setClass(getContext(), SafeManageDetailActivity.class);
            startActivity(intent);
        }
    }

    public boolean isDataVisible() {
        return dataVisible;
    }

    public void setDataVisible(boolean dataVisible) {
        this.dataVisible = dataVisible;
    }
    @Override
    public void onDestroyView() {
        // These resets let the pager reload this tab the next time it is selected, and make the
        // next first page build a new adapter for the new view.
        super.onDestroyView();
        dataVisible = false;
        taskAdapter = null;
        pageNo = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 待处理隐患列表结果
     */
    private class TaskListCallback extends AppResponseCallback<SafeManageTaskListDate> {

        @Override
        public void handleResponse(Call<SafeManageTaskListDate> call, Response<SafeManageTaskListDate> response) {
            if (response != null && response.body() != null) {
                SafeManageTaskListDate body = response.body();

                if (body != null) {
                    // 10000 is the only code treated as success; taskList is replaced with the
                    // returned rows and rendered.
                    if (body.getRtnCode() == 10000) {
                        taskList = body.getRtnData();
                        renderTasks();
                    } else {
                        // A non-success code on the first page shows the empty state. On a later
                        // page it steps the page back and stops further paging.
                        if (pageNo <= 0) {
                            showMessage("暂无内容");
                            toastView.setVisibility(View.VISIBLE);
                        } else {
                            pageNo--;
                            listView.setPullLoadEnable(false);
                        }
                    }
                }else{
                    showMessage("暂无内容");
                    toastView.setVisibility(View.VISIBLE);
                }
                // Called after every response that has a body, whatever its code.
                refreshListView();
            } else {
                // A missing response or body is handled like a network failure, with no throwable.
                handleFailure(call, null);
            }
        }

        @Override
        public void handleFailure(Call<SafeManageTaskListDate> call, Throwable e) {
            // A failure shows the empty message on the first page. On later pages it steps back
            // and keeps the rows already shown.
            if (pageNo > 0) {
                pageNo--;
            } else {
                showMessage("暂无任务呦!");
                toastView.setVisibility(View.VISIBLE);
            }
            // Called on both branches, just as after a response.
            refreshListView();
        }
    }
}

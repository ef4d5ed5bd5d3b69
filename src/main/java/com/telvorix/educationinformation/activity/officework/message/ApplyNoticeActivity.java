/*
 * Shows a paged list of admission applications for the teacher's school and, when the screen is
 * opened with a positive unread count, reports those messages as read and posts a new badge count.
 * The base-class hooks set up the layout, views and list; onResume, refresh and load-more all go
 * through requestApplyList with the shared page field. ApplyListCallback reads that field when the
 * reply arrives to decide between replacing the list, appending to it, ending paging or showing an
 * empty or error state. Each row's detail link opens the review screen with that row's bean.
 */
package com.telvorix.educationinformation.activity.officework.message;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.ApplyNoticeBean;
import com.telvorix.educationinformation.bean.data.ApplyNoticeData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @描述： 入园申请
 */
public class ApplyNoticeActivity extends BaseBussActivity implements XRecyclerView.LoadListener {
    private XRecyclerView recyclerView;
    private ApplyNoticeAdapter adapter = null;
    /**
     * Zero-based page index sent with each list request; the list callback reads it when the reply
     * arrives, so it has to still hold the requested page at that moment.
     */
    private int page = 0;//页码
    /**
     * Unread count passed in by the caller; a positive value triggers the read request, and it is
     * subtracted from total for the badge update.
     */
    private int ryNum = 0;//入园申请数量
    private int total = 0;//总数量

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_apply_notice);
        setShowTitleBar(true);
        // Automatic toast setup is switched off because findViews initializes the toast views
        // itself by calling initToastViews.
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
        initToastViews();
        recyclerView = (XRecyclerView) findViewById(R.id.my_recycleview);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("入园通知");

        // Missing extras default to 0, so with no intent data the read request is skipped and no
        // badge count is posted.
        if (getIntent() != null) {
            ryNum = getIntent().getIntExtra("ryNum", 0);
            total = getIntent().getIntExtra("total", 0);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(true);
        //设置刷新回调
        recyclerView.setLoadingListener(this);
        //设置加载更多的样式（可选）
        recyclerView.setFootViewText("正在加载...", "");
        // The spinner shown here is hidden by the list callback on both success and failure; the
        // first list request itself is issued from onResume.
        showLoading();
        if (ryNum > 0) {
            requestApplyCount();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is requested on every resume, not only at start, so it reloads after returning
        // from the detail screen. Page is reset here, so the list is reloaded from the first page.
        page = 0;
        requestApplyList();
    }

    /**
     * Sends a readMessages request for message category 17 on behalf of the current teacher; only
     * the success code matters to the callback.
     */
    private void requestApplyCount() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("groupId", teacherData.getGroupid());
        params.put("userId", teacherData.getUsersid());
        params.put("teacherId", teacherData.getTeacherid());
        params.put("type", 17); //分类消息 入园通知
        retrofit.create(MainApi.class).readMessages(params).enqueue(new ApplyCountCallback());
    }

    /**
     * On return code 10000, posts total minus ryNum on the "rednum" bus topic, for example total 8
     * and ryNum 3 posts 5. Failures and other codes post nothing.
     */
    private class ApplyCountCallback extends AppResponseCallback<AppData> {
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response == null || response.body() == null) {
                return;
            }
            AppData result = response.body();
            if (result != null && result.getRtnCode() == 10000) {
                // A negative difference, such as total 2 with ryNum 5, is not posted.
                if (total - ryNum >= 0) {
                    RxBus.get().post("rednum", total - ryNum);
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {

        }
    }

    /**
     * The limit of 20 here must match the size checks in the list callback, which treat a shorter
     * page as the last one.
     */
    private void requestApplyList() {
        HashMap params = new HashMap();
        params.put("schoolId", teacherData.getSchoolid());
        // Only the first role is sent, so teacherData must carry at least one role.
        params.put("roleId", teacherData.getRoles().get(0).getRoleid());
        params.put("page", "" + page);
        params.put("limit", "20");
        retrofit.create(MainApi.class).selectSchoolApply(params).enqueue(new ApplyListCallback());
    }

    private class ApplyListCallback extends AppResponseCallback<ApplyNoticeData> {
        @Override
        public void handleResponse(Call<ApplyNoticeData> call, Response<ApplyNoticeData> response) {
            hideLoading();
            if (response == null || response.body() == null) {
                return;
            }
            ApplyNoticeData wrapper = response.body();
            Log.e("Fenwick", new Gson().toJson(wrapper));
            if (wrapper != null) {
                if (wrapper.getRtnCode() == 10000) {
                    // A null or empty list with a success code shows the empty state on page 0 and
                    // ends paging on later pages.
                    if (wrapper.getRtnData() != null && !wrapper.getRtnData().isEmpty()) {
                        List<ApplyNoticeBean> data = wrapper.getRtnData();
                        if (CommonUtils.isNotEmpty(data)) {
                            // The first load creates the adapter from the returned list; later
                            // refreshes clear and refill the same adapter, so the RecyclerView
                            // keeps one adapter instance.
                            if (page == 0) {
                                if (adapter == null) {
                                    adapter = new ApplyNoticeAdapter(activity, R.layout.adapter_apply_notice_item, data);
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    adapter.clear();
                                    adapter.addData(data);
                                    adapter.notifyDataSetChanged();
                                    recyclerView.refreshComplete();
                                }
                                // A first page shorter than the limit, for example 12 rows, means
                                // there is nothing more to load.
                                if (data.size() < 20) {
                                    recyclerView.setNoMore(true);
                                }
                            } else {
                                // A full page of 20 only ends the loading footer and allows
                                // further load-more; a short page also disables it.
                                if (data != null && data.size() > 0) {
                                    if (data.size() >= 20) {
                                        recyclerView.loadMoreComplete();
                                    } else {
                                        recyclerView.setNoMore(true);
                                    }
                                    adapter.addData(data);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // Reached only if CommonUtils.isNotEmpty disagrees with the isEmpty
                            // check above; the title switches to the no-applications text and
                            // state 10002 is shown.
                            titleText.setText("暂无入园申请");
                            showStateView(10002);
                        }
                    } else if (page == 0) {
                        recyclerView.refreshComplete();
                        titleText.setText("暂无入园申请");
                        showStateView(10002);
                    } else {
                        recyclerView.setNoMore(true);
                    }
                } else {
                    // A non-success code is treated as no data on the first page; on later pages
                    // only the footer is reset and the rows already shown stay.
                    if (page == 0) {
                        titleText.setText("暂无入园申请");
                        showStateView(10002);
                    } else {
                        recyclerView.loadMoreComplete();
                    }
                }
            }
        }

        /**
         * Undoes the increment made by onLoadMore, so a failed page 2 returns page to 1 and the
         * next load-more asks for page 2 again. State 10001 is shown on every failure.
         */
        @Override
        public void handleFailure(Call<ApplyNoticeData> call, Throwable t) {
            hideLoading();
            if (page > 0) {
                page--;
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.refreshComplete();
            }
            showStateView(10001);
        }
    }

    @Override
    public void onRefresh() {
        // Resets to the first page; the callback then replaces the adapter contents instead of
        // appending.
        page = 0;
        requestApplyList();
    }

    @Override
    public void onLoadMore() {
        // Advances first so requestApplyList sends the next index; the failure handler steps it
        // back.
        page++;
        requestApplyList();

    }

    /**
     * Binds one application per row and colors the status by its numeric status code.
     */
    public class ApplyNoticeAdapter extends BaseRecyclerAdapter<ApplyNoticeBean> {

        public ApplyNoticeAdapter(Context context, int layoutResId, List<ApplyNoticeBean> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final ApplyNoticeBean bean, int position) {
            holder.setText(R.id.apply_time_tv, bean.getApplyTime());
            holder.setText(R.id.apply_state_tv, bean.getAuditType());//状态文字
            holder.setText(R.id.name_tv, bean.getUserName());//申请人
            holder.setText(R.id.role_tv, bean.getRoleName());//角色
            holder.setText(R.id.dept_tv, bean.getDeptName());//部门
            holder.setText(R.id.bzr_tv, bean.getEduUnitName());//班级
            holder.setText(R.id.pb_tv, bean.getEduUnitNames());
            holder.setText(R.id.phone_tv, bean.getPhone());//电话号

            // Status 0 is shown in red with the detail link visible, 1 in green and 2 in dark grey
            // with the link hidden; other values leave colour and visibility unchanged.
            if (bean.getStatus() == 0) {//未审核
                holder.setTextColor(R.id.apply_state_tv, ContextCompat.getColor(activity, R.color.red));
                holder.setVisible(R.id.detail_ll, true);

            } else if (bean.getStatus() == 1) {//通过
                holder.setTextColor(R.id.apply_state_tv, ContextCompat.getColor(activity, R.color.green_1));
                holder.setVisible(R.id.detail_ll, false);
            } else if (bean.getStatus() == 2) {//拒绝
                holder.setTextColor(R.id.apply_state_tv, ContextCompat.getColor(activity, R.color.small_black));
                holder.setVisible(R.id.detail_ll, false);
            }

            // The click listener is set for every row, capturing that row's bean, which is passed
            // as the "applyNoticeBean" extra to ManageAddSchoolActivity.
            holder.setOnClickListener(R.id.detail_ll, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(activity, ManageAddSchoolActivity.class);
                    intent.putExtra("applyNoticeBean", bean);
                    startActivity(intent);
                }
            });
        }
    }
}

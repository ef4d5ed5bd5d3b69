/*
 * Lists the logged-in user's school applications, twenty per page, in a pull-to-refresh
 * XRecyclerView. loadRecords sends the page counter to selectSchoolApplyByUser. onRefresh resets
 * the counter to 0 and onLoadMore raises it, and ApplyRecordCallback either replaces the rows
 * (page 0) or appends them, marking the end when a page has fewer than twenty. Rejected
 * applications show a reapply button that calls checkSchool, whose SchoolBaseCallback opens
 * AddSchoolActivityNext with the first school record returned. The page field is shared by these
 * methods and the callbacks, so each response is read against the page value when it arrives.
 */
package com.telvorix.educationinformation.activity.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.bean.ApplyRecordBean;
import com.telvorix.educationinformation.bean.SchoolBaseBean;
import com.telvorix.educationinformation.bean.data.ApplyRecordData;
import com.telvorix.educationinformation.bean.data.SchoolBaseData;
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
 *申请学校记录
 *
 */
public class ApplySchoolRecordActivity extends BaseBussActivity  implements XRecyclerView.LoadListener{
    private XRecyclerView recyclerView;
    private  SchoolRecordAdapter adapter = null;//适配器
    /**
     * Zero-based page sent with each request; raised by onLoadMore, reset by onRefresh and stepped
     * back when a load-more request fails.
     */
    private int page=0;//页码
    /**
     * Shown by the reapply button and dismissed in both SchoolBaseCallback methods.
     */
    private Dialog loadingDialog;
    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_apply_record);
        setShowTitleBar(true);
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
        initToastViews();
        recyclerView = (XRecyclerView) findViewById(R.id.my_recycleview);
        // A modal task dialog, separate from showLoading/hideLoading, used only around the school
        // lookup started by reapply.
        loadingDialog = CommonUtils.createTaskDialog(activity,"请稍候...");
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("学校申请记录");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPullRefreshEnabled(true);// 设置是否可以下拉刷新
        recyclerView.setLoadingMoreEnabled(true);// 设置是否可以上拉加载
        recyclerView.setLoadingListener(this);//监听
        recyclerView.setFootViewText("正在加载...", "");// 显示的文本
        // The first request shows the loading view; both ApplyRecordCallback methods hide it.
        showLoading();
        loadRecords();
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 0, which makes the callback replace the adapter's
        // rows instead of appending.
        page = 0;
        loadRecords();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; handleFailure lowers it again so a retry asks for
        // the same page.
        page++;
        loadRecords();
    }

    //检查是否存在在数据里
    private void checkSchool(String schoolId){
        HashMap<String,Object> map = new HashMap<>();
        // The school id comes from the rejected record whose reapply button was tapped.
        map.put("schoolId",schoolId);
        MainApi service = retrofit.create(MainApi.class);
        Call<SchoolBaseData> call = service.getSchoolAllInfo(map);
        call.enqueue(new ApplySchoolRecordActivity.SchoolBaseCallback());
    }

    //请求网络数据
    private void loadRecords() {
        // The limit must match the 20 used in ApplyRecordCallback to decide whether more pages
        // exist.
        HashMap param = new HashMap<>();
        // The logged-in teacher's user id scopes the records to that user.
        param.put("userId", teacherData.getUsersid());
        param.put("page", page + "");
        param.put("limit", "20");
        MainApi service = retrofit.create(MainApi.class);
        Call<ApplyRecordData> call = service.selectSchoolApplyByUser(param);
        call.enqueue(new ApplySchoolRecordActivity.ApplyRecordCallback());
    }

    private class ApplyRecordCallback extends AppResponseCallback<ApplyRecordData> {
        @Override
        public void handleResponse(Call<ApplyRecordData> call, Response<ApplyRecordData> response) {
            hideLoading();
            if (response == null || response.body() == null) {
                return;
            }
            ApplyRecordData data = response.body();
            if (null != data) {
                // 10000 is the success code; any other code ends the refresh or load-more without
                // changing the list.
                if (data.getRtnCode() == 10000) {
                    // An empty first page shows the empty state; an empty later page only marks
                    // the end of the list.
                    if (data.getRtnData() == null || data.getRtnData().isEmpty()) {
                        if (page == 0) {
                            recyclerView.refreshComplete();
                            showStateView(STATE_NULL);
                        } else {
                            recyclerView.setNoMore(true);
                        }
                        return;
                    }
                    List<ApplyRecordBean> list = data.getRtnData();
                    if (CommonUtils.isNotEmpty(list)) {
                        if (page == 0) {
                            // The first successful load creates the adapter; later refreshes reuse
                            // it, clearing its rows before adding the new page.
                            if (adapter == null) {
                                adapter = new ApplySchoolRecordActivity.SchoolRecordAdapter(activity, R.layout.adapter_apply_record_item, list);
                                recyclerView.setAdapter(adapter);
                            } else {
                                adapter.clear();
                                adapter.addData(list);
                                adapter.notifyDataSetChanged();
                                recyclerView.refreshComplete();
                            }
                            // A short first page, e.g. 7 rows, means there is nothing more to
                            // load, so loading more is switched off at once.
                            if (list.size() < 20) {
                                recyclerView.setNoMore(true);
                            }
                        } else {
                            if (list != null && list.size() > 0) {
                                // A full page of 20 leaves loading more on; a page of 12 rows is
                                // appended and marks the end.
                                if (list.size() >= 20) {
                                    recyclerView.loadMoreComplete();
                                } else {
                                    recyclerView.setNoMore(true);
                                }
                                adapter.addData(list);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        showStateView(STATE_NULL);
                    }
                } else {
                    if (page == 0) {
                        recyclerView.refreshComplete();
                        showStateView(STATE_NULL);
                    } else {
                        recyclerView.loadMoreComplete();
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<ApplyRecordData> call, Throwable t) {
            hideLoading();
            // A first-page failure shows the failure state only when nothing is displayed yet;
            // otherwise the old rows stay and a toast is shown.
            if (page == 0) {
                recyclerView.refreshComplete();
                if (adapter == null) {
                    showStateView(STATE_FAILURE); //失败
                } else {
                    CommonUtils.showShortToast(activity, "请求失败");
                }
            } else {
                // Undoes the increment from onLoadMore so the next load-more repeats the failed
                // page.
                page--;
                recyclerView.loadMoreComplete();
                CommonUtils.showShortToast(activity, "请求失败");
            }
        }
    }

    public class SchoolRecordAdapter extends BaseRecyclerAdapter<ApplyRecordBean> {
        public SchoolRecordAdapter(Context context, int layoutId, List<ApplyRecordBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final ApplyRecordBean item, int position) {
            holder.setText(R.id.school_name,item.getSchoolName());
            // Pending records (0) show the apply time, decided ones (1 and 2) the auditor's time;
            // only rejected ones (2) get the reapply button.
            if(item.getStatus() == 0){//审核中
                holder.setText(R.id.time_tv,item.getApplyTime() + "");
                holder.setText(R.id.state_tv,"审核中");
                holder.setTextColor(R.id.state_tv, ContextCompat.getColor(activity, R.color.red));
                holder.setVisible(R.id.reapply_tv,false);
            }else if(item.getStatus() == 1) {//通过
                holder.setText(R.id.time_tv,item.getAuditorTime() + "");
                holder.setText(R.id.state_tv,"审核通过");
                holder.setTextColor(R.id.state_tv,ContextCompat.getColor(activity, R.color.green_1));
                holder.setVisible(R.id.reapply_tv,false);
            }else if(item.getStatus() == 2) {//拒绝
                holder.setText(R.id.time_tv,item.getAuditorTime() + "");
                holder.setText(R.id.state_tv,"已拒绝");
                holder.setTextColor(R.id.state_tv,ContextCompat.getColor(activity, R.color.small_black));
                holder.setVisible(R.id.reapply_tv,true);
                // item is final, so the listener reapplies for this row's school.
                holder.setOnClickListener(R.id.reapply_tv,new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadingDialog.show();
                        checkSchool(item.getSchoolId());
                    }
                });
            }
        }
    }

    private class SchoolBaseCallback extends AppResponseCallback<SchoolBaseData> {
        @Override
        public void handleResponse(Call<SchoolBaseData> call, Response<SchoolBaseData> response) {
            // Dismissed first so the dialog closes whatever the response holds.
            loadingDialog.dismiss();
            if (response == null || response.body() == null) {
                return;
            }
            SchoolBaseData data = response.body();
            if (null != data && data.getRtnCode()==10000 && data.getRtnData()!=null && !data.getRtnData().isEmpty()) {
                // Only the first school in rtnData is used; it is passed on as the
                // "schoolBaseBean" extra.
                SchoolBaseBean schoolBase = data.getRtnData().get(0);
                if(schoolBase!=null){
                    Intent intent = new Intent();
                    intent.putExtra("schoolBaseBean",schoolBase);
                    intent.setClass(activity,AddSchoolActivityNext.class);
                    startActivity(intent);
                }
            }
        }

        @Override
        public void handleFailure(Call<SchoolBaseData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "请求失败");
        }
    }
}

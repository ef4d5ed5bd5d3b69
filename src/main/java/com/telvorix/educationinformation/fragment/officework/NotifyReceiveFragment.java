/*
 * Pages through notices for the logged-in teacher's user, school and department, 20 per request,
 * through the getNoticeList endpoint. NoticesCallback turns each reply into either rows for
 * showNotices or a numeric code for showErrorState. It steps pageNo back on anything but success.
 * showNotices replaces the rows on page 0 and appends them later, and load-more stays on only for
 * full pages. Tapping a notice sends a viewNotice request, marks the row read locally and opens
 * NotifyDetailActivity with the notice object.
 */
package com.telvorix.educationinformation.fragment.officework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.NotifyDetailActivity;
import com.telvorix.educationinformation.adapter.sub.NoticeAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.NoticeItemData;
import com.telvorix.educationinformation.bean.data.NoticeAppData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.fragment.base.BaseListFragment;
import com.telvorix.educationinformation.util.CommonUtils;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class NotifyReceiveFragment extends BaseListFragment {

    private NoticeAdapter adapter;
    /**
     * Defaults to false. It is only touched through getActive, setActive and onDestroyView.
     */
    private boolean active;

    /**
     * Zero-based page index sent as "pageNo". stepBackPage keeps it from going below 0.
     */
    private int pageNo;

    public NotifyReceiveFragment() {}

    public NotifyReceiveFragment(Context context, Integer layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void initData() {
        super.initData();
        listView.setDivider(null);
        showLoading();
        // showLoading comes first. showNotices calls hideLoading only when page 0 returns rows.
        loadNotices();
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    public void loadNotices() {
        HashMap<String, String> params = new HashMap();
        params.put("userId", loginTeacher.getTeacherid()+"");
        params.put("schoolId", loginTeacher.getSchoolid()+"");
        params.put("deptId", loginTeacher.getDeptId()+"");
        params.put("pageNo", pageNo+"");
        // The page size of 20 is also the row count at which showNotices keeps load-more on.
        params.put("pageSize", "20");

        EducationApi educationApi = retrofit.create(EducationApi.class);
        Call<NoticeAppData> respCall = educationApi.getNoticeList(params);
        respCall.enqueue(new NoticesCallback());
    }

    private class NoticesCallback extends AppResponseCallback<NoticeAppData> {

        @Override
        public void handleResponse(Call<NoticeAppData> call, Response<NoticeAppData> response) {
            // A missing body is handled as a failed request.
            if (response == null || response.body() == null) {
                handleFailure(call, null);
                return;
            }
            NoticeAppData notices = response.body();
            if (notices != null) {
                // Codes 10002 and 10003 are passed through to showErrorState. Every other code,
                // and a failed request, maps to 10001. A 10002 on a later page only ends loading
                // more, so the rows already shown stay.
                switch (notices.getRtnCode()) {
                    case 10000:
                        showNotices(notices.getRtnData());
                        break;
                    case 10002:
                        if (pageNo > 0) {
                            showNotices(null);
                        } else {
                            showErrorState(10002);
                        }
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
            // Every reply other than success, a null body included, steps back one page so that a
            // later load-more asks for the same page again.
            if (notices == null || notices.getRtnCode() != 10000) {
                stepBackPage();
            }
            refreshListView();
        }

        @Override
        public void handleFailure(Call<NoticeAppData> call, Throwable t) {
            // Steps back before showing the error, so a failed page 0 stays at 0 and a failed page
            // 2 returns to 1.
            stepBackPage();
            showErrorState(10001);
            refreshListView();
        }
    }

    public void showNotices(List<NoticeItemData> dataList) {
        // Page 0 replaces the adapter rows and later pages append them. A page of 20 or more rows
        // keeps load-more on. A short later page shows a short toast and turns load-more off.
        if (pageNo == 0) {
            if (null != dataList && dataList.size() > 0){
                hideLoading();
                if(adapter == null) {
                    adapter = new NoticeAdapter(context, dataList, R.layout.sub_notify_list_item);
                    listView.setAdapter(adapter);
                } else {
                    adapter.clear();
                    adapter.addItems(dataList);
                }

                if(dataList.size() >= 20){
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }
            } else {
                // An empty page 0 ends in the same error state as server code 10002.
                showErrorState(10002);
            }
        } else {
            if(null != dataList && dataList.size() > 0){
                if(dataList.size() >= 20){
                    listView.setPullLoadEnable(true);
                } else {
                    CommonUtils.showShortToast(context, "数据加载完毕");
                    listView.setPullLoadEnable(false);
                }
                // Relies on the adapter made on page 0. In this class load-more is enabled only
                // after that.
                adapter.addItems(dataList);
            } else {
                CommonUtils.showShortToast(context, "数据加载完毕");
                listView.setPullLoadEnable(false);
            }
        }
    }

    @Override
    public void onRefresh() {
        pageNo = 0;
        loadNotices();
    }

    /**
     * Clamps at 0, so failures on page 0 leave pageNo unchanged.
     */
    private void stepBackPage() {
        if (pageNo > 0) {
            pageNo--;
        }
    }

    @Override
    public void onLoadMore() {
        // pageNo is raised before loadNotices reads it. A failed reply steps it back through
        // stepBackPage.
        pageNo++;
        loadNotices();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        pageNo = 0;
        loadNotices();
    }

    /**
     * The request is sent without waiting for its result. MarkReadCallback ignores success and
     * failure, so the local read state below is set either way.
     */
    private void markAsRead(int noticeId) {
        HashMap<String, String> params = new HashMap();
        params.put("noticeid", noticeId+"");
        params.put("userId", loginTeacher.getTeacherid()+"");

        EducationApi educationApi = retrofit.create(EducationApi.class);
        Call<AppData> respCall = educationApi.viewNotice(params);
        respCall.enqueue(new MarkReadCallback());
    }

    private class MarkReadCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {}

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {}

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(parent.getItemAtPosition(position) != null){
            NoticeItemData dataItem = (NoticeItemData) parent.getItemAtPosition(position);
            // markAsRead gets the notice's id, and the adapter row is updated locally without
            // waiting for the reply.
            markAsRead(dataItem.getNoticeid());
            // The list has a header row, so adapter positions are shifted by one
            adapter.getItems().get(position-1).setRead(1);
            TextView titleView = (TextView) view.findViewById(R.id.sub_notify_list_item_title);
            // Removes every compound drawable from the clicked row's title right away, without
            // redrawing the whole list.
            titleView.setCompoundDrawables(null, null, null, null);

            Intent intent = new Intent(context, NotifyDetailActivity.class);
            Bundle bundle = new Bundle();
            // The whole notice item is passed as the serializable extra "bean".
            bundle.putSerializable("bean", dataItem);
            intent.putExtras(bundle);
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
        // Clearing adapter and pageNo makes the next view rebuild its adapter and start again from
        // page 0.
        active = false;
        adapter = null;
        pageNo = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

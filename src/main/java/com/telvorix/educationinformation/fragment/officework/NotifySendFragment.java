/*
 * Loads the logged-in teacher's sent notices page by page from the education API and shows them in
 * a pull-to-refresh list. Refresh and retry set pageNo to 0, and load-more increments it.
 * loadNotices sends the user id, pageNo and a page size of 20, and NoticeCallback turns the
 * reply's return code into either showNotices or an error state before calling refreshListView.
 * pageNo is the shared state: showNotices replaces the rows when it is 0 and appends them
 * otherwise, and a failed or empty later page steps it back. Tapping a row opens the detail screen
 * with that notice.
 */
package com.telvorix.educationinformation.fragment.officework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.NotifyDetailActivity;
import com.telvorix.educationinformation.adapter.sub.NoticeDeviceAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.NoticeItemData;
import com.telvorix.educationinformation.bean.data.NoticeAppData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.fragment.base.BaseListFragment;
import com.telvorix.educationinformation.util.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 描述：已发通知
 */
public class NotifySendFragment extends BaseListFragment {
    /**
     * Set by callers through setActive and cleared in onDestroyView; this class only stores it.
     */
    private boolean active;
    /**
     * Zero-based page index sent to the server; 0 makes showNotices reset the list rather than
     * append to it.
     */
    private int pageNo;
    /**
     * Created on the first non-empty page 0 and reused after that; nulled in onDestroyView so a
     * recreated view builds a fresh adapter for its new list view.
     */
    private NoticeDeviceAdapter adapter;

    public NotifySendFragment() {

    }

    public NotifySendFragment(Context context, Integer contentViewID) {
        super(context, contentViewID);
    }

    @Override
    protected void initData() {
        super.initData();
        // Removes the separators between rows.
        listView.setDivider(null);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    /**
     * The call is asynchronous and reads pageNo when the map is built, so pageNo must be set
     * before calling. The page size of 20 matches the threshold in showNotices that keeps
     * load-more enabled.
     */
    public void loadNotices() {
        EducationApi api = retrofit.create(EducationApi.class);
        Map<String,String> map = new HashMap<>();
        map.put("userId", loginTeacher.getTeacherid() + "");
        map.put("pageNo", pageNo + "");
        map.put("pageSize", "20");
        Call<NoticeAppData> call = api.getSentNoticeList(map);
        call.enqueue(new NoticeCallback());
    }

    private class NoticeCallback extends AppResponseCallback<NoticeAppData> {
        @Override
        public void handleResponse(Call<NoticeAppData> call, Response<NoticeAppData> response) {
            // A missing response or body is handled like a network failure, which also steps
            // pageNo back.
            if (response == null || response.body() == null) {
                handleFailure(call, null);
                return;
            }
            NoticeAppData data = response.body();
            if (data != null) {
                // 10000 shows the list. 10002 and 10003 are passed through unchanged. Every other
                // code, and a null body, falls back to error state 10001. A 10002 on a later page
                // only ends loading more, so the rows already shown stay.
                switch (data.getRtnCode()) {
                    case 10000:
                        showNotices(data.getRtnData());
                        break;
                    case 10001:
                        showErrorState(10001);
                        break;
                    case 10002:
                        if (pageNo > 0) {
                            showNotices(null);
                        } else {
                            showErrorState(10002);
                        }
                        break;
                    case 10003:
                        showErrorState(data.getRtnCode());
                        break;
                    default:
                        showErrorState(10001);
                        break;
                }
            } else {
                showErrorState(10001);
            }
            // A page that brought no rows is asked for again by the next load-more.
            if ((data == null || data.getRtnCode() != 10000) && pageNo > 0) {
                // Example: a load-more moves pageNo from 1 to 2, the server answers 10002,
                // showNotices(null) turns load-more off, and pageNo returns to 1.
                pageNo--;
            }
            // Runs after every branch, whether rows were shown or an error state was set.
            refreshListView();
        }
        @Override
        public void handleFailure(Call<NoticeAppData> call, Throwable throwable) {
            // Mirrors the step-back in handleResponse so a failed load-more is retried at the same
            // page; page 0 stays at 0.
            if (pageNo > 0) {
                pageNo--;
            }
            showErrorState(10001);
            refreshListView();
        }
    }

    /**
     * list can be null when a later page answers 10002.
     */
    public void showNotices(List<NoticeItemData> list) {
        if (0 == pageNo) {   // 复位&刷新
            if (list != null && list.size() > 0) {
                hideLoading();
                if (null == adapter) {
                    adapter = new NoticeDeviceAdapter(context, list, R.layout.sub_notify_list_item);
                    listView.setAdapter(adapter);
                } else {
                    adapter.clear();
                    adapter.addItems(list);
                }
                // A full page of 20 means more rows may follow, so load-more stays on; a short
                // first page, such as 7 rows, turns it off.
                if (list.size() >= 20) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }
            } else {
                // An empty first page sets error state 10002 and leaves the adapter as it was.
                showErrorState(10002);
            }
        } else {  // 下一页数据
            if (list != null && list.size() > 0) {
                if(list.size() >= 20){
                    listView.setPullLoadEnable(true);
                }else{
                    CommonUtils.showShortToast(context, "数据加载完毕");
                    listView.setPullLoadEnable(false);
                }
                // New rows are added after the ones already shown.
                adapter.addItems(list);
            }else{
                CommonUtils.showShortToast(context, "数据加载完毕");
                listView.setPullLoadEnable(false);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Increments pageNo, so showNotices takes the append branch. A failed page steps it back.
        pageNo++;
        loadNotices();
    }

    @Override
    public void onRefresh() {
        // Starts over from the first page so the adapter is cleared and refilled.
        pageNo = 0;
        loadNotices();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Retry always restarts from page 0, whichever page failed.
        pageNo = 0;
        loadNotices();
    }

    // item点击监听
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The null check skips positions that have no backing item.
        if (null != parent.getItemAtPosition(position)) {
            NoticeItemData data = (NoticeItemData) parent.getItemAtPosition(position);
            Intent intent = new Intent(context, NotifyDetailActivity.class);
            // The detail screen gets type 1 and the serialized notice under "bean".
            intent.putExtra("type", 1);
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", data);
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
        // Resets state so the next view starts at page 0 with a new adapter.
        active = false;
        adapter = null;
        pageNo = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

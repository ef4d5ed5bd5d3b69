/*
 * Shows a paged list of the logged-in user's flower records of one type, requested 20 at a time
 * through ClassCircleApi.queryPersonalFlowers. The inherited pageIndex drives paging: refresh,
 * retry and a destroyed view reset it to 0, and load-more increments it before asking.
 * RedFlowerCallback reads the reply's return code and either passes the rows to showFlowers or
 * shows an empty, error or end-of-list state. showFlowers replaces the list for page 0 and appends
 * to it for later pages. The adapter is created on the first non-empty page 0.
 */
package com.telvorix.educationinformation.fragment.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.bean.find.MyRedFlowerAndroidData;
import com.telvorix.educationinformation.bean.find.MyRedFlowerContentBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.fragment.base.BaseRListFragment;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的鲜花
 */

public class FlowerListFrament extends BaseRListFragment {
    /**
     * Stays null until the first non-empty page 0 arrives, and is cleared in onDestroyView so a
     * new view builds its own.
     */
    private RedFlowerAdapter adapter = null;
    /**
     * Sent unchanged as the "type" request parameter and fixed for the life of the instance.
     */
    private int type;

    public FlowerListFrament(Context context, Integer layoutId, int type) {
        super(context, layoutId);
        this.context = context;
        this.type = type;
    }

    @Override
    protected void initView(View layout) {
        super.initView(layout);
    }

    /**
     * Starts loading at the current pageIndex, which is 0 on first creation and after
     * onDestroyView.
     */
    @Override
    protected void initData() {
        super.initData();
        loadFlowers();
    }

    @Override
    protected void initListener() {
        super.initListener();
    }


    /**
     * Sends user id, type, page number and a fixed page size of 20. That 20 must match the
     * end-of-list thresholds in showFlowers. The reply arrives asynchronously in
     * RedFlowerCallback.
     */
    public void loadFlowers() {
        Map<String, String> params = new HashMap<>();
        params.put("usersid", loginTeacher.getUsersid() + "");
        params.put("type", type + "");
        params.put("pageNo", pageIndex + "");
        params.put("pageSize", "20");
        retrofit.create(ClassCircleApi.class).queryPersonalFlowers(params).enqueue(new RedFlowerCallback());
    }

    /**
     * A page shorter than 20 rows marks the end. For example, 45 records arrive as 20, 20 and 5,
     * and the third page sets no-more. The total argument is not read here.
     */
    public void showFlowers(List<MyRedFlowerContentBean> list, String total) {
        LogUtils.logError("listsize: " + list.size());
        if (pageIndex == 0) {
            if (list != null && list.size() > 0) {
                // The first load creates the adapter around the received list; a later page-0
                // reload clears it and refills it in place.
                if (adapter == null) {
                    adapter = new RedFlowerAdapter(context, R.layout.item_my_redflower, list);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.clear();
                    adapter.addData(list);
                    adapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                }
                // For example, 7 rows on page 0 end paging at once and show the all-loaded toast.
                if (list.size() < 20) {
                    recyclerView.setNoMore(true); // 显示没有更多数据的状态
                    CommonUtils.showShortToast(context, "数据加载完毕");
                }
            } else {
                // An empty page 0 shows the same 10002 state that the callback uses for a no-data
                // reply.
                showErrorState(10002);
            }

        } else {
            if (list != null && list.size() > 0) {
                // Exactly 20 rows keeps load-more open. If that was the last data, the next page
                // comes back empty and ends paging.
                if (list.size() >= 20) {
                    recyclerView.loadMoreComplete();//准备加载更多
                } else {
                    recyclerView.setNoMore(true);//已经加载完了
                    CommonUtils.showShortToast(context, "数据加载完毕");
                }
                // Appending needs the adapter that page 0 created.
                adapter.addData(list);
                adapter.notifyDataSetChanged();
            } else {
                CommonUtils.showShortToast(context, "数据加载完毕");
            }
        }
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh starts again from page 0, which replaces the list contents in
        // showFlowers.
        pageIndex = 0;
        loadFlowers();
    }

    @Override
    public void onLoadMore() {
        // The page number is raised before the request, so the reply is handled as a later page.
        pageIndex++;
        loadFlowers();
    }


    private class RedFlowerCallback extends AppResponseCallback<MyRedFlowerAndroidData> {

        @Override
        public void handleResponse(final Call<MyRedFlowerAndroidData> call, final Response<MyRedFlowerAndroidData> response) {
            // Loading is hidden first for every reply. A null response or body then returns
            // without touching the list.
            hideLoading();
            if (response == null || response.body() == null) {
                return;
            }
            MyRedFlowerAndroidData flowerAndroidData = response.body();
            // 10000 carries rows, 10002 means no data for this page, and any other code shows
            // error state 10001.
            switch (flowerAndroidData.getRtnCode()) {
                case 10000:
                    // A success reply with empty data is handled like a 10002 reply.
                    if (flowerAndroidData.getRtnData() != null && !flowerAndroidData.getRtnData().isEmpty()) {
                        showFlowers(flowerAndroidData.getRtnData(), flowerAndroidData.getTotal() + "");
                    } else if (pageIndex == 0) {
                        recyclerView.refreshComplete();
                        showErrorState(10002);
                    } else {
                        showAllLoaded();
                    }
                    break;
                // No data on page 0 shows the empty state; on a later page it only ends paging.
                case 10002:
                    if (pageIndex == 0) {
                        showErrorState(10002);
                    } else {
                        showAllLoaded();
                    }
                    break;
                default:
                    showErrorState(10001);
                    break;
            }
        }

        @Override
        public void handleFailure(final Call<MyRedFlowerAndroidData> call, final Throwable t) {
            // A transport failure shows the same 10001 error state as an unknown return code.
            hideLoading();
            showErrorState(10001);
        }
    }


    /**
     * Binds one flower record per row: time, signed change amount and task name, with a missing
     * time or name shown as empty text.
     */
    public class RedFlowerAdapter extends BaseRecyclerAdapter<MyRedFlowerContentBean> {

        public RedFlowerAdapter(Context context, int layoutResId,
                                List<MyRedFlowerContentBean> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(final RecyclerViewHolder holder, final MyRedFlowerContentBean item, int position) {
            holder.setText(R.id.tv_redflower_time, item.getAddtime() == null ? "" : item.getAddtime());
            // Positive changes get a plus sign in red. Zero or negative values are shown as they
            // are in green: 3 shows "+3", -2 shows "-2", 0 shows "0".
            if (item.getFlowernum() > 0) {
                holder.setText(R.id.tv_redflower_changnum, "+" + item.getFlowernum());
                holder.setTextColor(R.id.tv_redflower_changnum, getResources().getColor(R.color.red));
            } else {
                holder.setText(R.id.tv_redflower_changnum, item.getFlowernum()+"");
                holder.setTextColor(R.id.tv_redflower_changnum, getResources().getColor(R.color.green_1));
            }
            holder.setText(R.id.tv_redflower_operate, item.getTaskname() == null ? "" : item.getTaskname());
        }
    }


    @Override
    public void onRetry() {
        super.onRetry();
        // Retry always restarts from page 0, whichever page failed.
        pageIndex = 0;
        loadFlowers();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter and resetting the page lets a re-created view rebuild the list from
        // page 0 in initData.
        adapter = null;
        pageIndex = 0;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showAllLoaded() {
        recyclerView.setNoMore(true); // 显示没有更多数据的状态
        CommonUtils.showShortToast(context, "数据加载完毕");
    }
}

/*
 * Shows a paged, pull-to-refresh list of topic activities for the teacher's school, fetched
 * through ClassCircleApi in pages of 20. The setup hooks configure the layout, bind the
 * XRecyclerView, register this activity as its load listener and trigger the first request. The
 * page field is shared: refresh and retry reset it to 0, load-more increments it, and
 * TopicCallback decrements it again when a later page fails. TopicCallback reads the return code
 * and hands non-empty data to showTopics. showTopics replaces the list for page 0 and appends for
 * later pages, and any batch shorter than 20 ends paging.
 */
package com.telvorix.educationinformation.activity.find;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.bean.find.AppAdAndroidData;
import com.telvorix.educationinformation.bean.find.AppAdData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 活动列表
 */
public class AllTopicInfoActivity extends BaseBussActivity implements XRecyclerView.LoadListener {

    private XRecyclerView recyclerView;
    /**
     * Zero-based page index sent with every request, where 0 means the list is replaced rather
     * than appended.
     */
    private int page;
    /**
     * Stays null until the first non-empty page-0 result creates it in showTopics.
     */
    private TopicAdapter adapter;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.fm_mydynamic);
        activity = this;
        setShowTitleBar(true);
        setAutoInitToast(true);
    }

    @Override
    public void findViews() {
        super.findViews();
        initToastViews();
        recyclerView = (XRecyclerView) findViewById(R.id.pull_view_class_clrcle);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Routes pull-to-refresh to onRefresh and scroll-to-end to onLoadMore.
        recyclerView.setLoadingListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        titleText.setText("话题活动");
        // Hides the list until the first reply, because TopicCallback calls hideLoading on every
        // outcome.
        showLoading();
        loadTopics();
    }


    /**
     * 请求活动列表
     */
    private void loadTopics() {
        Map params = new HashMap<>();
        params.put("schoolId", teacherData.getSchoolid());
        params.put("page", page + "");
        // The fixed size of 20 matches the thresholds in showTopics, so changing one means
        // changing the others.
        params.put("size", "20");
        retrofit.create(ClassCircleApi.class).getAllTopicInfo(params).enqueue(new TopicCallback());
    }

    /**
     * For page 0 the adapter is created or refilled; for later pages rows are appended. For
     * example, if page 0 returns 12 rows, the adapter holds 12 and paging stops; if page 1 returns
     * 20 rows, they are appended and load-more stays enabled.
     */
    private void showTopics(List<AppAdData> list) {
        if (page == 0) {
            if (list != null && list.size() > 0) {
                hideLoading();
                // On the first load the adapter takes the list directly and the click listener is
                // attached once; the else branch is a refresh, which also ends the pull animation.
                if (adapter == null) {
                    adapter = new TopicAdapter(activity, R.layout.classa_alltopic_list_item, list);
                    recyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListener(itemClickListener);
                } else {
                    adapter.clear();
                    adapter.addData(list);
                    adapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                }
                // A short batch means the server has nothing further. A full batch of 20 leaves
                // paging on, and a following empty reply arrives as code 10002.
                if (list.size() < 20) {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                }
            } else {
                showStateView(STATE_NULL);
            }
        } else {
            if (list != null && list.size() > 0) {
                // Exactly 20 rows only completes this load step, so the next scroll can request
                // another page.
                if (list.size() >= 20) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                }
                adapter.addData(list);
                adapter.notifyDataSetChanged();
            } else {
                CommonUtils.showShortToast(activity, "数据加载完毕");
            }
        }
    }

    private ItemEventListener.OnItemClickListener itemClickListener = new ItemEventListener.OnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            Map<String, String> params = new HashMap<>();
            // Relies on the teacher having at least one role, because it reads the first entry.
            params.put("role", teacherData.getRoles().get(0).getRolename() + "");
            // The click position is one ahead of the data index, so position - 1 selects the
            // clicked item, e.g. position 3 maps to the fourth element at index 2.
            params.put("name", adapter.getData().get(position - 1).getTitle() + "");
            MobclickAgent.onEvent(activity, "topic_detail_enter", params);
            Intent intent = new Intent(activity, TopicDetailsActivity.class);
            intent.putExtra("topicInfoId", adapter.getData().get(position - 1).getTopicID());
            activity.startActivity(intent);
            transitionForward();
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    };

    @Override
    public void onRefresh() {
        // Resetting to 0 makes showTopics clear and replace the existing rows.
        page = 0;
        loadTopics();
    }

    @Override
    public void onLoadMore() {
        // The page is incremented before the request and rolled back by TopicCallback if the
        // request fails.
        page++;
        loadTopics();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Retrying from the state view always reloads the first page.
        page = 0;
        loadTopics();
    }

    @Override
    public void showLoading() {
        super.showLoading();
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showStateView(int viewTag) {
        super.showStateView(viewTag);
        switch (viewTag) {
            // Error and failure keep the list visible so rows already loaded stay on screen; only
            // the empty state hides it.
            case STATE_ERROR:
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(activity, "接口响应失败");
                break;
            case STATE_NULL:
                recyclerView.setVisibility(View.GONE);
                break;
            case STATE_FAILURE:
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(activity, "请求失败");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    private class TopicCallback extends AppResponseCallback<AppAdAndroidData> {
        @Override
        public void handleResponse(Call<AppAdAndroidData> call, Response<AppAdAndroidData> response) {
            // Runs first on every reply, so the list becomes visible even when STATE_NULL then
            // hides it again.
            hideLoading();
            if (response != null && response.body() != null) {
                AppAdAndroidData data = response.body();
                // 10000 with data goes to showTopics, and 10000 with an empty list changes nothing
                // further. 10002 is treated as no more data. Any other code counts as failure.
                switch (data.getRtnCode()) {
                    case 10000:
                        if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                            showTopics(data.getRtnData());
                        }
                        break;
                    case 10002:
                        // On the first page this shows the empty state; on later pages it just
                        // stops further loading.
                        if (page == 0) {
                            showStateView(STATE_NULL);
                        } else {
                            recyclerView.setNoMore(true);
                            CommonUtils.showShortToast(activity, "数据加载完毕");
                        }
                        break;
                    default:
                        rollbackLoadMore();
                        showStateView(STATE_FAILURE);
                        break;
                }
            } else {
                rollbackLoadMore();
                showStateView(STATE_FAILURE);
            }
        }

        @Override
        public void handleFailure(Call<AppAdAndroidData> call, Throwable throwable) {
            hideLoading();
            rollbackLoadMore();
            showStateView(STATE_FAILURE);
        }

        /**
         * Undoes the increment from onLoadMore so the next scroll requests the same page again,
         * and ends the load-more footer. Page 0 has no load-more in progress, so it is left alone.
         */
        private void rollbackLoadMore() {
            if (page > 0) {
                page--;
                recyclerView.loadMoreComplete();
            }
        }
    }

    private class TopicAdapter extends BaseRecyclerAdapter<AppAdData> {

        public TopicAdapter(Context context, int layoutId, List<AppAdData> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, AppAdData item, int position) {
            // A null title shows as blank; otherwise it is wrapped in # marks, e.g. "Reading"
            // becomes "#Reading#".
            holder.setText(R.id.fm_main_finder_list_item_desc_one, item.getTitle() == null ? "" : "#" + item.getTitle() + "#");
            // A null join count shows as blank rather than "null".
            holder.setText(R.id.all_topic_preview_num, item.getJoins() == null ? "" : item.getJoins() + "人次参与");
            holder.setImageUrl(R.id.img_topic_state, item.getCover(), false, R.drawable.default_img_long, R.drawable.default_img_long);
            if (item.getIsGq() == 1) {// 过期
                holder.setImageResource(R.id.all_topic_go_image, R.drawable.mark_end_icon);
                holder.setText(R.id.all_topic_attend_num, "已截止");
            } else {// 正在进行
                // A negative day count shows as blank, so only 0 or more produces "N天后结束".
                holder.setText(R.id.all_topic_attend_num, item.getEndDays() >= 0 ? item.getEndDays() + "天后结束" : "");
                holder.setImageResource(R.id.all_topic_go_image, R.drawable.mark_go_icon);
            }
            // Only type 2 shows the img_topic marker; views are set in both branches because
            // holders are recycled.
            if (item.getType() == 2) {
                holder.setVisible(R.id.img_topic, true);
            } else {
                holder.setVisible(R.id.img_topic, false);
            }
            // The iv_list_by_topic badge shows only when getIsGf is 0, and is hidden explicitly so
            // a recycled row does not keep it.
            if (item.getIsGf() == 0) {
                holder.setVisible(R.id.iv_list_by_topic, true);
            } else {
                holder.setVisible(R.id.iv_list_by_topic, false);
            }
        }
    }
}

/*
 * Shows the prize ranking for one topic. initData reads giftNum, topicId, topicType and an
 * optional TopicDetailsBean from the launching intent, shows loading, and calls requestRankData.
 * That method sends the three numbers through Retrofit, and TopicRankCallback turns the reply code
 * into either the list (showRankList) or an empty or failure state view. topicType is shared with
 * the row adapter, where it picks between like-count and day-count wording. topicId is reused for
 * the share URL and for the avatar tap that opens a user's home page. The right title button opens
 * a web page about the prizes, with share extras.
 */
package com.telvorix.educationinformation.activity.find;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.main.WebViewActivity;
import com.telvorix.educationinformation.activity.mine.HomePageActivity;
import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.bean.find.TopicDetailsBean;
import com.telvorix.educationinformation.bean.find.TopicRankBean;
import com.telvorix.educationinformation.bean.find.TopicRankData;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.common.MainApplication;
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
 * 话题获奖榜
 */
public class TopicPrizesActivity extends BaseBussActivity implements XRecyclerView.LoadListener {
    private XRecyclerView recyclerView;
    private TopicRankAdapter rankAdapter;
    /**
     * These three default to 0 until initData reads them from the intent; 0 is also what gets sent
     * if an extra is missing.
     */
    private int giftNum = 0;
    private int topicId = 0;
    private int topicType = 0;
    /**
     * May be null when the launching intent carried no TopicDetailsBean; the share button then
     * falls back to topicId and sends no title or image.
     */
    private TopicDetailsBean topicDetails;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.fm_mydynamic);
        activity = this;
        setShowTitleBar(true);
        setAutoInitToast(false);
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
        recyclerView.setLoadingListener(this);
        recyclerView.setPullRefreshEnabled(false); //禁用下拉刷新
        // Neither gesture is available, so the whole ranking comes from the single request made in
        // initData.
        recyclerView.setLoadingMoreEnabled(false); //禁用加载更多
        rightButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share link is built from the intent's topicId; for example, topicId 42 gives
                // staticBasePath + "topic/42.html".
                String prefixUrl = MainApplication.staticBasePath + "topic/";
                String topicId = TopicPrizesActivity.this.topicId + ".html";

                String shareUrl = prefixUrl + topicId;
                Intent intent = new Intent(activity, WebViewActivity.class);
                // Uses the details bean's topic id when present, otherwise the intent's topicId;
                // the t parameter is the current time, so each opened URL is different.
                intent.putExtra("URL", AppConfig.defaultApiBaseUrl + "/EducationInformation/mobile/getTopicInfoWeb.do?topicInfoId="
                        + (TopicPrizesActivity.this.topicDetails != null ? TopicPrizesActivity.this.topicDetails.getTopicId() : TopicPrizesActivity.this.topicId)
                        + "&t=" + System.currentTimeMillis());
                intent.putExtra("isShare", true);
                intent.putExtra("isNewUrl", true);
                intent.putExtra("share_url", shareUrl);
                // Share image and titles are added only when details are known; the title is
                // wrapped in # marks for display, while share_title is plain.
                if (TopicPrizesActivity.this.topicDetails != null) {
                    intent.putExtra("share_image_url", TopicPrizesActivity.this.topicDetails.getCover());
                    intent.putExtra("title", "#" + TopicPrizesActivity.this.topicDetails.getTitle() + "#");
                    intent.putExtra("share_title", TopicPrizesActivity.this.topicDetails.getTitle());
                    intent.putExtra("share_text", "周边的小朋友、老师都参与该话题，快与他们一起畅聊分享吧！");
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("获奖榜");
        rightButtonText.setVisibility(View.VISIBLE);
        rightButtonText.setText("获奖说明");

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        Intent intent = getIntent();
        // Missing int extras fall back to 0 through getIntExtra's default.
        if (intent != null) {
            giftNum = intent.getIntExtra("giftNum", 0);
            topicId = intent.getIntExtra("topicId", 0);
            topicType = intent.getIntExtra("topicType", 0);
            topicDetails = (TopicDetailsBean) intent.getExtras().getSerializable("TopicDetailsBean");
        } else {
            finish();
        }
        // Loading stays visible until the callback hides it, on both success and failure.
        showLoading();
        requestRankData();
    }

    /**
     * 请求排行榜数据
     */
    private void requestRankData() {
        // The request carries exactly the three values read from the intent, under the same key
        // names.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("giftNum", giftNum);
        map.put("topicId", topicId);
        map.put("topicType", topicType);
        ClassCircleApi api = retrofit.create(ClassCircleApi.class);
        Call<TopicRankData> call = api.getTopicProductionPrizeRank(map);
        // enqueue runs the call asynchronously and returns at once; the result arrives later
        // through TopicRankCallback.
        call.enqueue(new TopicRankCallback());
    }

    /**
     * 榜单
     *
     * @param dataList
     */
    public void showRankList(List<TopicRankBean> dataList) {
        // An empty or null list shows the empty state; the callback also checks for emptiness
        // before calling this.
        if (dataList == null || dataList.size() <= 0) {
            showStateView(STATE_NULL);
            return;
        }

        hideLoading();
        // The first call creates and attaches the adapter; later calls clear it and add the new
        // rows, so the list is replaced rather than extended.
        if (rankAdapter == null) {
            if (rankAdapter == null) {
                rankAdapter = new TopicRankAdapter(activity, R.layout.item_my_topic_prizes, dataList);
                recyclerView.setAdapter(rankAdapter);
            } else {
                rankAdapter.clear();
                rankAdapter.replaceData(dataList);
                rankAdapter.notifyDataSetChanged();
                recyclerView.refreshComplete();
            }
        } else {
            rankAdapter.clear();
            rankAdapter.addData(dataList);
            rankAdapter.notifyDataSetChanged();
            recyclerView.refreshComplete();
        }
        // With fewer than 20 rows the list is marked as having no more data and a toast is shown;
        // for example, 19 rows triggers both, while 20 or more triggers neither.
        if (dataList.size() < 20) {
            recyclerView.setNoMore(true);
            CommonUtils.showShortToast(activity, "数据加载完毕");
        }
    }

    /**
     * 列表Adapter
     *
     * @ClassName: TopicRankAdapter
     */
    public class TopicRankAdapter extends BaseRecyclerAdapter<TopicRankBean> {
        public TopicRankAdapter(Context context, int layoutResId, List<TopicRankBean> data) {
            super(context, layoutResId, data);
        }

        /**
         * Only appends through addData; it acts as a replacement only when clear was called first.
         */
        public void replaceData(List<TopicRankBean> data) {
            addData(data);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final TopicRankBean bean, int position) {
            // 排名
            switch (bean.getRank()) {
                case 1:
                    holder.setVisible(R.id.iv_trank_redflower, true);
                    holder.setVisible(R.id.tv_trank_redflower, false);
                    holder.setImageResource(R.id.iv_trank_redflower, R.drawable.rank_1_icon);
                    holder.setBackgroundRes(R.id.fl_rank_head_bg, R.drawable.rank_head_first_50);
                    break;
                case 2:
                    holder.setVisible(R.id.iv_trank_redflower, true);
                    holder.setVisible(R.id.tv_trank_redflower, false);
                    holder.setImageResource(R.id.iv_trank_redflower, R.drawable.rank_2_icon);
                    holder.setBackgroundRes(R.id.fl_rank_head_bg, R.drawable.rank_head_second_50);
                    break;
                case 3:
                    holder.setVisible(R.id.iv_trank_redflower, true);
                    holder.setVisible(R.id.tv_trank_redflower, false);
                    holder.setImageResource(R.id.iv_trank_redflower, R.drawable.rank_3_icon);
                    holder.setBackgroundRes(R.id.fl_rank_head_bg, R.drawable.rank_head_third_50);
                    break;
                default:
                    holder.setVisible(R.id.iv_trank_redflower, false);
                    holder.setVisible(R.id.tv_trank_redflower, true);
                    holder.setText(R.id.tv_trank_redflower, bean.getRank() + "");
                    holder.setBackgroundRes(R.id.fl_rank_head_bg, R.color.white);
                    break;
            }
            // 头像
            holder.setImageUrl(R.id.civ_rank_headview, bean.getUserPhotoPath(),
                    true, R.drawable.user_head_img_default,
                    R.drawable.user_head_img_default);
            // 用户名字
            holder.setText(R.id.tv_redflower_senername, bean.getUserName() == null ? ""
                    : bean.getUserName());
            // 点赞数或坚持天数
            if (topicType == 1) {
                holder.setText(R.id.tv_redflower_sendnum, bean.getVoteCount() + "个点赞");
            } else {
                holder.setText(R.id.tv_redflower_sendnum, "坚持了" + bean.getVoteCount() + "天");
            }

            // Tapping the avatar opens that user's home page with type 3 and this topic's id.
            holder.setOnClickListener(R.id.civ_rank_headview, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, HomePageActivity.class);
                    intent.putExtra("name", bean.getUserName());
                    intent.putExtra("photo", bean.getUserPhotoPath());
                    intent.putExtra("type", 3);
                    intent.putExtra("topicId", topicId);
                    intent.putExtra("userid", bean.getUserId());
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Resets the inherited toastType counter to 0; onLoadMore below adds 1 to it.
        toastType = 0;
    }

    @Override
    public void onLoadMore() {
        toastType = toastType + 1;
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // A retry starts the counter from 0 again, after the base class has handled the retry.
        toastType = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 排行榜 Callback
     */
    private class TopicRankCallback extends AppResponseCallback<TopicRankData> {

        @Override
        public void handleResponse(Call<TopicRankData> call, Response<TopicRankData> response) {
            // Loading is hidden first, so every path below, including the early returns, ends with
            // it hidden.
            hideLoading();
            // A null response or body returns without a state view, leaving the screen blank.
            if (response == null || response.body() == null) {
                return;
            }
            TopicRankData data = response.body();
            if (data == null) {
                return;
            }
            // Code 10000 with rows shows the list, and 10000 with no rows shows the empty state;
            // 10002 also shows empty; any other code shows failure.
            if (data.getRtnCode() == 10000) {
                if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                    showRankList(data.getRtnData());
                } else {
                    showStateView(STATE_NULL);
                }
                // 暂无排名
            } else if (data.getRtnCode() == 10002) {
                showStateView(STATE_NULL);
            } else {
                showStateView(STATE_FAILURE);
            }
        }

        @Override
        public void handleFailure(Call<TopicRankData> call, Throwable throwable) {
            // A network or parse error shows the failure state, from which onRetry can be
            // triggered.
            hideLoading();
            showStateView(STATE_FAILURE);
        }
    }
}

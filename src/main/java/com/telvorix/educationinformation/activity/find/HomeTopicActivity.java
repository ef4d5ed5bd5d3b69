/*
 * Shows a feed of topic productions: a header holding an auto-scrolling banner and a horizontal
 * strip of topic cards, above a paged list with pull-to-refresh and load-more. initData starts the
 * header request and the first page request. HomeTopicCallback fills the banner and cards through
 * homeTopicData, and TopicInfoCallback passes each page to showTopicList, with the inherited
 * toastType field used as the page number. Item actions return through the TopicActionListener
 * methods: likes go through LikeCallback into applyVote, and deletes and gifts go through the
 * more-menu, checked against the gift list and balance reloaded on each resume. Positions from the
 * list and from RxBus events run two ahead of data indices, so each data lookup by position
 * subtracts two.
 */
package com.telvorix.educationinformation.activity.find;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnykov.fab.FloatingActionButton;
import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.main.ContentActivity;
import com.telvorix.educationinformation.activity.mine.HomePageActivity;
import com.telvorix.educationinformation.activity.mine.MyWalletActivity;
import com.telvorix.educationinformation.adapter.sub.TopicInfoMultiAdapter;
import com.telvorix.educationinformation.adapter.viewpager.ViewPagerAdapter;
import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.DsBean;
import com.telvorix.educationinformation.bean.data.DsData;
import com.telvorix.educationinformation.bean.data.SendDsData;
import com.telvorix.educationinformation.bean.data.TopicsBean;
import com.telvorix.educationinformation.bean.find.CPhotoBean;
import com.telvorix.educationinformation.bean.find.HomeTopicData;
import com.telvorix.educationinformation.bean.find.TopicInfoBean;
import com.telvorix.educationinformation.bean.find.TopicInfoData;
import com.telvorix.educationinformation.bean.find.VoteBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.component.CustomGridRecycle.CustomGridPop;
import com.telvorix.educationinformation.component.ShareDialog;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.component.autoviewpager.AutoScrollViewPager;
import com.telvorix.educationinformation.component.xrecycleview.CustomLinearLayoutManager;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 话题活动
 */

public class HomeTopicActivity extends BaseBussActivity implements View.OnClickListener, TopicInfoMultiAdapter.TopicActionListener, CustomGridPop.SendListener, ShareDialog.DynamicCallback, XRecyclerView.LoadListener{
    /**
     * Floating button that opens the release screen; showTopicList makes it visible, and every
     * showStateView call hides it again.
     */
    private FloatingActionButton actionButton;
    private FrameLayout bannerLayout;
    /**
     * Holds one indicator dot per banner page; showBanner rebuilds it and selectPoint recolours
     * it.
     */
    private LinearLayout pointContainer;
    private AutoScrollViewPager bannerPager;
    private LinearLayout topicEntryLayout;
    private RecyclerView topicRecyclerView;

    /**
     * Main pull-to-refresh list; headView is added as its header, and this activity is its load
     * listener.
     */
    private XRecyclerView topicList;
    private TopicInfoMultiAdapter topicAdapter;
    private TopicCardAdapter topicCardAdapter;

    /**
     * Gift choices from the last RewardListCallback success; the reward option opens the gift
     * popup only when this is non-empty.
     */
    private List<DsBean> rewardList;

    /**
     * Kept as a field so the recharge button's click listener, created before the dialog is
     * assigned, can dismiss it.
     */
    private Dialog rechargeDialog;
    /**
     * Shown by onSend before a gift request and dismissed in both SendGiftCallback outcomes.
     */
    private Dialog loadingDialog;
    private CustomGridPop giftPop;

    /**
     * Assigned only when the header response has a non-empty rtnData; showBanner and
     * showTopicCards read it without a null check, so they run only after that assignment.
     */
    private HomeTopicData homeTopicData;
    private TopicPagerAdapter bannerAdapter;
    private View headView;

    /**
     * Topic picked last through share or the more-menu; onSelected, sendGift and the reward branch
     * read it, so one of those entry points must set it first.
     */
    private TopicInfoBean shareTopic;
    private ImageView[] pointViews;

    /**
     * Gift balance, set from the reward-list total and replaced by the first value of a successful
     * gift response; onSend compares each gift count against it.
     */
    private int balance;
    /**
     * Count of the gift in flight, saved by onSend so SendGiftCallback can add it to the item's
     * vote sum.
     */
    private int flowerCount;

    /**
     * List position of the item being rewarded, saved when the gift popup opens; SendGiftCallback
     * subtracts two to reach the data index.
     */
    private int pendingPosition;

    /**
     * Streams returned by RxBus.register; each is passed back with the same topic name in
     * onDestroy.
     */
    private Observable<String> flowerRefreshSubscription;
    private Observable<String> homeRefreshSubscription;
    private Observable<Integer> deleteRefreshSubscription;

    /**
     * ViewPager滑动监听事件
     */
    private ViewPager.OnPageChangeListener bannerPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // In loop mode the pager position can far exceed the banner count; selectPoint reduces
            // it to a dot index.
            selectPoint(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Blocks a second like request while one is in flight; set false before the call and set true
     * again when its callback finishes, on success or failure.
     */
    private boolean likeEnabled = true;

    /**
     * The layout must be set before findViews looks views up, and activity is assigned here
     * because the helpers and inner classes below use it as their context.
     */
    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.fm_my_topic);
        activity = this;
        setShowTitleBar(true);
        setAutoInitToast(true);
    }

    @Override
    public void findViews() {
        super.findViews();
        initToastViews();
        topicList = findViewById(R.id.pull_view_class_clrcle);
        actionButton = findViewById(R.id.dynamic_action_button);
        // The header is inflated with no parent and joins the list only in initData, so its child
        // views are looked up on headView rather than through the activity.
        headView = LayoutInflater.from(activity).inflate(R.layout.fm_home_topic_head,null);
        bannerLayout = (FrameLayout) headView.findViewById(R.id.home_topic_viewpager_layout);
        bannerPager = (AutoScrollViewPager) headView.findViewById(R.id.home_topic_viewpager);
        pointContainer = (LinearLayout) headView.findViewById(R.id.home_topic_story_master);
        topicRecyclerView = (RecyclerView) headView.findViewById(R.id.rv_topic);
        topicEntryLayout = (LinearLayout) headView.findViewById(R.id.fm_schooldynamic_topic);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        topicList.setLoadingListener(this);
        topicEntryLayout.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        // Links the floating button to the list's scrolling so it reacts as the list moves.
        actionButton.attachToRecyclerView(topicList);
    }

    @Override
    public void initData() {
        super.initData();
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        topicList.setLayoutManager(layoutManager);
        // The layout manager is set before the header is added; the header is why list positions
        // run two ahead of data indices.
        topicList.addHeaderView(headView);

        // The card strip scrolls horizontally inside the vertical list's header.
        CustomLinearLayoutManager topicLayoutManager = new CustomLinearLayoutManager(activity);
        topicLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topicRecyclerView.setLayoutManager(topicLayoutManager);

        titleText.setText("话题活动");
        HashMap<String,String> maps = new HashMap<>();
        // Reads the first role, so teacherData must hold at least one role; the same lookup recurs
        // in each analytics call below.
        maps.put("role",""+teacherData.getRoles().get(0).getRolename());
        MobclickAgent.onEvent(activity, "topic_index_enter",maps);
        // The loading state hides the list until TopicInfoCallback calls hideLoading; the header
        // and first page are then requested at once, and their callbacks may finish in either
        // order.
        showLoading();
        loadHomeTopics();
        loadTopicList();
        // Another screen posting to this topic triggers a full reload from the first page.
        homeRefreshSubscription = RxBus.get().register("HOME_PUBLIC_PRODUCTION_REFRESH", String.class);
        homeRefreshSubscription.subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onProductionRefresh((String) o);
            }

            public void onProductionRefresh(String result) {
                // Resetting the page to 0 makes showTopicList replace the list instead of
                // appending.
                toastType = 0;
                loadTopicList();
            }

        });

        deleteRefreshSubscription = RxBus.get().register("SCHOOL_HOME_PRODUCTION_DELETE_REFRESH", Integer.class);
        deleteRefreshSubscription.subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onProductionDeleted((Integer) o);
            }

            public void onProductionDeleted(Integer position) {
                // Positions from this event count two leading rows ahead of the data, so the data
                // index is position - 2. The check admits positions 2 through size + 1, which keeps
                // the index between 0 and size - 1. For example, with 5 items, position 6 removes
                // index 4.
                if (position != null && position > 1 && topicAdapter != null && topicAdapter.getData().size() >= position - 1) {
                    topicAdapter.getData().remove(position - 2);
                    topicAdapter.notifyDataSetChanged();

                }
            }

        });

        // Messages carry a list position and counts as comma-separated integers; the position is
        // reduced by two to index the data.
        flowerRefreshSubscription = RxBus.get().register("HOME_PRODUCTION_FLOWER_REFRESH", String.class);
        flowerRefreshSubscription.subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onFlowerRefresh((String) o);
            }

            private void onFlowerRefresh(String result) {
                if (!StringUtil.isEmpty(result)) {
                    // Three parts, for example "5,0,1", call applyVote(3, 1), marking item 3 as
                    // voted and adding one to its vote sum; two parts, for example "5,3", add 3 to
                    // item 3's vote sum.
                    String[] split = result.split(",");
                    try {
                        if (split.length == 3) {
                            applyVote(Integer.parseInt(split[0]) - 2, Integer.parseInt(split[2]));
                        } else if (split.length == 2) {
                            topicAdapter.getData().get(Integer.parseInt(split[0]) - 2).setVoteSum(
                                    topicAdapter.getData().get(Integer.parseInt(split[0]) - 2).getVoteSum() + Integer.parseInt(split[1]));
                            topicAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Header data is looked up by school only; HomeTopicCallback handles the result.
     */
    private void loadHomeTopics(){
        Map<String, Object> maps = new HashMap<>();
        maps.put("schoolId", teacherData.getSchoolid());
        Call<HomeTopicData> call = retrofit.create(ClassCircleApi.class).getTopicInfoAd(maps);
        call.enqueue(new HomeTopicCallback());
    }

    /**
     * Hides the whole topic entry when there are no topics; otherwise it builds the card adapter
     * once and later refills that same instance.
     */
    private void showTopicCards(){
        if (homeTopicData.getTopics() == null ||homeTopicData.getTopics().size() == 0){
            topicEntryLayout.setVisibility(View.GONE);
            return;
        }
        topicEntryLayout.setVisibility(View.VISIBLE);
        // The adapter is re-set in both branches, so the strip always shows the current card
        // adapter.
        if (topicCardAdapter == null){
            topicCardAdapter = new TopicCardAdapter(activity, R.layout.fm__schooldy_topic_item, homeTopicData.getTopics());
        }else{
            topicCardAdapter.clear();
            topicCardAdapter.addData(homeTopicData.getTopics());
            topicCardAdapter.notifyDataSetChanged();
        }
        topicRecyclerView.setAdapter(topicCardAdapter);
    }

    /**
     * The page number comes from toastType and the page size is fixed at 20, which showTopicList
     * uses to decide whether more pages exist.
     */
    public void loadTopicList(){
        Map maps = new HashMap<>();
        maps.put("userId", teacherData.getUsersid());
        maps.put("schoolId", teacherData.getSchoolid());
        maps.put("page", toastType+"");
        maps.put("size", "20");
        Call<TopicInfoData> call = retrofit.create(ClassCircleApi.class).getNewTopicProductions(maps);
        call.enqueue(new TopicInfoCallback());
    }

    /**
     * Page 0 replaces the list and later pages append to it; a page shorter than 20 items marks
     * the end and shows a done toast. For example, a first page of 12 items sets no-more at once.
     */
    public void showTopicList(List<TopicInfoBean> list){
        actionButton.setVisibility(View.VISIBLE);
        // The first call creates the adapter with this list; a refresh clears it, refills it and
        // ends the pull-to-refresh.
        if (toastType == 0){
            if (list != null && list.size() > 0){
                topicList.setVisibility(View.VISIBLE);
                if (topicAdapter == null){
                    topicAdapter = new TopicInfoMultiAdapter(activity, list, 0,1,teacherData.getTeacherid(),false);
                    topicList.setAdapter(topicAdapter);
                }else{
                    topicAdapter.clear();
                    topicAdapter.addData(list);
                    topicAdapter.notifyDataSetChanged();
                    topicList.refreshComplete();
                }
                if (list.size() < 20){
                    topicList.setNoMore(true);
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                }
            }else{
                showStateView(STATE_NULL);
            }
        }else{
            if (list != null && list.size() > 0){
                // A full page of 20 items only ends the load-more spinner, while a shorter page
                // also disables further loads.
                if (list.size() >= 20){
                    topicList.loadMoreComplete();
                }else{
                    topicList.setNoMore(true);
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                }
                topicAdapter.addData(list);
                topicAdapter.notifyDataSetChanged();
            }else{
                CommonUtils.showShortToast(activity, "数据加载完毕");
            }
        }
        // Runs after either branch so the adapter, new or reused, reports item actions back to
        // this activity.
        topicAdapter.setListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from the topic entry row open the full topic list, and clicks from the floating
        // button open the release screen; both use the forward transition.
        switch (v.getId()) {
            case R.id.fm_schooldynamic_topic:
                Intent intent = new Intent(activity, AllTopicInfoActivity.class);
                startActivity(intent);
                transitionForward();
                break;
            case R.id.dynamic_action_button:
                //发布话题
                startActivityOf(ReleaseTopicVideoActivity.class);
                transitionForward();
                break;
        }
    }

    /**
     * Hides the banner when there are no banner items; otherwise it starts a looping,
     * auto-scrolling pager with a 3000 ms interval and rebuilds one dot per item.
     */
    public void showBanner(){
        if (homeTopicData.getRtnData() == null || homeTopicData.getRtnData().size() == 0){
            bannerLayout.setVisibility(View.GONE);
            return;
        }
        bannerLayout.setVisibility(View.VISIBLE);
        bannerAdapter = new TopicPagerAdapter(activity, homeTopicData.getRtnData(), R.layout.club_sleep_story_viewpager_item);
        // Loop mode makes the adapter report Integer.MAX_VALUE pages and map each position back by
        // modulo, so paging can continue in either direction.
        bannerPager.setAdapter(bannerAdapter.setLoopEnabled(true));
        bannerPager.setVisibility(View.VISIBLE);
        bannerPager.startAutoScroll();
        bannerPager.setInterval(3000);
        bannerPager.setOnPageChangeListener(bannerPageListener);
        // The dot array is sized to the banner count and the container is emptied first, so a
        // repeated header load does not leave old dots behind.
        pointViews = new ImageView[homeTopicData.getRtnData().size()];
        pointContainer.removeAllViews();
        for (int i = 0; i < homeTopicData.getRtnData().size(); i++) {
            // The first dot starts selected, matching page 0.
            if (i == 0) {
                pointViews[i] = this.createPointView(R.drawable.icon_point_pre_1);
            } else {
                pointViews[i] = this.createPointView(R.drawable.icon_point_1);
            }
            pointContainer.addView(pointViews[i], i);
        }
        pointContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 创建圆点View
     */
    public ImageView createPointView(int resId) {

        ImageView point = (ImageView) this.getLayoutInflater().inflate(R.layout.club_school_introduce_point, null);
        point.setImageResource(resId);
        return point;
    }

    /**
     * Highlights one dot and resets the others; it returns early when no banner data is loaded.
     */
    private void selectPoint(int position) {
        if (homeTopicData == null || homeTopicData.getRtnData() == null || homeTopicData.getRtnData().size() <= 0) {
            return;
        }
        // Maps a looping pager position onto a dot; with 3 banners, position 7 gives index 1.
        int index = position % homeTopicData.getRtnData().size();
        pointViews[index].setImageResource(R.drawable.icon_point_pre_1);
        for (int i = 0; i < pointViews.length; i++) {
            if (i != index) {
                pointViews[i].setImageResource(R.drawable.icon_point_1);
            }
        }
    }

    /**
     * Pull-to-refresh restarts at page 0, so showTopicList replaces the list.
     */
    @Override
    public void onRefresh() {
        toastType = 0;
        loadTopicList();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; if it fails, endFailedLoad in TopicInfoCallback
        // steps it back.
        toastType++;
        loadTopicList();
    }

    /**
     * Retry from the state view starts again at page 0.
     */
    @Override
    public void onRetry() {
        super.onRetry();
        toastType = 0;
        loadTopicList();
    }

    /**
     * The list is hidden while the loading view shows, and hideLoading brings it back.
     */
    @Override
    public void showLoading() {
        super.showLoading();
        topicList.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        topicList.setVisibility(View.VISIBLE);
    }

    /**
     * After the base state view is shown, the list is kept visible on failures so existing rows
     * stay on screen, and hidden when there is no data.
     */
    @Override
    public void showStateView(int type) {
        super.showStateView(type);
        switch (type) {
            case STATE_FAILURE:
                topicList.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(activity, "请求失败");
                break;
            case STATE_NULL:
                topicList.setVisibility(View.GONE);
                break;
            case STATE_ERROR:
                topicList.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(activity, "接口响应失败");
                break;
            default:
                break;
        }
        // Runs for every state, so the floating button stays hidden until showTopicList shows a
        // page.
        actionButton.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the gift list and balance each time the screen returns to the
        // foreground, including after the wallet screen opened from onSend.
        loadUserVoteInfo();
        MobclickAgent.onPageStart("话题活动");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("话题活动");
        MobclickAgent.onPause(this);
    }

    public void loadUserVoteInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", teacherData.getUsersid() + "");
        // The user id is sent both as userId and as groupId.
        params.put("groupId", teacherData.getUsersid() + "");
        Call<DsData> call = retrofit.create(EducationApi.class).getRewardGifts(params);
        call.enqueue(new RewardListCallback());
    }

    /**
     * Called back by ShareDialog; it needs shareTopic from onShareClick and opens the share screen
     * with that bean and flag 1.
     */
    @Override
    public void onSelected() {
        if (shareTopic == null) {
            CommonUtils.showShortToast(activity, "分享失败");
            return;
        }
        Intent intent = new Intent(activity, ShareTopicPruActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("topicbean", shareTopic);
        bundle.putInt("flag", 1);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 打赏话题
     *
     * @param giftId 礼物ID
     */
    public void sendGift(int giftId) {
        // Uses shareTopic, set by onMoreClick before the gift popup opens, to fill the production,
        // receiver and topic fields.
        Map params = new HashMap<>();
        params.put("userID", teacherData.getUsersid() + ""); //发送者Id
        params.put("groupId", teacherData.getUsersid() + ""); //发送者Id
        params.put("userName", teacherData.getNickName()); //发送者名称
        params.put("schoolId", teacherData.getSchoolid() + "");
        if (!StringUtil.isEmpty(teacherData.getPhotopath())) {
            params.put("userPhoto", teacherData.getPhotopath());
        }
        params.put("giftId", giftId + ""); //礼物ID
        params.put("typeId", shareTopic.getProductionID() + "");//作品ID
        params.put("lucrer", shareTopic.getUserId() + "");//接收者ID
        params.put("themeTitle", shareTopic.getTopicTitle());//话题名称
        params.put("themeContent", shareTopic.getDnamicInfo());//说说内容
        params.put("schoolId", teacherData.getSchoolid());//学校ID
        // The cover is the first thumbnail of the photo list for type 1 or the video list for type
        // 2; other types, empty lists or a null first entry send no cover.
        List<CPhotoBean> medias = null;
        if (shareTopic.getType() == 1) {
            medias = shareTopic.getPhotoList();
        } else if (shareTopic.getType() == 2) {
            medias = shareTopic.getVideoList();
        }
        if (CommonUtils.isNotEmpty(medias)) {
            CPhotoBean photo = medias.get(0);
            if (photo != null) {
                params.put("themeCover", photo.getThumbpath()); //作品封面
            }
        }
        Call<SendDsData> call = retrofit.create(EducationApi.class).rewardTopic(params);
        call.enqueue(new SendGiftCallback());
    }

    /**
     * Each stream is released under the same topic name used in initData, so events stop reaching
     * this finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister("HOME_PUBLIC_PRODUCTION_REFRESH", homeRefreshSubscription);
        RxBus.get().unregister("SCHOOL_HOME_PRODUCTION_DELETE_REFRESH", deleteRefreshSubscription);
        RxBus.get().unregister("HOME_PRODUCTION_FLOWER_REFRESH", flowerRefreshSubscription);
    }

    /**
     * Like handler for one list item; it sends a vote request unless a request is already running
     * or the item is already voted.
     */
    @Override
    public void onPraiseClick(View view, TopicInfoBean bean, int position) {
        // A tap while a request is running is ignored without a message.
        if (likeEnabled) {
            HashMap<String, String> map = new HashMap<>();
            map.put("role", "" + teacherData.getRoles().get(0).getRolename());
            MobclickAgent.onEvent(activity, "topic_detail_list_like_continue", map);
            // The already-voted check runs after the analytics event, so the event is logged even
            // when no request follows.
            if (bean.getIsvote() == 1) {
                CommonUtils.showShortToast(activity, "今日已点赞，明天再来支持TA哟！");
                return;
            }
            // Disabled only once a request is certain, so the early return above leaves likes
            // enabled.
            likeEnabled = false;
            Map<String, Object> maps = new HashMap<>();
            maps.put("productionId", bean.getProductionID());
            maps.put("userId", teacherData.getUsersid());
            maps.put("loginId", teacherData.getUsersid());
            maps.put("userName", teacherData.getNickName() + "老师");
            if (!StringUtil.isEmpty(teacherData.getPhotopath())) {
                maps.put("userPhoto", teacherData.getPhotopath());
            }
            maps.put("voteSource", 1);
            maps.put("voteType", 1);
            maps.put("schoolId", teacherData.getSchoolid());
            maps.put("commentId", 0);
            maps.put("productionUserId", bean.getUserId());
            maps.put("themeContent", bean.getDnamicInfo());
            // The cover comes from the first photo's thumbnail, otherwise from the first video's
            // thumbnail; it is left out when empty.
            String cover = "";
            if (bean.getPhotoList() != null && bean.getPhotoList().size() > 0) {
                cover = bean.getPhotoList().get(0).getThumbpath();
            } else if (bean.getVideoList() != null && bean.getVideoList().size() > 0) {
                cover = bean.getVideoList().get(0).getThumbPath();
            }
            if (!StringUtil.isEmpty(cover)) {
                maps.put("themeCover", cover);
            }
            Call<AppData> call = retrofit.create(ClassCircleApi.class).saveProductionVotes(maps);
            // The list position is converted to a data index here, before it reaches applyVote.
            call.enqueue(new LikeCallback(view, position - 2, bean));
        }
    }

    /**
     * Handles the vote result for one item, updates its counts and animates the tapped view, which
     * must be a TextView.
     */
    private class LikeCallback extends AppResponseCallback<AppData> {
        private int position;
        private TopicInfoBean bean;
        private TextView tvLike;

        public LikeCallback(View view, int position, TopicInfoBean bean) {
            this.position = position;
            this.tvLike = (TextView) view;
            this.bean = bean;
        }

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (null != response && null != response.body()) {
                AppData responseData = response.body();
                if (null != responseData) {
                    int code = responseData.getRtnCode();
                    switch (code) {
                        case 10000:
                            CommonUtils.showShortToast(activity, "点赞成功");
                            // A result of "1" only marks the vote and adds to the sum; any other
                            // result also puts the current user at the front of the voter list and
                            // adds to the vote count.
                            if (responseData.getResult().equals("1")) {
                                applyVote(position, 1);
                            } else {
                                applyVote(position, 0);
                            }
                            // The animation runs only after a successful vote, never on a refusal
                            // or an error.
                            playLikeAnimation(tvLike, 0);
                            break;
                        case 10008:
                            CommonUtils.showShortToast(activity, "今日已点赞，明天再来支持TA哟！");
                            break;
                        default:
                            CommonUtils.showShortToast(activity, "点赞失败");
                            break;
                    }
                } else {
                    CommonUtils.showShortToast(activity, "点赞失败");
                }
            }
            // Reset outside the body checks, so a null response still re-enables likes.
            likeEnabled = true;
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            likeEnabled = true;
            CommonUtils.showShortToast(activity, "点赞失败");
        }
    }


    /**
     * Gift popup callback; it sends the gift when the balance covers the count, otherwise it
     * offers a recharge dialog.
     */
    @Override
    public void onSend(int count, int giftId) {
        // Equal values pass: with a balance of 10, a gift costing 10 is sent.
        if (balance >= count) {
            loadingDialog.show();
            // Saved before the request so the success handler knows how much to add to the vote
            // sum.
            flowerCount = count;
            sendGift(giftId);
        } else {
            // The recharge button closes this dialog and opens the wallet; the balance is then
            // reloaded by onResume on return.
            rechargeDialog = CommonUtils.createMoreDialog(activity, null, "当前余额不足，请充值！", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rechargeDialog.dismiss();
                    Intent intent = new Intent(activity, MyWalletActivity.class);
                    startActivity(intent);
                }
            }, true, false, false, null, null);
        }
    }


    /**
     * Marks the item at this data index as voted and adds one to its vote sum; type 0 also records
     * the current user in the voter list and adds one to the vote count.
     */
    private void applyVote(int position, int type) {
        TopicInfoBean topicInfoBean = topicAdapter.getData().get(position);
        topicInfoBean.setIsvote(1);
        // Builds a new voter list with the current user first, then the existing voters in order.
        if (type == 0) {
            List<VoteBean> voteBeans = new ArrayList<>();
            VoteBean bean = new VoteBean();
            bean.setUserName(teacherData.getNickName());
            bean.setUserPhoto(teacherData.getPhotopath());
            voteBeans.add(bean);
            if (topicInfoBean.getVoteList() != null && topicInfoBean.getVoteList().size() > 0) {
                for (VoteBean vote : topicInfoBean.getVoteList()) {
                    // Entries with the current user's name are skipped, so the user appears once;
                    // for example [A, Me, B] becomes [Me, A, B].
                    if (!vote.getUserName().equals(bean.getUserName())) {
                        voteBeans.add(vote);
                    }
                    LogUtils.logError("bean: " + bean.getUserName()
                            + "  flowerBean: " + vote.getUserName());
                }
            }
            topicInfoBean.setVoteCount(topicInfoBean.getVoteCount() + 1);
            topicInfoBean.setVoteList(voteBeans);
        }
        // The sum grows by one for both types, and a single notify redraws the list.
        topicInfoBean.setVoteSum(topicInfoBean.getVoteSum() + 1);
        topicAdapter.notifyDataSetChanged();
    }

    /**
     * Fades the view from opaque to transparent while scaling it to 1.2 times around its centre,
     * both over 400 ms.
     */
    private void playLikeAnimation(final TextView tvLike, int type) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(400);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(400);
        // false lets each child animation keep its own interpolator; with no fill-after set, the
        // view returns to its normal look when the set ends.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tvLike.startAnimation(animationSet);
    }

    /**
     * Opens the author's home page with type 3, passing the author and the topic and production
     * ids.
     */
    @Override
    public void onHeadClick(TopicInfoBean bean) {
        Intent intent = new Intent(activity, HomePageActivity.class);
        intent.putExtra("name", bean.getUserName());
        intent.putExtra("photo", bean.getUserphotoPath());
        intent.putExtra("type", 3);
        intent.putExtra("topicId", bean.getTopicId());
        intent.putExtra("produceId", bean.getProductionID());
        intent.putExtra("userid", bean.getUserId());
        startActivity(intent);
    }

    /**
     * Builds a share dialog for the item, whose cover is the first media thumbnail for types 1 and
     * 2.
     */
    @Override
    public void onShareClick(TopicInfoBean bean) {
        HashMap<String,String> map = new HashMap<>();
        map.put("role",""+teacherData.getRoles().get(0).getRolename());
        map.put("name",""+bean.getTopicTitle());
        MobclickAgent.onEvent(activity, "topic_detail_list_share_continue",map);
        if (bean == null) {
            return;
        }
        String imgUrl = "";
        int itemType = bean.getType();
        List<CPhotoBean> medias = null;
        if (itemType == 2) {
            medias = bean.getVideoList();
        } else if (itemType == 1) {
            medias = bean.getPhotoList();
        }
        if (CommonUtils.isNotEmpty(medias)) {
            CPhotoBean photo = medias.get(0);
            if (photo != null) {
                //itemType 1表示图片 ， 2表示视频
                if (StringUtil.isEmpty( photo.getThumbPath())){
                    imgUrl = photo.getThumbpath();
                }else{
                    imgUrl = photo.getThumbPath();
                }
            }

        }

        // Kept so onSelected can open the share screen after a channel is picked in the dialog.
        shareTopic = bean;
        String header = MainApplication.staticBasePath + "production/";
        // The page URL is the static base path plus "production/", the production id and ".html";
        // the current-millisecond query value makes each shared URL distinct.
        String url = header + bean.getProductionID() + ".html?t=" + System.currentTimeMillis();
        new ShareDialog(activity, url, bean.getTopicTitle(), "我是" + bean.getUserName() + "，正在参与“#" + bean.getTopicTitle() + "#”话题，快来给我点赞鼓励吧！",
                imgUrl, null, teacherData, false)
                .setToggle(true)
                .build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setCallback(this)
                .show();
    }

    @Override
    public void onContentLongClick(TopicInfoBean bean) {

    }

    /**
     * Opens the production detail with originType 9, passing the raw list position, not the data
     * index.
     */
    @Override
    public void onItemClick2(TopicInfoBean bean, int position) {
        Intent intent = new Intent(activity, TopicProductionDetailActivity.class);
        intent.putExtra("productionId", bean.getProductionID());
        intent.putExtra("topicId", bean.getTopicId());
        intent.putExtra("originType", 9);
        intent.putExtra("position", position);
        intent.putExtra("isCream",bean.getIsCream());
        this.startActivity(intent);
    }

    @Override
    public void onTitleClick(TopicInfoBean topicBeans) {

    }

    /**
     * Comment taps open the same detail screen, with the same extras, as an item tap.
     */
    @Override
    public void onCommentClick(TopicInfoBean bean, int position) {
        Intent intent = new Intent(activity, TopicProductionDetailActivity.class);
        intent.putExtra("productionId", bean.getProductionID());
        intent.putExtra("topicId", bean.getTopicId());
        intent.putExtra("originType", 9);
        intent.putExtra("position", position);
        intent.putExtra("isCream",bean.getIsCream());
        this.startActivity(intent);
    }

    /**
     * Opens the like-ranking fragment in ContentActivity and passes the whole bean as a
     * Serializable extra.
     */
    @Override
    public void onPraiseListClick(TopicInfoBean bean, int position) {
        HashMap<String,String> map = new HashMap<>();
        map.put("role",""+teacherData.getRoles().get(0).getRolename());
        MobclickAgent.onEvent(activity, "topic_detail_list_comment_continue",map);
        Intent intent = new Intent(activity, ContentActivity.class);
        intent.putExtra("key_title", "点赞贡献榜");
        intent.putExtra("key_fragment", "PORDUCTIONVOTES_FRAGMENT");
        intent.putExtra("originType", 9);
        intent.putExtra("position", position);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("TopicInfoBean", bean);
        intent.putExtras(mBundle);
        activity.startActivity(intent);
    }

    /**
     * Shows a bottom popup with one option: delete when the item belongs to the current teacher,
     * and reward otherwise.
     */
    @Override
    public void onMoreClick(TopicInfoBean bean, final int position) {
        HashMap<String,String> map = new HashMap<>();
        map.put("role",""+teacherData.getRoles().get(0).getRolename());
        MobclickAgent.onEvent(HomeTopicActivity.this.activity, "topic_detail_list_more_continue",map);
        shareTopic = bean;
        ArrayList<String> list = new ArrayList<>();
        // Ownership is decided by comparing the item's user id with the teacher id.
        if (bean.getUserId() == teacherData.getTeacherid().intValue()){
            list.add("删除");
        }else{
            list.add("打赏");
        }

        StringPopup pop = new StringPopup(activity, list);
        pop.showAtLocation(topicList, Gravity.BOTTOM, 0, 0);
        // Copied into a final local so the popup listener, which runs later, refers to this item.
        final TopicInfoBean topic = bean;
        pop.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
            @Override
            public void onSelected(ArrayList<String> list, int position2) {
                // Options are matched by how their label ends, and each branch starts its own
                // request or screen.
                if (list.get(position2).endsWith("删除")) {
                    Map<String, Object> maps = new HashMap<>();
                    maps.put("topicId", topic.getTopicId() + "");
                    maps.put("productionId", topic.getProductionID() + "");
                    Call<AppData> call = retrofit.create(ClassCircleApi.class).deleteProduction(maps);
                    // The raw list position is passed on, and DeleteTopicCallback converts it to a
                    // data index.
                    call.enqueue(new DeleteTopicCallback(1, position));
                } else if (list.get(position2).endsWith("举报")) {
                    Intent intent = new Intent(activity, SaveAccusationActivity.class);
                    intent.putExtra("objectId", topic.getProductionID());
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else if (list.get(position2).endsWith("打赏")){
                    HashMap<String,String> map = new HashMap<>();
                    map.put("role",""+teacherData.getRoles().get(0).getRolename());
                    map.put("name",""+shareTopic.getTopicTitle());
                    MobclickAgent.onEvent(activity, "topic_detail_more_reward_continue",map);
                    // Without a loaded gift list nothing opens; when one is loaded, the position
                    // is saved for SendGiftCallback before the popup shows.
                    if (CommonUtils.isNotEmpty(rewardList)){
                        pendingPosition = position;
                        giftPop = new CustomGridPop(activity, rewardList, HomeTopicActivity.this, balance);
                        giftPop.showAtLocation((View) findViewById(R.id.pull_view_class_clrcle), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
            }
        });
    }

    /**
     * Removes the deleted item from the list, after a success code, and reports the outcome in a
     * toast.
     */
    private class DeleteTopicCallback extends AppResponseCallback<AppData> {
        private int type, position;

        public DeleteTopicCallback(int type, int position) {
            this.type = type;
            this.position = position;
        }

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (null != response && null != response.body()) {
                AppData responseData = response.body();
                if (null != responseData) {
                    if (responseData.getRtnCode() == 10000) {
                        // The list position from onMoreClick minus two gives the data index of the
                        // deleted item.
                        topicAdapter.getData().remove(position - 2);
                        topicAdapter.notifyDataSetChanged();
                        CommonUtils.showShortToast(activity, "操作成功");
                    } else {
                        CommonUtils.showShortToast(activity, "操作失败");
                    }
                } else {
                    CommonUtils.showShortToast(activity, "操作失败");
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "操作失败");
        }
    }

    /**
     * Stores the gift list and balance only on code 10000; other codes leave the earlier values in
     * place.
     */
    private class RewardListCallback extends AppResponseCallback<DsData> {

        @Override
        public void handleResponse(Call<DsData> call, Response<DsData> response) {
            if (null != response && null != response.body()) {
                DsData responseData = response.body();
                if (null != responseData) {
                    int code = responseData.getRtnCode();
                    if (code == 10000) {
                        rewardList = responseData.getRtnData();
                        Long amount = responseData.getTotal();
                        if (amount != null){
                            // The total arrives as a Long and is narrowed to int; a null total
                            // keeps the previous balance.
                            balance = amount.intValue();
                        }
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<DsData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "获取礼物列表失败");
        }
    }

    /**
     * Finishes a gift request, updating the balance and the item's vote sum after a success.
     */
    private class SendGiftCallback extends AppResponseCallback<SendDsData> {

        @Override
        public void handleResponse(Call<SendDsData> call, Response<SendDsData> response) {
            // The loading dialog closes first, whatever the outcome.
            loadingDialog.dismiss();
            if (null != response && null != response.body()) {
                SendDsData responseData = response.body();
                if (null != responseData) {
                    int code = responseData.getRtnCode();
                    switch (code) {
                        case 10000:
                            List<Integer> inters = responseData.getRtnData();
                            if (CommonUtils.isNotEmpty(inters)){
                                // The first returned value becomes the new balance, so a later
                                // onSend checks against the server's figure.
                                int amount = inters.get(0);
                                balance = amount;
                                giftPop.dismiss();
                                // Adds the sent count to the vote sum of the item saved in
                                // pendingPosition, minus two for the data index.
                                topicAdapter.getData().get(pendingPosition - 2).setVoteSum(
                                        topicAdapter.getData().get(pendingPosition - 2).getVoteSum() + flowerCount);
                                topicAdapter.notifyDataSetChanged();
                                CommonUtils.showShortToast(activity, "发送礼物成功");
                            }
                            break;
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<SendDsData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "发送礼物失败");
        }
    }

    /**
     * Banner adapter; each page shows a topic cover and opens that topic's details when tapped.
     */
    public class TopicPagerAdapter extends ViewPagerAdapter<TopicsBean> {
        private int pageCount;
        private boolean loopEnabled;
        public TopicPagerAdapter(Context context, List<TopicsBean> list, int layoutId) {
            super(context, list, layoutId);
            // The real item count is fixed here from the list given at construction.
            pageCount = list.size();
            loopEnabled = false;
        }

        @Override
        public void destroyItemView(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Each page is inflated fresh, with no view reuse, and is removed again in
         * destroyItemView.
         */
        @Override
        public View createItemView(Context context, List<TopicsBean> list, int layoutId, int
                position, ViewGroup container, View convertView) {
            View view = LayoutInflater.from(context).inflate(layoutId, container, false);
            ImageView img = (ImageView) view.findViewById(R.id.club_sleep_story_viewpager_item_img);
            // Loop positions are mapped back to a real item before the lookup.
            final TopicsBean item = list.get(toRealPosition(position));
            GlideImageLoader.loadCenterCropImage(context, img, item.getCover(), R.drawable.default_img_long, R.drawable.default_img_long);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTopicDetail(item);
                }
            });
            container.addView(view, 0);
            // The page view's id is set to its pager position.
            view.setId(position);
            return view;
        }

        private void openTopicDetail(TopicsBean item){
            Intent intent = new Intent(activity, TopicDetailsActivity.class);
            intent.putExtra("topicInfoId", item.getTopicId());
            activity.startActivity(intent);
            transitionForward();
        }

        @Override
        public int getCount() {
            // In loop mode the pager is told there are Integer.MAX_VALUE pages, which
            // toRealPosition folds back onto the real items.
            return loopEnabled ? Integer.MAX_VALUE : pageCount;
        }

        /**
         * With 4 items and looping on, position 9 maps to item 1; with looping off, the position
         * is used as is.
         */
        private int toRealPosition(int position) {
            return loopEnabled ? position % pageCount : position;
        }

        public TopicPagerAdapter setLoopEnabled(boolean enabled) {
            this.loopEnabled = enabled;
            return this;
        }
    }

    /**
     * Shows the header only when code 10000 arrives with banner data; every other outcome hides
     * it.
     */
    private class HomeTopicCallback extends AppResponseCallback<HomeTopicData> {

        @Override
        public void handleResponse(Call<HomeTopicData> call, Response<HomeTopicData> response) {
            if (null != response && null != response.body()) {
                HomeTopicData responseData = response.body();
                int code = responseData.getRtnCode();
                switch (code) {
                    case 10000:
                        // Without banner data the whole header is hidden, and the topic cards are
                        // not shown either.
                        if (responseData.getRtnData() == null
                                || responseData.getRtnData().isEmpty()){
                            headView.setVisibility(View.GONE);
                        }else{
                            headView.setVisibility(View.VISIBLE);
                            // Stored before showBanner and showTopicCards run, since both read
                            // this field.
                            homeTopicData = responseData;
                            showBanner();
                            showTopicCards();
                        }
                        break;
                    default:
                        headView.setVisibility(View.GONE);
                        break;
                }
            }else{
                headView.setVisibility(View.GONE);
            }
        }

        @Override
        public void handleFailure(Call<HomeTopicData> call, Throwable t) {
            headView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles each page response: data is passed to showTopicList, and code 10002 means nothing
     * more to show.
     */
    private class TopicInfoCallback extends AppResponseCallback<TopicInfoData> {

        @Override
        public void handleResponse(Call<TopicInfoData> call, Response<TopicInfoData> response) {
            // The loading view is cleared before any branch, so the list is visible again whatever
            // the result.
            hideLoading();
            if (null != response && null != response.body()) {
                TopicInfoData responseData = response.body();

                int code = responseData.getRtnCode();
                switch (code) {
                    case 10000:
                        // A success with an empty or missing list changes nothing else, so the
                        // refresh or load-more spinner is not ended here.
                        if (responseData.getRtnData() != null && !responseData.getRtnData().isEmpty()) {
                            showTopicList(responseData.getRtnData());
                        }
                        break;
                    case 10002:
                        // On page 0 it shows the no-data state; on a later page it stops further
                        // loading.
                        if (toastType == 0) {
                            showStateView(STATE_NULL);
                        } else {
                            topicList.setNoMore(true);
                            CommonUtils.showShortToast(activity, "数据加载完毕");
                        }
                        break;
                    default:
                        // Any other code shows state 10001, which keeps the list visible and shows
                        // a failure toast.
                        endFailedLoad();
                        showStateView(STATE_FAILURE);
                        break;
                }
            } else {
                endFailedLoad();
                showStateView(STATE_FAILURE);
            }
        }

        @Override
        public void handleFailure(Call<TopicInfoData> call, Throwable t) {
            hideLoading();
            endFailedLoad();
            showStateView(STATE_FAILURE);
        }

        // A failed later page steps toastType back, so the next load asks for the same page again,
        // and ends the load-more; a failed first page ends the pull-to-refresh.
        private void endFailedLoad() {
            if (toastType > 0) {
                toastType--;
                topicList.loadMoreComplete();
            } else {
                topicList.refreshComplete();
            }
        }
    }

    /**
     * Adapter for the horizontal topic strip; each card shows a cover and a title and opens the
     * topic's details when tapped.
     */
    private class TopicCardAdapter extends BaseRecyclerAdapter<TopicsBean> {

        public TopicCardAdapter(Context context, int layoutResId, List<TopicsBean> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final TopicsBean item, int position) {
            holder.setImageUrl(R.id.iv_list_topic_image,item.getCover(),true,R.drawable.default_image,R.drawable.default_image);
            holder.setText(R.id.tv_list_topic_title, item.getTitle());

            holder.setOnClickListener(R.id.iv_list_topic_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    HashMap<String,String> map = new HashMap<>();
                    map.put("role",""+teacherData.getRoles().get(0).getRolename());
                    map.put("name",""+item.getTitle());
                    MobclickAgent.onEvent(activity, "topic_detail_enter",map);
                    Intent intent = new Intent(activity, TopicDetailsActivity.class);
                    intent.putExtra("topicInfoId", item.getTopicId());
                    activity.startActivity(intent);
                    transitionForward();
                }
            });
            // iv_list_topic is shown only for topics of type 2.
            if (item.getType() == 2) {
                holder.setVisible(R.id.iv_list_topic, true);
            } else {
                holder.setVisible(R.id.iv_list_topic, false);
            }
            // iv_list_by_topic is shown only when getIsGf() returns 0.
            if (item.getIsGf() == 0) {
                holder.setVisible(R.id.iv_list_by_topic, true);
            } else {
                holder.setVisible(R.id.iv_list_by_topic, false);
            }
        }
    }
}

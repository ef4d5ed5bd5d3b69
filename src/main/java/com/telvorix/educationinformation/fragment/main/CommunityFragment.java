/*
 * Shows a community feed. A header holds an auto-scrolling banner of topics and a horizontal strip
 * of school topics, both filled from one request. Below it is a paged list of topic productions,
 * fetched 20 at a time, and the shared `page` field decides whether each reply replaces the list
 * or is appended to it. Refresh, load-more, retry and the bus events all reload through
 * loadTopicList. Item actions (vote, share, reward, delete) call the API and then edit the
 * adapter's data in place, treating list positions as two ahead of data indices. The gift list and
 * balance are reloaded on every resume, and the reward popup and onSend read them.
 */
package com.telvorix.educationinformation.fragment.main;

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
import com.telvorix.educationinformation.activity.find.AllTopicInfoActivity;
import com.telvorix.educationinformation.activity.find.ReleaseTopicVideoActivity;
import com.telvorix.educationinformation.activity.find.SaveAccusationActivity;
import com.telvorix.educationinformation.activity.find.ShareTopicPruActivity;
import com.telvorix.educationinformation.activity.find.TopicDetailsActivity;
import com.telvorix.educationinformation.activity.find.TopicProductionDetailActivity;
import com.telvorix.educationinformation.activity.main.ContentActivity;
import com.telvorix.educationinformation.activity.mine.HomePageActivity;
import com.telvorix.educationinformation.activity.mine.MyWalletActivity;
import com.telvorix.educationinformation.adapter.sub.TopicInfoMultiAdapter;
import com.telvorix.educationinformation.adapter.viewpager.ViewPagerAdapter;
import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.basemvp.BasePresenter;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.DsBean;
import com.telvorix.educationinformation.bean.Role;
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
import com.telvorix.educationinformation.fragment.base.BaseMvpFragment;
import com.telvorix.educationinformation.presenter.FindPresenter;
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
 * Serves as the list's load listener, the production adapter's action listener, the gift grid's
 * send listener and the share dialog's callback. All of these callbacks read and change the same
 * fields.
 */
public class CommunityFragment extends BaseMvpFragment implements View.OnClickListener, TopicInfoMultiAdapter.TopicActionListener,
        CustomGridPop.SendListener, ShareDialog.DynamicCallback, XRecyclerView.LoadListener {
    private XRecyclerView listView;
    private TopicInfoMultiAdapter productionAdapter;
    private HomeTopicData homeTopicData;
    private View headView;
    private FrameLayout bannerLayout;
    private AutoScrollViewPager bannerPager;
    private LinearLayout pointContainer;
    private LinearLayout topicEntry;
    private RecyclerView topicList;
    /**
     * Zero-based page index sent with each list request. Refresh, retry and the bus refresh reset
     * it to 0, and onLoadMore increments it. showTopicList and TopicListCallback both branch on
     * whether it is 0.
     */
    private int page = 0;
    private TopicPagerAdapter topicPagerAdapter;
    /**
     * One indicator dot per banner topic, in the same order as the banner data. selectPoint maps
     * looping pager positions onto these indices.
     */
    private ImageView[] pointViews;
    private ImageView backButton;
    /**
     * Gift balance from the last gift-list reply. A successful gift send replaces it with the
     * first value it returns. onSend compares it with the chosen gift's score.
     */
    private int balance;
    /**
     * Gift list from the last successful gift-list reply. Until it is loaded, the reward entry in
     * the more menu does nothing.
     */
    private List<DsBean> gifts;
    private Dialog rechargeDialog;
    private Dialog loadingDialog;

    private CustomGridPop rewardPop;
    private SchoolTopicAdapter schoolTopicAdapter;
    /**
     * Item last acted on through share or the more menu. onSelected and sendGift both read it, so
     * a reward goes to whichever item was opened last.
     */
    private TopicInfoBean shareBean;
    private FloatingActionButton actionButton;
    /**
     * Score of the gift being sent. It is added to the rewarded item's vote sum only after the
     * send succeeds.
     */
    private int pendingVoteSum;
    /**
     * List position of the item the reward popup was opened for. SendGiftCallback subtracts two
     * from it to reach the data index.
     */
    private int rewardPosition;
    /**
     * The three bus streams are kept in fields so onDestroy can unregister them under the same
     * keys used to register them.
     */
    private Observable<String> flowerSubscriber;
    private Observable<String> productionSubscriber;
    private Observable<Integer> deleteSubscriber;

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static CommunityFragment newInstance() {
        Bundle args = new Bundle();
        CommunityFragment fragment = new CommunityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fm_community;
    }
    public FindPresenter createPresenter() {
        return new FindPresenter(context);
    }
    /**
     * Finds the list, floating button and back button in the fragment layout. The banner, dots and
     * topic strip are found in a separately inflated header view, which initData attaches to the
     * list.
     */
    @Override
    protected void initView(View view) {
        bindViews(view);
        listView = (XRecyclerView) view.findViewById(R.id.pull_view_class_clrcle);
        actionButton = (FloatingActionButton) view.findViewById(R.id.dynamic_action_button);
        // Inflated without a parent because it is later added to the list as a header view rather
        // than to a container.
        headView = LayoutInflater.from(context).inflate(R.layout.fm_home_topic_head, null);
        bannerLayout = (FrameLayout) headView.findViewById(R.id.home_topic_viewpager_layout);
        bannerPager = (AutoScrollViewPager) headView.findViewById(R.id.home_topic_viewpager);
        pointContainer = (LinearLayout) headView.findViewById(R.id.home_topic_story_master);
        topicList = (RecyclerView) headView.findViewById(R.id.rv_topic);

        topicEntry = (LinearLayout) headView.findViewById(R.id.fm_schooldynamic_topic);
        backButton = (ImageView) view.findViewById(R.id.back_btn);
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        // Created once here. onSend shows it, and both outcomes of the gift request dismiss it.
        loadingDialog = CommonUtils.createTaskDialog(context, "请稍候...");
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        // Handlers below treat list positions as two ahead of data indices, so each one subtracts
        // two before touching the adapter data.
        listView.addHeaderView(headView);
        CustomLinearLayoutManager horizontalLayoutManger
                = new CustomLinearLayoutManager(context);
        horizontalLayoutManger.setOrientation(LinearLayoutManager.HORIZONTAL);
        topicList.setLayoutManager(horizontalLayoutManger);

        HashMap<String, String> map = new HashMap<String, String>();
        // Tags the entry event with the first role name of the logged-in user.
        map.put("role",loginTeacher.getRoles().get(0).getRolename()+"");
        MobclickAgent.onEvent(context,"topic_index_enter",map);

        // Starts two independent requests, one for the header content and one for page 0 of the
        // list. Either may finish first.
        loadHomeTopics();
        loadTopicList();

        // Any post on this key reloads the list from page 0. showTopicList then replaces the
        // contents, so pages appended earlier are dropped.
        productionSubscriber = RxBus.get().register("HOME_PUBLIC_PRODUCTION_REFRESH", String.class);
        productionSubscriber.subscribe(new Consumer<String>() {
            @Override
            public void accept(String refresh) throws Exception {
                page = 0;
                loadTopicList();
            }
        });
        // Receives the list position of an item deleted on another screen and removes it locally
        // without reloading the list.
        deleteSubscriber = RxBus.get().register("SCHOOL_HOME_PRODUCTION_DELETE_REFRESH", Integer.class);
        deleteSubscriber.subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer position) throws Exception {
                if (position != null) {
                    // position > 1 keeps the data index position - 2 non-negative. Removal also
                    // requires the list to hold at least position - 1 entries, so a position of 5
                    // needs four items before index 3 is removed.
                    if (position > 1 && productionAdapter != null) {
                        List<TopicInfoBean> beans = productionAdapter.getData();
                        if (beans.size() >= position - 1) {
                            beans.remove(position - 2);
                            productionAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
        // Posts are comma-separated with the list position first. With three parts, the third is
        // passed to updateVote as its voteCount. With two parts, the second is added to the item's
        // vote sum. Example: "7,5" adds 5 to the item at data index 5, and "7,x,0" calls
        // updateVote(5, 0).
        flowerSubscriber = RxBus.get().register("HOME_PRODUCTION_FLOWER_REFRESH", String.class);
        flowerSubscriber.subscribe(new Consumer<String>() {
            @Override
            public void accept(String refresh) throws Exception {
                boolean isEmpty = StringUtil.isEmpty(refresh);
                try {
                    if (!isEmpty) {
                        String[] strs = refresh.split(",");
                        if (strs.length == 3) {
                            updateVote(Integer.parseInt(strs[0])-2, Integer.parseInt(strs[2]));
                        } else if (strs.length == 2) {
                            productionAdapter.getData().get(Integer.parseInt(strs[0])-2)
                                    .setVoteSum(productionAdapter.getData().get(Integer.parseInt(strs[0])-2)
                                            .getVoteSum() + Integer.parseInt(strs[1]));
                            productionAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    protected void initListener() {
        // Attaching the button to the list lets the button show and hide as the list scrolls.
        super.initListener();
        listView.setLoadingListener(this);
        topicEntry.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        actionButton.attachToRecyclerView(listView);
    }
    /**
     * Fetches the banner topics and school topics for the user's school in a single request.
     * HomeTopicCallback fills the header from the reply.
     */
    private void loadHomeTopics() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("schoolId", loginTeacher.getSchoolid());
        retrofit.create(ClassCircleApi.class).getTopicInfoAd(map).enqueue(new HomeTopicCallback());
    }
    /**
     * Hides the whole header on a failure, on any code other than 10000, or on an empty banner
     * list. So the school-topic strip only appears when banner data is also present.
     */
    private class HomeTopicCallback extends AppResponseCallback<HomeTopicData> {
        @Override
        public void handleResponse(Call<HomeTopicData> call, Response<HomeTopicData> response) {
            if (response != null && response.body() != null) {
                HomeTopicData data = response.body();
                switch (data.getRtnCode()) {
                    case 10000:
                        if (data.getRtnData() == null || data.getRtnData().isEmpty()) {
                            headView.setVisibility(View.GONE);
                        } else {
                            headView.setVisibility(View.VISIBLE);
                            // Stored before the two show calls because both read it. selectPoint
                            // reads it later as well.
                            homeTopicData = data;
                            showHomeTopics();
                            showSchoolTopics();
                        }
                        break;
                    default:
                        headView.setVisibility(View.GONE);
                        break;
                }
            } else {
                headView.setVisibility(View.GONE);
            }
        }
        @Override
        public void handleFailure(Call<HomeTopicData> call, Throwable t) {
            headView.setVisibility(View.GONE);
        }
    }
    /**
     * Creates the strip adapter on the first load and refills it on later loads. setAdapter is
     * called in both cases. An empty or missing topic list hides the strip entry.
     */
    private void showSchoolTopics() {
        if (homeTopicData.getTopics() == null || homeTopicData.getTopics().size() == 0) {
            topicEntry.setVisibility(View.GONE);
        } else {
            topicEntry.setVisibility(View.VISIBLE);
            if (schoolTopicAdapter == null) {
                schoolTopicAdapter = new SchoolTopicAdapter(context,
                        R.layout.fm__schooldy_topic_item, homeTopicData.getTopics());
            } else {
                schoolTopicAdapter.clear();
                schoolTopicAdapter.addData(homeTopicData.getTopics());
                schoolTopicAdapter.notifyDataSetChanged();
            }
            topicList.setAdapter(schoolTopicAdapter);
        }
    }
    /**
     * Binds each topic to its cover, title and a click that logs an event and opens the topic
     * detail. One badge shows for type 2 and another for an isGf value of 0.
     */
    private class SchoolTopicAdapter extends BaseRecyclerAdapter<TopicsBean> {
        public SchoolTopicAdapter(Context context, int layoutId, List<TopicsBean> datas) {
            super(context, layoutId, datas);
        }
        @Override
        protected void convert(RecyclerViewHolder holder, final TopicsBean topic, int position) {
            holder.setImageUrl(R.id.iv_list_topic_image, topic.getCover(), true, R.drawable.default_image,
                    R.drawable.default_image);
            holder.setText(R.id.tv_list_topic_title, topic.getTitle());
            holder.setOnClickListener(R.id.iv_list_topic_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("role",loginTeacher.getRoles().get(0).getRolename()+"");
                    map.put("name",topic.getTitle()+"");
                    MobclickAgent.onEvent(CommunityFragment.this.context,"topic_detail_enter",map);
                    // Started through the fragment's context with the topic id as the only extra.
                    Intent intent = new Intent(CommunityFragment.this.context, TopicDetailsActivity.class);
                    intent.putExtra("topicInfoId", topic.getTopicId());
                    CommunityFragment.this.context.startActivity(intent);
                }
            });
            if (topic.getType() == 2) {
                holder.setVisible(R.id.iv_list_topic, true);
            } else {
                holder.setVisible(R.id.iv_list_topic, false);
            }
            if (topic.getIsGf() == 0) {
                holder.setVisible(R.id.iv_list_by_topic, true);
            } else {
                holder.setVisible(R.id.iv_list_by_topic, false);
            }
        }
    }
    /**
     * Requests page `page` with a fixed size of 20. showTopicList treats fewer than 20 returned
     * items as the last page, so the two numbers must stay equal.
     */
    public void loadTopicList() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userId",loginTeacher.getUsersid());
        map.put("schoolId", loginTeacher.getSchoolid());
        map.put("page",page+"");
        map.put("size","20");
        retrofit.create(ClassCircleApi.class).getNewTopicProductions(map).enqueue(new TopicListCallback());
    }
    /**
     * Code 10000 with items goes to showTopicList, while 10000 with an empty list changes nothing.
     * Code 10002 means no data: the empty state on the first page, end of paging on later pages.
     * Any other code, a missing body or a transport failure shows the request-failed state.
     */
    private class TopicListCallback extends AppResponseCallback<TopicInfoData> {
        @Override
        public void handleResponse(Call<TopicInfoData> call, Response<TopicInfoData> response) {
            if (response == null || response.body() ==null) {
                showErrorState(10001);
            } else {
                TopicInfoData data = response.body();
                switch (data.getRtnCode()) {
                    case 10000:
                        if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                            // showTopicList ends paging on a short page: 19 items or fewer.
                            showTopicList(data.getRtnData());
                        }
                        break;
                    case 10002:
                        if (page == 0) {
                            showErrorState(10002);
                        } else {
                            // Stops further load-more calls once the server reports no data past
                            // page 0.
                            listView.setNoMore(true);
                            CommonUtils.showShortToast(context, "数据加载完毕");
                        }
                        break;
                    default:
                        showErrorState(10001);
                        break;
                }
            }
        }
        @Override
        public void handleFailure(Call<TopicInfoData> call, Throwable t) {
            showErrorState(10001);
        }
    }
    /**
     * Page 0 replaces the adapter contents, creating the adapter the first time. Later pages are
     * appended. Example: a first page of 12 items is shown and paging is marked finished. A third
     * page of 20 calls loadMoreComplete, so another load may follow.
     */
    public void showTopicList(List<TopicInfoBean> datas) {
        // Shown on every successful page, because showErrorState hides it on any error.
        actionButton.setVisibility(View.VISIBLE);
        if (page == 0) {
            if (datas != null && datas.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                // refreshComplete runs only when an adapter already exists. The call that first
                // creates the adapter skips it.
                if (productionAdapter == null) {
                    productionAdapter = new TopicInfoMultiAdapter(context, datas, 0,1,
                            loginTeacher.getTeacherid());
                    listView.setAdapter(productionAdapter);
                } else {
                    productionAdapter.clear();
                    productionAdapter.addData(datas);
                    productionAdapter.notifyDataSetChanged();
                    listView.refreshComplete();
                }
                if (datas.size() < 20) {
                    listView.setNoMore(true);
                    CommonUtils.showShortToast(context, "数据加载完毕");
                }
            } else {
                // An empty first page switches to the no-data state, which hides both the list and
                // the button.
                showErrorState(10002);
            }
        } else {
            if (datas != null && datas.size() > 0) {
                if (datas.size() >= 20) {
                    listView.loadMoreComplete();
                } else {
                    listView.setNoMore(true);
                    CommonUtils.showShortToast(context, "数据加载完毕");
                }
                // Appended after the paging state is set. The adapter is expected to exist from an
                // earlier page 0.
                productionAdapter.addData(datas);
                productionAdapter.notifyDataSetChanged();
            } else {
                CommonUtils.showShortToast(context, "数据加载完毕");
            }
        }
        // Set after every page so the listener is also in place on an adapter that was just
        // created.
        productionAdapter.setListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fm_schooldynamic_topic:
                startActivity(new Intent(context, AllTopicInfoActivity.class));
                break;
            case R.id.dynamic_action_button:
                openActivity(ReleaseTopicVideoActivity.class);

                break;
            default:
                break;
        }
    }
    /**
     * Builds a looping, auto-scrolling banner and one dot per topic with the first dot selected.
     * Each call creates a new adapter, removes the old dots and rebuilds them, so the dot count
     * always matches the banner data.
     */
    public void showHomeTopics() {
        if (homeTopicData.getRtnData() == null ||
                homeTopicData.getRtnData().size() == 0) {
            bannerLayout.setVisibility(View.GONE);
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
            topicPagerAdapter = new TopicPagerAdapter(context, homeTopicData.getRtnData(),
                    R.layout.club_sleep_story_viewpager_item);

            // setLoop returns the adapter itself, so the looping adapter is the one the pager
            // receives.
            bannerPager.setAdapter(topicPagerAdapter.setLoop(true));
            bannerPager.setVisibility(View.VISIBLE);
            bannerPager.startAutoScroll();
            // Interval in milliseconds between automatic page changes.
            bannerPager.setInterval(3000L);
            bannerPager.setOnPageChangeListener(pageChangeListener);

            // Sized to the banner data so selectPoint can index it by the folded position.
            pointViews = new ImageView[homeTopicData.getRtnData().size()];
            pointContainer.removeAllViews();
            ImageView pointView;
            for(int i=0; i<homeTopicData.getRtnData().size(); i++){
                if(i==0){
                    pointView = createPointView(R.drawable.icon_point_pre_1);
                }else {
                    pointView = createPointView(R.drawable.icon_point_1);
                }
                pointViews[i] = pointView;
                pointContainer.addView(pointViews[i], i);
            }
            pointContainer.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Inflates a dot from its own layout through the host activity's inflater, so it may only run
     * while the fragment is attached.
     */
    public ImageView createPointView(int resId){
        ImageView point = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.club_school_introduce_point, null);
        point.setImageResource(resId);
        return point;
    }
    /**
     * Only page selection is handled. It moves the dot highlight, and the scroll callbacks do
     * nothing.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int cur) {
            selectPoint(cur);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    };
    /**
     * Folds the pager position into the topic range with a modulo, because the looping adapter
     * reports very large positions. Example: with 4 topics, position 1073741825 maps to 1, so dot
     * 1 is lit and the other three are reset. Returns early when no banner data is loaded.
     */
    private void selectPoint(int position) {
        if (homeTopicData == null || homeTopicData.getRtnData() == null ||
                homeTopicData.getRtnData().size() <= 0) {
            return;
        }
        position = position % homeTopicData.getRtnData().size();
        pointViews[position].setImageResource(R.drawable.icon_point_pre_1);
        for(int i=0; i<pointViews.length; i++){
            if(i!=position){
                pointViews[i].setImageResource(R.drawable.icon_point_1);
            }
        }
    }

    /**
     * Serves the banner pages. With looping on, it reports Integer.MAX_VALUE pages and maps each
     * one back to a real topic by modulo, so swiping never reaches an end.
     */
    public class TopicPagerAdapter
            extends ViewPagerAdapter<TopicsBean> {
        /**
         * Fixed at construction from the size of the list passed in, and used as the modulo
         * divisor when looping.
         */
        private int itemCount;
        private boolean loop;
        public TopicPagerAdapter(Context context, List<TopicsBean> datas, int itemLayoutId) {
            super(context, datas, itemLayoutId);
            itemCount = datas.size();
            loop = false;
        }
        @Override
        public void destroyItemView(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
        @Override
        public View createItemView(Context context, final List<TopicsBean> datas, int itemLayoutId, int position, ViewGroup container, View convertView) {
            // Inflated with the container for layout params but not attached, because it is added
            // explicitly further down.
            View view = LayoutInflater.from(context).inflate(itemLayoutId, container, false);
            final ImageView iv = (ImageView) view.findViewById(R.id.club_sleep_story_viewpager_item_img);
            // Looping positions are mapped to a real index before the lookup, so large positions
            // stay inside the list.
            final TopicsBean topic = datas.get(toRealPosition(position));
            GlideImageLoader.loadCenterCropImage(context, iv, topic.getCover(), R.drawable.default_img_long, R.drawable.top_default_bg);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTopicDetail(topic);
                }
            });
            // Added at index 0 with the pager position as its id. The returned view is also the
            // key destroyItemView later receives.
            container.addView(view, 0);
            view.setId(position);
            return view;
        }

        // uses the adapter's own context
        private void openTopicDetail(TopicsBean topic) {
            Intent intent = new Intent(context, TopicDetailsActivity.class);
            intent.putExtra("topicInfoId", topic.getTopicId());
            context.startActivity(intent);
        }

        @Override
        public int getCount() {
            return loop ? Integer.MAX_VALUE : itemCount;
        }
        /**
         * Example: with 3 topics and looping on, position 7 gives topic 1. Without looping, the
         * position is returned unchanged.
         */
        private int toRealPosition(int position) {
            int realPosition = loop ? position % itemCount : position;
            return realPosition;
        }
        /**
         * Returns this so it can be chained straight into setAdapter.
         */
        public TopicPagerAdapter setLoop(boolean loop) {
            this.loop = loop;
            return this;
        }
    }

    /**
     * Pull-to-refresh restarts at page 0, so showTopicList replaces the contents instead of
     * appending.
     */
    @Override
    public void onRefresh() {
        page = 0;
        loadTopicList();
    }
    @Override
    public void onLoadMore() {
        page++;
        loadTopicList();
    }
    @Override
    public void onRetry() {
        super.onRetry();
        page = 0;
        loadTopicList();
    }
    @Override
    public void showErrorState(int errorType) {
        super.showErrorState(errorType);
        switch (errorType) {
            case 10002:
                listView.setVisibility(View.GONE);
                break;
            case 10001:
                listView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(context, "请求失败");
                break;
            case 10003:
                listView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(context, "接口响应失败");
                break;
            default:
                break;
        }
        actionButton.setVisibility(View.GONE);
    }
    @Override
    public void onResume() {
        super.onResume();
        loadUserStatus();
        MobclickAgent.onPageStart("话题活动");
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("话题活动");
        MobclickAgent.onPause(context);
    }

    /**
     * Sends the user id as both userId and groupId. GiftListCallback stores the gifts and the
     * total from the reply.
     */
    public void loadUserStatus() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", "" + loginTeacher.getUsersid());
        map.put("groupId", "" + loginTeacher.getUsersid());
        retrofit.create(EducationApi.class).getRewardGifts(map).enqueue(new GiftListCallback());
    }
    /**
     * On 10000, replaces the gift list and sets the balance from total when it is present,
     * narrowing it with intValue. Other codes keep the previous values, and a failure only shows a
     * toast.
     */
    private class GiftListCallback extends AppResponseCallback<DsData> {
        @Override
        public void handleResponse(Call<DsData> call, Response<DsData> response) {
            if (response != null && response.body() != null) {
                DsData data = response.body();
                if (data != null) {
                    switch (data.getRtnCode()) {
                        case 10000:
                            gifts = data.getRtnData();
                            Long bal = data.getTotal();
                            if (bal != null) {
                                balance = bal.intValue();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        @Override
        public void handleFailure(Call<DsData> call, Throwable t) {
            CommonUtils.showShortToast(context, "获取礼物列表失败");
        }
    }
    @Override
    public void onSelected() {
        if (shareBean == null) {
            CommonUtils.showShortToast(context, "分享失败");
            return;
        }
        Intent intent = new Intent(context, ShareTopicPruActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("topicbean", shareBean);
        bundle.putInt("flag", 1);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Builds the reward request from the logged-in user and shareBean, the item chosen in the more
     * menu. A type 1 item takes its cover from the first photo and a type 2 item from the first
     * video thumbnail. Any other type sends no cover.
     */
    public void sendGift(int giftId) {
        Map<String, Object> paramsReward = new HashMap<String, Object>();
        paramsReward.put("userID", loginTeacher.getUsersid() + "");
        paramsReward.put("groupId", "" + loginTeacher.getUsersid());
        paramsReward.put("userName", loginTeacher.getNickName());
        paramsReward.put("schoolId", loginTeacher.getSchoolid()+"");
        if (!StringUtil.isEmpty(loginTeacher.getPhotopath())) {
            paramsReward.put("userPhoto", loginTeacher.getPhotopath());
        }
        paramsReward.put("giftId", giftId + "");
        paramsReward.put("typeId", shareBean.getProductionID() + "");
        paramsReward.put("lucrer", shareBean.getUserId() + "");
        paramsReward.put("themeTitle", shareBean.getTopicTitle());
        paramsReward.put("themeContent", shareBean.getDnamicInfo());
        paramsReward.put("schoolId", loginTeacher.getSchoolid()); // 学校id
        List<CPhotoBean> photos = null;
        if (shareBean.getType() == 1) {
            photos = shareBean.getPhotoList();
        } else if (shareBean.getType() == 2) {
            photos = shareBean.getVideoList();
        }
        if (CommonUtils.isNotEmpty(photos)) {
            CPhotoBean photo = photos.get(0);
            if (photo != null) {
                paramsReward.put("themeCover", photo.getThumbpath());
            }
        }

        // The reply goes to SendGiftCallback, which dismisses the loading dialog that onSend
        // showed.
        retrofit.create(EducationApi.class).rewardTopic(paramsReward).enqueue(new SendGiftCallback());
    }


    /**
     * On success, the first returned number becomes the new balance, the popup closes, and the
     * score saved by onSend is added to the rewarded item. Example: rewarding the item at list
     * position 4 with a 10-point gift adds 10 to the vote sum at data index 2. An empty result
     * list changes nothing and leaves the popup open.
     */
    private class SendGiftCallback extends AppResponseCallback<SendDsData> {
        @Override
        public void handleResponse(Call<SendDsData> call, Response<SendDsData> response) {
            loadingDialog.dismiss();
            if (response != null && response.body() != null) {
                SendDsData data = response.body();
                if (data != null) {
                    switch (data.getRtnCode()) {
                        case 10000:
                            List<Integer> bal = data.getRtnData();
                            if (CommonUtils.isNotEmpty(bal)) {
                                balance = bal.get(0);
                                rewardPop.dismiss();
                                // 刷新打赏数量
                                productionAdapter.getData().get(rewardPosition-2).setVoteSum(
                                        productionAdapter.getData().get(rewardPosition-2).getVoteSum()+pendingVoteSum);
                                productionAdapter.notifyDataSetChanged();
                                CommonUtils.showShortToast(context, "发送礼物成功");
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        @Override
        public void handleFailure(Call<SendDsData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(context, "发送礼物失败");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister("HOME_PUBLIC_PRODUCTION_REFRESH", productionSubscriber);
        RxBus.get().unregister("SCHOOL_HOME_PRODUCTION_DELETE_REFRESH", deleteSubscriber);
        RxBus.get().unregister("HOME_PRODUCTION_FLOWER_REFRESH", flowerSubscriber);
    }

    @Override
    public void onSend(int score, int gid) {
        if (balance >= score) {
            loadingDialog.show();
            pendingVoteSum = score;
            sendGift(gid);
        } else {
            rechargeDialog = CommonUtils.createMoreDialog(context, null, "当前余额不足，请充值！", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rechargeDialog.dismiss();
                    Intent intent = new Intent(context, MyWalletActivity.class);
                    startActivity(intent);
                }
            }, true, false, false, null, null);
        }
    }

    /**
     * Blocks a second vote request while one is in flight. Both VoteCallback outcomes clear it.
     */
    private boolean voteEnabled = true;

    @Override
    public void onPraiseClick(View view, TopicInfoBean bean, int position) {
        if (voteEnabled) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("role",loginTeacher.getRoles().get(0).getRolename() + "");
            MobclickAgent.onEvent(context,"topic_detail_list_like_continue",map);

            if (bean.getIsvote() == 1) {
                CommonUtils.showShortToast(context, "今日已点赞，明天再来支持TA哟！");
            } else {
                voteEnabled = false;
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("productionId", bean.getProductionID());
                param.put("userId", loginTeacher.getUsersid());
                param.put("loginId", loginTeacher.getUsersid());
                param.put("userName", loginTeacher.getNickName() + "老师");
                if (!StringUtil.isEmpty(loginTeacher.getPhotopath())) {
                    param.put("userPhoto", loginTeacher.getPhotopath());
                }
                param.put("voteSource", 1);
                param.put("voteType", 1);
                param.put("schoolId", loginTeacher.getSchoolid());
                param.put("commentId", 0);
                param.put("productionUserId", bean.getUserId());
                param.put("themeContent", bean.getDnamicInfo() );

                String coverUrl = "";
                if (bean.getPhotoList() != null && bean.getPhotoList().size() > 0) {
                    coverUrl = bean.getPhotoList().get(0).getThumbpath();
                } else if (bean.getVideoList() != null && bean.getVideoList().size() > 0) {
                    coverUrl = bean.getVideoList().get(0).getThumbPath();
                }
                if (!StringUtil.isEmpty(coverUrl)) {
                    param.put("themeCover", coverUrl);
                }
                // Passes the tapped view for the animation and the position minus two as the data
                // index.
                retrofit.create(ClassCircleApi.class).saveProductionVotes(param).enqueue(new VoteCallback(view, position-2, bean));
            }
        }
    }
    /**
     * Holds the tapped view, the data index and the item until the reply arrives. On 10000, a
     * result of "1" only bumps the vote sum, while any other result also adds the user to the
     * voter list through updateVote. Code 10008 means the user has already voted today.
     */
    private class VoteCallback extends AppResponseCallback<AppData> {
        private int position;
        private TextView textView;
        private TopicInfoBean bean;
        public VoteCallback(View textView, int position, TopicInfoBean bean) {
            this.position = position;
            this.textView = (TextView) textView;
            this.bean = bean;
        }

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (data != null) {
                    switch (data.getRtnCode()) {
                        case 10000:
                            CommonUtils.showShortToast(context, "点赞成功");
                            if (data.getResult().equals("1")) {
                                updateVote(position, 1);
                            } else {
                                updateVote(position, 0);
                            }
                            // Plays only after a successful vote. The view passed in is cast to
                            // TextView in the constructor.
                            playVoteAnimation(textView, 0);
                            break;
                        case 10008:
                            CommonUtils.showShortToast(context, "今日已点赞，明天再来支持TA哟！");
                            break;
                        default:
                            CommonUtils.showShortToast(context, "点赞失败");
                            break;
                    }
                } else {
                    CommonUtils.showShortToast(context, "点赞失败");
                }
            }
            voteEnabled = true;
        }
        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            voteEnabled = true;
            CommonUtils.showShortToast(context, "点赞失败");
        }
    }

    /**
     * Marks the item as voted and adds one to its vote sum. With voteCount 0 it also puts the
     * current user at the front of the voter list, drops older entries with the same user name,
     * and adds one to the vote count. Example: voters [A, Me, B] for user Me become [Me, A, B].
     */
    private void updateVote(int position, int voteCount) {
        TopicInfoBean voteBean = productionAdapter.getData().get(position);
        voteBean.setIsvote(1);
        if (voteCount == 0) {
            List<VoteBean> votes = new ArrayList<VoteBean>();
            VoteBean bean = new VoteBean();
            bean.setUserName(loginTeacher.getNickName());
            bean.setUserPhoto(loginTeacher.getPhotopath());
            votes.add(bean);
            List<VoteBean> oldVotes = voteBean.getVoteList();
            if (oldVotes != null && oldVotes.size() > 0) {
                for (VoteBean flowerBean : oldVotes) {
                    if (!flowerBean.getUserName().equals(bean.getUserName())) {
                        votes.add(flowerBean);
                    }
                    LogUtils.logDebug("bean: " + bean.getUserName() + "  flowerBean: " + flowerBean.getUserName());
                }
            }
            voteBean.setVoteCount(voteBean.getVoteCount()+1);
            voteBean.setVoteList(votes);
        }
        voteBean.setVoteSum(voteBean.getVoteSum()+1);
        productionAdapter.notifyDataSetChanged();
    }

    /**
     * Fades the view out while scaling it to 120% about its centre over 400 ms. The set is built
     * with false, so each child animation keeps its own interpolator.
     */
    private void playVoteAnimation(final TextView view, final int action) {
        Animation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(400);

        Animation scale = new ScaleAnimation(1, 1.2f, 1, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(400);

        AnimationSet set = new AnimationSet(false);
        set.addAnimation(alpha);
        set.addAnimation(scale);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        view.startAnimation(set);
    }

    @Override
    public void onHeadClick(TopicInfoBean bean) {
        Intent intent1 = new Intent(context, HomePageActivity.class);
        intent1.putExtra("name", bean.getUserName());
        intent1.putExtra("photo", bean.getUserphotoPath());
        intent1.putExtra("type", 3);
        intent1.putExtra("topicId", bean.getTopicId());
        intent1.putExtra("produceId", bean.getProductionID());
        intent1.putExtra("userid", bean.getUserId());
        startActivity(intent1);
    }

    @Override
    public void onShareClick(TopicInfoBean bean) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("role",loginTeacher.getRoles().get(0).getRolename() + "");
        map.put("name",bean.getTopicTitle()+"");
        MobclickAgent.onEvent(context,"topic_detail_list_share_continue",map);

        if (bean != null) {
            String coverUrl = "";
            List<CPhotoBean> photos = null;
            int type = bean.getType();

            if (type == 2) {
                photos = bean.getVideoList();
            } else if (type == 1) {
                photos = bean.getPhotoList();
            }

            if (CommonUtils.isNotEmpty(photos)) {
                CPhotoBean photo = photos.get(0);
                if (photo != null) {
                    // Uses getThumbPath unless it is empty, and otherwise falls back to
                    // getThumbpath.
                    coverUrl = StringUtil.isEmpty(photo.getThumbPath())
                            ? photo.getThumbpath() : photo.getThumbPath();
                }
            }
            shareBean = bean;
            String url1 = MainApplication.staticBasePath + "production/";
            String shareUrl = url1 + bean.getProductionID() + ".html"+"?t="+System.currentTimeMillis();
            new ShareDialog(context, shareUrl, bean.getTopicTitle(), "我是" + bean.getUserName() + "，正在参与“#" +
                    bean.getTopicTitle() + "#”话题，快来给我点赞鼓励吧！", coverUrl, null, loginTeacher, false)
                    .setToggle(true).build().setCancelable(true).setCanceledOnTouchOutside(true).setCallback(this).show();
        }
    }

    @Override
    public void onPraiseListClick(TopicInfoBean bean, int position) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("role",loginTeacher.getRoles().get(0).getRolename()+"");
        MobclickAgent.onEvent(context,"topic_detail_list_comment_continue",map);

        Intent intent = new Intent(context, ContentActivity.class);
        intent.putExtra("key_title", "点赞贡献榜");
        intent.putExtra("key_fragment", "PORDUCTIONVOTES_FRAGMENT");
        intent.putExtra("originType", 9);
        intent.putExtra("position", position);
        Bundle bundle= new Bundle();
        bundle.putSerializable("TopicInfoBean", bean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onItemClick2(TopicInfoBean bean, int position) {
        Intent intent = new Intent(context, TopicProductionDetailActivity.class);
        intent.putExtra("productionId", bean.getProductionID());
        intent.putExtra("topicId", bean.getTopicId());
        intent.putExtra("originType", 9);
        intent.putExtra("position", position);
        intent.putExtra("isCream", bean.getIsCream());
        startActivity(intent);
    }
    @Override
    public void onTitleClick(TopicInfoBean bean) {
    }
    @Override
    public void onContentLongClick(TopicInfoBean bean) {
    }
    @Override
    public void onMoreClick(final TopicInfoBean bean, final int position) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("role",loginTeacher.getRoles().get(0).getRolename()+"");
        MobclickAgent.onEvent(context,"topic_detail_list_more_continue",map);

        shareBean = bean;
        final ArrayList<String> dys = new ArrayList<String>();
        if (bean.getUserId() == loginTeacher.getUsersid()) {
            dys.add("删除");
        } else {
            dys.add("打赏");
        }

        final StringPopup pop = new StringPopup(context, dys);
        pop.showAtLocation(listView, Gravity.BOTTOM, 0, 0);
        pop.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
            @Override
            public void onSelected(ArrayList<String> list, int index) {
                // Choices are matched by the ending of their text, so the labels added above and
                // these checks must stay in step.
                if (list.get(index).endsWith("删除")) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("topicId", bean.getTopicId() + "");
                    params.put("productionId", bean.getProductionID() + "");
                    retrofit.create(ClassCircleApi.class).deleteProduction(params).enqueue(new DeleteCallback(1, position));
                } else if (list.get(index).endsWith("举报")) {
                    Intent intent1 = new Intent(context, SaveAccusationActivity.class);
                    intent1.putExtra("objectId", bean.getProductionID());
                    intent1.putExtra("type", 1);
                    startActivity(intent1);

                } else if (list.get(index).endsWith("打赏")) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("role",loginTeacher.getRoles().get(0).getRolename() + "");
                    map.put("name",shareBean.getTopicTitle()+"");
                    MobclickAgent.onEvent(context,"topic_detail_more_reward_continue",map);

                    // With no gift list loaded, choosing reward does nothing. Otherwise the
                    // position is saved for SendGiftCallback before the popup opens.
                    if (CommonUtils.isNotEmpty(gifts)) {
                        rewardPosition = position;
                        rewardPop = new CustomGridPop(getActivity(), gifts,
                                CommunityFragment.this, balance);
                        rewardPop.showAtLocation(listView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
            }
        });
    }
    @Override
    public void onCommentClick(TopicInfoBean bean, int position) {
        Intent intent = new Intent(context, TopicProductionDetailActivity.class);
        intent.putExtra("productionId", bean.getProductionID());
        intent.putExtra("topicId", bean.getTopicId());
        intent.putExtra("originType", 9);
        intent.putExtra("position", position);
        intent.putExtra("isCream", bean.getIsCream());
        startActivity(intent);
    }

    /**
     * On 10000, removes the item at position minus two from the adapter data and refreshes the
     * list. Any other code, a missing body or a failure shows the failure toast.
     */
    private class DeleteCallback extends AppResponseCallback<AppData> {
        private int type;
        private int position;

        public DeleteCallback(int type, int position) {
            this.type = type;
            this.position = position;
        }

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        productionAdapter.getData().remove(position-2);
                        productionAdapter.notifyDataSetChanged();
                        CommonUtils.showShortToast(context, "操作成功");
                    } else {
                        CommonUtils.showShortToast(context, "操作失败");
                    }
                } else {
                    CommonUtils.showShortToast(context, "操作失败");
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            CommonUtils.showShortToast(context, "操作失败");
        }
    }
}

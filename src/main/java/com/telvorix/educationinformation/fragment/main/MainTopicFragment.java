/*
 * Builds the parent-child topic home screen: a draggable app bar holds an auto-scrolling prize
 * banner and a horizontal check-in strip, above a two-column pager of hot and newest topic lists.
 * loadTopics posts school, type, user and teacher ids from loginTeacher to getTopicHome. On return
 * code 10000, TopicHomeCallback passes the prize list to showBanner and rtnData to showChildClock.
 * Pull-to-refresh reloads that header data and refreshes the list that currentTabId marks, and
 * switching columns updates currentTabId and asks that list to load its cached topics.
 * ColumnPagerAdapter creates the list fragments and stores them in hotFragment and newestFragment,
 * which is how those calls reach them.
 */
package com.telvorix.educationinformation.fragment.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.find.TopicDetailsActivity;
import com.telvorix.educationinformation.activity.main.ChooseJoinTopicActivity;
import com.telvorix.educationinformation.activity.main.ContentActivity;
import com.telvorix.educationinformation.adapter.TopicHomeAdapter;
import com.telvorix.educationinformation.adapter.viewpager.ViewPagerAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.TopicHomeBean;
import com.telvorix.educationinformation.bean.TopicHomeData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.autoviewpager.AutoScrollViewPager;
import com.telvorix.educationinformation.component.lazyviewpager.LazyFragmentPagerAdapter;
import com.telvorix.educationinformation.component.smarttab.SlidingTabLayout;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 亲子交流
 */
public class MainTopicFragment extends BaseFragment {


    private SmartRefreshLayout refreshLayout;
    private AppBarLayout appBarLayout;
    private FrameLayout bannerContainer;
    private AutoScrollViewPager bannerPager;
    private List<TopicHomeData.PrizesBean> prizes;
    private TopicBannerAdapter bannerAdapter;
    /**
     * Holds one indicator dot per banner prize. showBanner rebuilds it on every load, so its
     * length always matches prizes, and selectPoint indexes it by page position modulo that size.
     */
    private ImageView[] pointViews;
    private LinearLayout indicatorContainer;
    private LinearLayout childClockContainer; // 亲子打卡
    private TextView myTopicButton;//我的帖子
    private RecyclerView childClockList; // 亲子打卡列表
    private SlidingTabLayout tabIndicator; // 最热 最新
    private ViewPager columnPager; // 最热/最新栏目
    private NewestTopicHomeListFragment newestFragment; // 最新
    private HotTopicHomeListFragment hotFragment;// 最热
    /**
     * Starting column for both the column pager and the tab strip. 0 is the first page, which is
     * the hot list.
     */
    private int currentColumn = 0;
    private TopicHomeAdapter childClockAdapter;
    private ImageView goClockButton;//去亲子打卡

    /**
     * Must hold one of the values in tabIds. The refresh listener and the column page listener
     * both use it to choose which list fragment to call.
     */
    private int currentTabId = 1;// 当前的tab (最热:1  最新:2)
    /**
     * Maps a column page position to its tab id: position 0 gives 1 (hot) and position 1 gives 2
     * (newest). The same id is passed to each list fragment's newInstance.
     */
    private int[] tabIds = {1, 2}; // tab的索引

    public MainTopicFragment() {
    }

    @SuppressLint("ValidFragment")
    public MainTopicFragment(Context context, Integer resourceId) {
        super(context, resourceId);
        this.currentColumn = currentColumn;
    }


    @Override
    protected void initView(View view) {
        super.initView(view);


        // ===========初始化AppBarLayout===========
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.fm_main_topic_srl_refresh);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar_layout);
        // 允许拖动AppBarLayout
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
        // Because canDrag always returns true, a touch on the app bar itself can drag it open or
        // closed, whatever the state of the scrolling content below it.
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return true;
            }
        });

        // ===========初始化banner控件======
        bannerContainer = (FrameLayout) view.findViewById(R.id.fm_main_topic_banner);
        bannerPager = (AutoScrollViewPager) view.findViewById(R.id.fm_main_topic_asvp);
        indicatorContainer = (LinearLayout) view.findViewById(R.id.fm_main_topic_ll_indicate);
        childClockContainer = (LinearLayout) view.findViewById(R.id.fm_main_topic_ll_child_clock);
        myTopicButton = (TextView) view.findViewById(R.id.fm_main_topic_tv_my_joinTopic);
        childClockList = (RecyclerView) view.findViewById(R.id.fm_main_topic_rv_child_clock);

        // ===============初始化tab和viewPager===================
        tabIndicator = (SlidingTabLayout) view.findViewById(R.id.fm_main_topic_stl_indicator);
        columnPager = (ViewPager) view.findViewById(R.id.fm_main_topic_vp_column);

        //========去打卡====
        goClockButton = (ImageView) view.findViewById(R.id.fm_main_topic_iv_goClock);
    }


    @Override
    protected void initData() {
        super.initData();

        setupColumns();
        // ===============初始化亲子打卡======================
        LinearLayoutManager layout = new LinearLayoutManager(
                context, LinearLayoutManager.HORIZONTAL, false) { //水平布局
            @Override
            public boolean canScrollVertically() {
                return false; // 禁止嵌套滑动
            }
        };

        childClockList.setLayoutManager(layout);

        // The request is asynchronous, so the banner and check-in strip stay in their layout state
        // until TopicHomeCallback runs.
        loadTopics();

    }

    @Override
    protected void initListener() {
        super.initListener();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // The header data is reloaded and only the visible list is refreshed.
                // finishRefresh is called right away rather than from the callback, so the spinner
                // closes before the network reply arrives.
                loadTopics();

                if (currentTabId == 1)
                    hotFragment.onRefresh();
                else if (currentTabId == 2)
                    newestFragment.onRefresh();

                refreshLayout.finishRefresh(); // 结束刷新
            }
        });

        //我的话题
        myTopicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ContentActivity.class);
                intent.putExtra("key_title", "我的贴子");
                intent.putExtra("key_fragment", "MYPORDUCT_FRAGMENT");
                context.startActivity(intent);
            }
        });


        columnPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Converts the page position into a tab id. For example, swiping to position 1
                // sets id 2, and the newest list is asked for its cached topics.
                currentTabId = tabIds[position];

                if (currentTabId == 1)
                    hotFragment.loadCachedTopics();
                else if (currentTabId == 2)
                    newestFragment.loadCachedTopics();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        //去亲子打卡
        goClockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChooseJoinTopicActivity.class);
                startActivity(intent);
            }
        });

    }


    /********************************************************************************************************************************
     * 加载数据
     * **/
    public void loadTopics() {
        // loginTeacher must already be set, because all four request values are read from it when
        // the call is made.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("schoolId", loginTeacher.getSchoolid());
        params.put("schoolType", loginTeacher.getSchoolType());
        params.put("userId", loginTeacher.getUsersid());
        params.put("teacherId", loginTeacher.getTeacherid());

        // enqueue runs the request off the calling thread. The callback then applies the result
        // through showBanner and showChildClock.
        retrofit.create(EducationApi.class).getTopicHome(params).enqueue(new TopicHomeCallback());
    }


    private class TopicHomeCallback extends AppResponseCallback<TopicHomeData> {
        @Override
        public void handleResponse(Call<TopicHomeData> call, Response<TopicHomeData> response) {
            if (response != null && response.body() != null) {
                TopicHomeData result = response.body();

                Log.e("Corin", new Gson().toJson(result));
                if (result != null) {
                    // Only return code 10000 updates the UI. Other codes, like failures, leave the
                    // previous banner and check-in strip as they were.
                    switch (result.getRtnCode()) {
                        case 10000:
                            showBanner(result.getPrizesList());
                            showChildClock(result.getRtnData());
                            break;

                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<TopicHomeData> call, Throwable t) {
            // A failure is only logged, and the views keep whatever they showed before.
            Log.i("lumo", "请求出差错");
        }
    }

    private void showBanner(List<TopicHomeData.PrizesBean> prizes) {

        // A missing or empty prize list hides the whole banner area and leaves the earlier adapter
        // and dots untouched.
        if (prizes == null || prizes.size() <= 0) {
            bannerContainer.setVisibility(View.GONE);
            return;
        }

        // The prizes field is replaced with only the prizes that have a cover image. For example,
        // if 3 prizes arrive and one has an empty cover, the banner shows 2 pages and 2 dots.
        this.prizes = new ArrayList<>();
        // 添加有图片的奖品
        for (int i = 0; i < prizes.size(); i++) {
            TopicHomeData.PrizesBean prize = prizes.get(i);
            if (!StringUtil.isEmpty(prize.getCover())) {
                this.prizes.add(prize);
            }
        }
        // 如果全部的奖品都不符合要求,则隐藏Banner
        if (this.prizes == null || this.prizes.size() <= 0) {
            bannerContainer.setVisibility(View.GONE);
            return;
        }
        // 打开Banner所在的FrameLayout
        bannerContainer.setVisibility(View.VISIBLE);
        // 显示Banner中的ViewPager
        bannerAdapter = new TopicBannerAdapter(context, this.prizes, R.layout.club_sleep_story_viewpager_item);
        bannerPager.setAdapter(bannerAdapter.setLooping(true));
        bannerPager.setVisibility(View.VISIBLE);
        // 自动滚动的Viewpager设置
        bannerPager.startAutoScroll();
        bannerPager.setInterval(3000);

        // The listener is attached only after prizes is known to be non-empty, which keeps the
        // modulo in selectPoint from dividing by zero.
        bannerPager.setOnPageChangeListener(bannerPageListener);

        // 显示ViewPager的指示点
        pointViews = new ImageView[this.prizes.size()];
        // Old dots are removed first so that repeated loads do not stack extra indicators. The
        // first dot starts out as the selected one.
        indicatorContainer.removeAllViews();
        for (int i = 0; i < this.prizes.size(); i++) {
            if (i == 0)
                pointViews[i] = createPointView(R.drawable.icon_point_pre);
            else
                pointViews[i] = createPointView(R.drawable.icon_point);
            indicatorContainer.addView(pointViews[i], i);
        }
        indicatorContainer.setVisibility(View.VISIBLE);
    }

    public ImageView createPointView(int resId) {
        ImageView imageView = (ImageView) View.inflate(context, R.layout.club_school_introduce_point, null);
        imageView.setImageResource(resId); // 设置指示点图片
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the dot spacing does not scale with screen density.
        lp.setMargins(8, 0, 8, 0); // left top right bottom
        imageView.setLayoutParams(lp);
        return imageView;
    }

    /**
     * Viewpager中的图片页面改变监听器,当图片切换时,需要更新指示点的显示
     */
    private ViewPager.OnPageChangeListener bannerPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // The raw pager position is passed on, and under looping it can be far larger than the
            // number of dots.
            selectPoint(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * 改变指示点的图片
     */
    private void selectPoint(int i) {
        // 选中指示点
        i = i % prizes.size();
        pointViews[i].setImageResource(R.drawable.icon_point_pre);
        // 去掉其他指示点的选中
        for (int j = 0; j < pointViews.length; j++) {
            if (j != i)
                pointViews[j].setImageResource(R.drawable.icon_point);
        }
    }

    /**
     * 显示亲子打卡
     **/
    private void showChildClock(List<TopicHomeBean> clockElements) {

        // An empty or missing list hides the strip and returns without touching the existing
        // adapter.
        if (clockElements == null || clockElements.size() <= 0) {
            childClockContainer.setVisibility(View.GONE);
            return;
        }
        childClockContainer.setVisibility(View.VISIBLE);

        // The adapter is created on the first load; later loads clear it and refill it with the
        // new list. The adapter and its click listener are then set again on every load.
        if (childClockAdapter == null)
            childClockAdapter = new TopicHomeAdapter(context, R.layout.item_child_clock_list, clockElements);
        else {
            childClockAdapter.clear();
            childClockAdapter.addData(clockElements);
            childClockAdapter.notifyDataSetChanged();
        }

        childClockList.setAdapter(childClockAdapter);
        childClockAdapter.setOnItemClickListener(new ItemEventListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // 拿到当前点击的数据节点
                List<TopicHomeBean> topicHomes = childClockAdapter.getData();
                if (topicHomes != null && topicHomes.size() > 0) {
                    int topicId = topicHomes.get(position).getTopicId();

                    // 打开话题详情
                    Intent intent = new Intent(context, TopicDetailsActivity.class);
                    intent.putExtra("topicInfoId", topicId);
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });

    }

    /****************************************************************************************************************************************
     * 设置标签和分页
     **/

    private void setupColumns() {

        // Pages are registered with this fragment's child manager so they follow its lifecycle. A
        // limit of 2 keeps both columns alive when switching between them.
        columnPager.setAdapter(new ColumnPagerAdapter(getChildFragmentManager()));
        columnPager.setOffscreenPageLimit(2);
        columnPager.setCurrentItem(currentColumn);
        // Tab
        tabIndicator.setTabWidth(0x32);
        tabIndicator.setDistributeEvenly(false);
        tabIndicator.setPadding(0, 0, 30, 0);
        tabIndicator.setSelectedIndicatorColors(new int[]{getResources().getColor(R.color.color_14d761)});
        // Binds the tab strip to the pager at the starting column, so tapping a tab and swiping
        // the pager stay in step.
        tabIndicator.setViewPager(columnPager, currentColumn);
    }


    public class ColumnPagerAdapter extends LazyFragmentPagerAdapter {

        /**
         * The page count and titles both come from this string array. createFragment returns a
         * fragment only for positions 0 and 1, and null for any other position.
         */
        String[] titles = getResources().getStringArray(R.array.topic_home_list);

        @Override
        protected Object createItem(ViewGroup container, int position) {

            return createFragment(container, position);
        }

        public ColumnPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Besides returning the page, this method stores it in hotFragment or newestFragment. The
         * refresh and page-change listeners call into the list fragments through those fields.
         */
        protected Fragment createFragment(ViewGroup container, int position) {

            if (position == 0) {
                hotFragment = HotTopicHomeListFragment.newInstance(tabIds[position]);
                return hotFragment;
            } else if (position == 1) {
                newestFragment = NewestTopicHomeListFragment.newInstance(tabIds[position]);
                return newestFragment;
            }
            return null;
        }


        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {

            return titles[position];
        }


        @Override
        public int getCount() {
            return titles.length;
        }
    }

    /*************************************************
     * 广告条的适配器
     ****************************************************/
    public class TopicBannerAdapter extends ViewPagerAdapter<TopicHomeData.PrizesBean> {

        /**
         * Fixed when the adapter is constructed, from the prizes already filtered by showBanner.
         * Under looping it is the divisor that maps page positions to prizes.
         */
        private int pageCount;
        private boolean looping; // 是否可以循环

        public TopicBannerAdapter(Context context, List<TopicHomeData.PrizesBean> dataList, int resourceId) {
            super(context, dataList, resourceId);
            this.pageCount = dataList.size();
            this.looping = false;
        }

        @Override
        public void destroyItemView(ViewGroup container, int position, Object object) {
            // Removes the page view that createItemView added to the container.
            container.removeView((View) object);
        }

        @Override
        public View createItemView(final Context context, List<TopicHomeData.PrizesBean> data, int resourceId, int position, ViewGroup container, View convertView) {
            View view = LayoutInflater.from(context).inflate(resourceId, container, false);
            ImageView image = (ImageView) view.findViewById(R.id.club_sleep_story_viewpager_item_img);
            // 通过position设置真实对应的数组的position
            final List<TopicHomeData.PrizesBean> prizes = data;
            // Looks up the prize for this page through toRealPosition. For example, with looping
            // on and 2 prizes, page 5 shows prize 5 % 2 = 1.
            final TopicHomeData.PrizesBean prize = prizes.get(toRealPosition(position));
            GlideImageLoader.loadCenterCropImage(context.getApplicationContext(), image, prize.getCover(),
                    R.drawable.img_default_article, R.drawable.img_default_article);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转
                    if (prize != null) openTopic(prize);
                }
            });
            container.addView(view, 0);
            // The page view's id is set to its page position.
            view.setId(position);
            return view;
        }

        /**
         * 打开话题详情
         */
        private void openTopic(TopicHomeData.PrizesBean prize) {

            // Opens topic details with the prize's topic id, using the same extra key the check-in
            // strip uses.
            int topicId = prize.getTopicId();

            Intent intent = new Intent(this.context, TopicDetailsActivity.class);
            intent.putExtra("topicInfoId", topicId);
            startActivity(intent);
        }

        @Override
        public int getCount() {
            // 判断是否为循环模式
            return looping ? Integer.MAX_VALUE : pageCount;
        }

        /**
         * 将页面的等同position转化为真实存在图片数组成员的position
         *
         * @param position 页面的position
         * @return 真实数组成员的position
         */
        private int toRealPosition(int position) {
            // 是循环模式 position对应到数组成员的时候要取与数组成员数量的模
            // 不是循环模式 position和真实的图片组的下标是对应的
            return looping ? position % pageCount : position;
        }

        /**
         * 设置图片容器模式
         *
         * @param looping 循环模式标识
         * @return PagerAdapter，方法链风格
         */
        public TopicBannerAdapter setLooping(boolean looping) {
            this.looping = looping;
            return this;
        }
    }
}

/*
 * Shows one topic's details screen. It reads a topic id from the launching intent and requests the
 * topic through ClassCircleApi. When the response succeeds it fills the header (cover, title,
 * participation line, target days, prize winners) and then builds three tab fragments that share
 * the topic bean and the release button. A failure, or a code that means no data, hides the app
 * bar, the tab strip and the release button and shows a state view. The share and description taps
 * build URLs from the topic id and do nothing until the details have loaded.
 */
package com.telvorix.educationinformation.activity.find;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnykov.fab.FloatingActionButton;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.main.WebViewActivity;
import com.telvorix.educationinformation.adapter.viewpager.ApprovalPagerAdapter;
import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.bean.find.TopicDetailsBean;
import com.telvorix.educationinformation.bean.find.TopicDetailsData;
import com.telvorix.educationinformation.bean.find.TopicRankBean;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.component.ShareDialog;
import com.telvorix.educationinformation.component.smarttab.SlidingTabLayout;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.fragment.officework.HotTopicListFrament;
import com.telvorix.educationinformation.fragment.officework.NewestTopicListFrament;
import com.telvorix.educationinformation.fragment.officework.TopicRankFrament;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.superluo.textbannerlibrary.TextBannerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class TopicDetailsActivity extends BaseBussActivity implements
        View.OnClickListener, ShareDialog.DynamicCallback, BaseFragment.FragmentCallBack {

    /**
     * Sent as the only request parameter. It stays 0 when the launching intent carries no
     * "topicInfoId" extra.
     */
    private int topicInfoId = 0;

    private ImageView leftImage2;
    private ImageView shareImage;
    private ImageView coverImage;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private AppBarLayout appBarLayout;
    private LinearLayout tabContainer;
    private TextView nameText;
    private TextBannerView prizesBanner;
    private TextView timeText, targetText;
    /**
     * It is handed to every tab fragment and hidden here whenever loading fails.
     */
    public FloatingActionButton releaseButton;
    private RelativeLayout dataLayout;

    /**
     * 当前页
     */
    private int currentPage;
    /**
     * List order is the tab order: index 0 newest, 1 hot, 2 rank. It matches the title array in
     * setupTabs and the positions handled in pageChangeListener.
     */
    private List<Fragment> fragments;
    private ApprovalPagerAdapter pagerAdapter;

    private HotTopicListFrament hotFragment;
    private NewestTopicListFrament newestFragment;
    private TopicRankFrament rankFragment;

    /**
     * Null until a success response with at least one row arrives. The click handlers check it,
     * and the prize banner reads it.
     */
    private TopicDetailsBean topicDetails;
    /**
     * Holds the whole response so that showTopicDetails can read its prizes list, which sits
     * beside the rows and not inside the bean.
     */
    private TopicDetailsData topicDetailsData;

    @Override
    public void initLayout() {
        setShowTitleBar(false);
        setAutoInitToast(true);
        setContentView(R.layout.activity_topic_details);
    }

    @Override
    public void findViews() {
        super.findViews();
        leftImage2 = (ImageView) findViewById(R.id.topic_details_left_img);
        shareImage = (ImageView) findViewById(R.id.topic_details_share_img);
        releaseButton = (FloatingActionButton) findViewById(R.id.release_action_button);
        tabLayout = (SlidingTabLayout) findViewById(R.id.topic_details_tabs);
        viewPager = (ViewPager) findViewById(R.id.topic_details_pager);
        appBarLayout=(AppBarLayout)findViewById(R.id.topic_details_barlayout);
        tabContainer=(LinearLayout)findViewById(R.id.topic_details_tab_layout);
        prizesBanner = (TextBannerView) findViewById(R.id.topic_details_prizes_text);
        nameText = (TextView) findViewById(R.id.topic_details_name);
        timeText = (TextView) findViewById(R.id.topic_details_time);
        targetText=(TextView) findViewById(R.id.topic_details_target_text);
        coverImage = (ImageView) findViewById(R.id.topic_details_cover_image);
        dataLayout = (RelativeLayout) findViewById(R.id.topic_details_data_layout);

    }

    @SuppressWarnings("deprecation")
    @Override
    public void initListeners() {
        super.initListeners();
        tabLayout.setOnPageChangeListener(pageChangeListener);
        leftImage2.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        dataLayout.setOnClickListener(this);
        // The banner is made visible only inside showTopicDetails, after topicDetails has been
        // assigned, so this handler sees a loaded bean.
        prizesBanner.setItemOnClickListener(new com.superluo.textbannerlibrary.ITextBannerItemClickListener() {

            @Override
            public void onItemClick(String s, int i) {
                Intent intent = new Intent(activity, TopicPrizesActivity.class);
                intent.putExtra("giftNum", topicDetails.getGiftNum());
                intent.putExtra("topicId", topicDetails.getTopicId());
                intent.putExtra("topicType", topicDetails.getType());
                Bundle bundle = new Bundle();
                // The bean goes along as a Serializable besides its separate gift, id and type
                // extras.
                bundle.putSerializable("TopicDetailsBean", topicDetails);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            topicInfoId = intent.getIntExtra("topicInfoId", 0);
        }
        // The request is asynchronous. Nothing on screen changes until TopicDetailsCallback runs.
        loadTopicDetails();
    }

    /**
     * Runs only after a successful load, so every fragment gets a non-null topicDetails. Each call
     * builds new fragments and a new adapter.
     */
    private void setupTabs() {
        fragments = new ArrayList<Fragment>();
        newestFragment = NewestTopicListFrament.newInstance(0, topicDetails, releaseButton);
        hotFragment = HotTopicListFrament.newInstance(1, topicDetails, releaseButton);
        rankFragment=TopicRankFrament.newInstance(topicDetails, releaseButton);
        fragments.add(newestFragment);
        fragments.add(hotFragment);
        fragments.add(rankFragment);
        pagerAdapter = new ApprovalPagerAdapter(fragments,
                activity, getSupportFragmentManager(), new String[] { "最新",
                "最热", "排行榜" });
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps all three pages alive, so switching tabs does not destroy the other
        // two fragments.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setTabWidth(100);
        tabLayout.setDistributeEvenly(true);

        // 设置选中的下划线颜色
        tabLayout.setSelectedIndicatorColors(new int[] { getResources().getColor(
                R.color.green_1) });
        // The adapter is attached to the pager before the pager is bound to the tab strip, so the
        // strip binds to a pager that already has its three pages.
        tabLayout.setViewPager(viewPager);
        tabLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a one-entry parameter map and enqueues the call. The result comes back through
     * TopicDetailsCallback.
     */
    public void loadTopicDetails() {
        HashMap<String, Object> mapParams = new HashMap<String, Object>();
        mapParams.put("topicInfoId", topicInfoId);
        final Call<TopicDetailsData> dataCall = retrofit.create(ClassCircleApi.class)
                .getTopicInfoMessage(mapParams);
        dataCall.enqueue(new TopicDetailsCallback());
    }

    // 切换tab时执行
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // The position is an index into the fragment list. Each selection reloads that
            // fragment, including a return to a tab that was already loaded. The null checks cover
            // a selection before setupTabs has created the fragments.
            currentPage = position;
            if(currentPage==0){
                if (newestFragment != null)
                    newestFragment.loadData();
            }else if (currentPage == 1) {
                if (hotFragment != null)
                    hotFragment.loadTopics();
            } else if(currentPage == 2){
                if(rankFragment != null)
                    rankFragment.loadData();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onSelected() {

    }

    private class TopicDetailsCallback extends
            AppResponseCallback<TopicDetailsData> {

        @Override
        public void handleResponse(Call<TopicDetailsData> call,
                                   Response<TopicDetailsData> response) {
            // A missing response or body is handled like a failure code: failure state, and the
            // header, tabs and button are hidden.
            if (null == response || null == response.body()) {
                showStateView(STATE_FAILURE);
                appBarLayout.setVisibility(View.GONE);
                tabContainer.setVisibility(View.GONE);
                releaseButton.setVisibility(View.GONE);

                return;
            }

            TopicDetailsData data = response.body();
            // Only 10000 shows details. 10002 shows the empty state, and any other code shows the
            // failure state.
            switch (data.getRtnCode()) {
                case 10000:
                    // A success code with a null or empty row list changes nothing on screen.
                    // Otherwise only the first row is shown.
                    if (data.getRtnData() == null || data.getRtnData().isEmpty()) {
                    } else {
                        // Order matters. The response is stored first because showTopicDetails
                        // reads its prizes list. setupTabs runs last because the fragments are
                        // given topicDetails, which showTopicDetails assigns.
                        topicDetailsData=data;
                        showTopicDetails(data.getRtnData().get(0));
                        setupTabs();
                    }
                    break;
                case 10002:
                    showStateView(STATE_NULL);
                    appBarLayout.setVisibility(View.GONE);
                    tabContainer.setVisibility(View.GONE);
                    releaseButton.setVisibility(View.GONE);
                    break;
                default:
                    showStateView(STATE_FAILURE);
                    appBarLayout.setVisibility(View.GONE);
                    tabContainer.setVisibility(View.GONE);
                    releaseButton.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void handleFailure(Call<TopicDetailsData> call, Throwable t) {
            // Called when the call itself fails rather than returning a response.
            hideLoading();
            showStateView(STATE_FAILURE);
            appBarLayout.setVisibility(View.GONE);
            tabContainer.setVisibility(View.GONE);
            releaseButton.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("deprecation")
    private void showTopicDetails(TopicDetailsBean data){
        this.topicDetails=data;

        GlideImageLoader.loadCenterCropImage(activity, coverImage, this.topicDetails.getCover(), R.drawable.default_img_long, R.drawable.default_img_long);
        nameText.setText("#" + this.topicDetails.getTitle()+ "#");
        String html="";
        if(this.topicDetails.getIsGq()==0){
            html="<font color='#888888'>"+this.topicDetails.getJoins()+"人次参与</font'>      "+this.topicDetails.getEndDays()+"天后结束";
        }else{
            html="<font color='#888888'>"+this.topicDetails.getJoins()+"人次参与</font'>      已截止";
        }
        timeText.setText(Html.fromHtml(html));
        // Only type 2 shows the target-days line. For other types this method leaves targetText's
        // visibility unchanged.
        if(data.getType()==2){
            targetText.setVisibility(View.VISIBLE);
            targetText.setText("目标天数"+this.topicDetails.getTargetDays()+"天");
        }

        // The banner is hidden first and shown only when isGq is 1, giftNum is above 0 and the
        // prizes list is non-empty. It gets one line per winner in the form 恭喜“user name”获奖.
        prizesBanner.setVisibility(View.GONE);
        if (data.getIsGq()==1 && data.getGiftNum() > 0) {
            if(topicDetailsData.getPrizesList()!=null && topicDetailsData.getPrizesList().size()>0){
                prizesBanner.setVisibility(View.VISIBLE);
                List<String> strList = new ArrayList<>();
                for (TopicRankBean rank : topicDetailsData.getPrizesList()) {
                    strList.add("恭喜“" + rank.getUserName() + "”获奖");
                }
                prizesBanner.setDatas(strList);
            }
        }
    }

    @Override
    public void onCallback(Object... paras) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // The banner animation starts on every resume and stops in onStop, so it runs only while
        // the activity is in the foreground.
        prizesBanner.startViewAnimator();
    }

    @Override
    protected void onStop() {
        super.onStop();

        prizesBanner.stopViewAnimator();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.topic_details_left_img:
                // finish() comes before transitionBack(), which is the base class's exit step.
                finish();
                transitionBack();
                break;
            case R.id.topic_details_share_img:
                // A tap before the details have loaded is ignored.
                if (topicDetails == null) {
                    break;
                }
                HashMap<String, String> map = new HashMap<String, String>();
                // Expects teacherData to have at least one role, because get(0) throws on an empty
                // list.
                map.put("role", "" + teacherData.getRoles().get(0).getRolename());
                map.put("name", "" + topicDetails.getTitle());
                MobclickAgent.onEvent(activity, "topic_detail_share_continue", map);
                // The share link is staticBasePath + "topic/" + topicId + ".html". For example, id 42
                // gives "…topic/42.html?t=" plus the current millis.
                String shareBaseUrl = MainApplication.staticBasePath + "topic/";
                String shareUrl = shareBaseUrl + topicDetails.getTopicId() + ".html?t=" + System.currentTimeMillis();
                // The dialog gets the topic title, a fixed invitation text and the cover image.
                // setCallback(null) registers no callback for this dialog.
                ShareDialog dialog=new ShareDialog(activity, shareUrl, topicDetails.getTitle(),
                        "周边的小朋友、老师都参与该话题，快与他们一起畅聊分享吧！", topicDetails.getCover(), null, teacherData).setToggle(true).build().setCancelable(true).setCanceledOnTouchOutside(true).setCallback(null);
                dialog.show();
                break;
            case R.id.topic_details_data_layout:
                // A tap before the details have loaded is ignored, as with share.
                if (topicDetails == null) {
                    break;
                }
                HashMap<String, String> map2 = new HashMap<String, String>();
                map2.put("role", "" + teacherData.getRoles().get(0).getRolename());
                MobclickAgent.onEvent(activity, "topic_detail_descrip_enter", map2);
                String shareBaseUrl2 = MainApplication.staticBasePath + "topic/";
                // The URL handed on for sharing has no timestamp, unlike the one the share dialog
                // uses.
                String shareUrl2 = shareBaseUrl2 + topicDetails.getTopicId() + ".html";
                Intent intent=new Intent(activity,WebViewActivity.class);
                // The page URL sends the topic id as topicInfoId and adds the current millis as t,
                // so each open requests a different URL. The extras below are the keys
                // WebViewActivity is given for its own share action.
                intent.putExtra("URL", AppConfig.apiBaseUrl + "/EducationInformation/mobile/getTopicInfoWeb.do?topicInfoId="+ topicDetails.getTopicId()+ "&t=" + System.currentTimeMillis());
                intent.putExtra("isShare", true);
                intent.putExtra("isNewUrl", true);
                intent.putExtra("share_url", shareUrl2);
                intent.putExtra("share_image_url", topicDetails.getCover());
                intent.putExtra("title", "#"+topicDetails.getTitle()+"#");
                intent.putExtra("share_title", topicDetails.getTitle());
                intent.putExtra("share_text", "周边的小朋友、老师都参与该话题，快与他们一起畅聊分享吧！");
                startActivity(intent);
                break;
        }

    }
}

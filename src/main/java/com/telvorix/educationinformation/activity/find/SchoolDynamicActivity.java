/*
 * Teacher-side school dynamics screen: readIntent checks that the teacher has a school, builds the
 * unit list and selectedUnitId, sets up one pager tab and asks SchoolDynamicPresenter2 to load,
 * which answers through showSchoolDynamic or showErrorState. The header shows the banner, the
 * teacher's own flower rank, the month's top three and a topic strip. Scrolling past the header
 * hides it, and the back button or back key brings it back. A cover change runs gallery pick,
 * LoadingDialog, UploadHandler message 2, token request, upload, message 4, submitCover and
 * CoverCallback, with message 3 ending failures. Role module permissions decide which controls
 * show.
 */
package com.telvorix.educationinformation.activity.find;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.melnykov.fab.FloatingActionButton;
import com.telvorix.educationinformation.util.RxBus;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseMvpBussActivity;
import com.telvorix.educationinformation.activity.main.WebViewActivity;
import com.telvorix.educationinformation.activity.mine.FlowersDetailActivity;
import com.telvorix.educationinformation.activity.mine.HomePageActivity;
import com.telvorix.educationinformation.adapter.viewpager.ScrollViewPagerAdapter;
import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.basemvp.BasePresenter;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.bean.NoticeFileData;
import com.telvorix.educationinformation.bean.RoleModuleButtonBean;
import com.telvorix.educationinformation.bean.StringAppData;
import com.telvorix.educationinformation.bean.TabItem;
import com.telvorix.educationinformation.bean.data.CurMonthRankBean;
import com.telvorix.educationinformation.bean.data.SchoolDynamicData;
import com.telvorix.educationinformation.bean.data.TopicsBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.StringPopup;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.telvorix.educationinformation.component.smarttab.SlidingTabLayout;
import com.telvorix.educationinformation.component.uphidescrollview.ScrollViewPager;
import com.telvorix.educationinformation.component.uphidescrollview.XCUpHideScrollView;
import com.telvorix.educationinformation.component.xrecycleview.CustomLinearLayoutManager;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.presenter.SchoolDynamicPresenter2;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.PrefsUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.telvorix.educationinformation.view.SchoolDynamicView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts both as the click listener for the header views and as the SchoolDynamicView the presenter
 * reports to. The view callbacks read moduleButtons, which readIntent fills before the load
 * starts.
 */
public class SchoolDynamicActivity extends BaseMvpBussActivity implements View.OnClickListener, SchoolDynamicView {

    /**
     * Set in initLayout and cleared in onDestroy, so it holds the most recently created live
     * instance of this screen.
     */
    public static SchoolDynamicActivity instance;
    /**
     * Same view as scrollView: both are looked up by sv_root, and a view's findViewById returns
     * the view itself when its own id matches.
     */
    private View rootView;
    private XCUpHideScrollView scrollView;
    private ImageView bannerImage;
    private ImageView dressIconImage;
    private View backButton;

    // header
    private View headerView;
    //content
    private ScrollViewPager viewPager;
    private ScrollViewPagerAdapter pagerAdapter;
    private SlidingTabLayout tabLayout;
    /**
     * Index of the pager page last selected; the ceiling, back and unit-switch handlers call into
     * the fragment at this index.
     */
    private int currentTabIndex = 0;
    /**
     * True once the scroll has passed the header height. It is set before the delayed hide runs,
     * so later scroll events don't post the hide again, and it is reset by the back button or the
     * back key.
     */
    private boolean isCeiling = false;
    /**
     * readIntent builds one TabItem per entry here, so the pager starts with a single tab.
     */
    private String[] tabTitles = {"大大班"};
    private boolean isFirstLoad = true;

    /**
     * Created in onResultReceived for each non-empty pick and dismissed by the token, upload or
     * cover callbacks.
     */
    private LoadingDialog uploadDialog;
    /**
     * Must be created before uploadDialog, because the dialog's constructor posts message 2 to it.
     */
    private UploadHandler uploadHandler;
    /**
     * Gallery result; its first entry's local path becomes the banner once the server accepts the
     * new cover.
     */
    private List<LocalMedia> selectedMedia;
    /**
     * Rebuilt on each token reply; each successful upload adds one entry whose path is the
     * returned domain plus the file key.
     */
    private ArrayList<NoticeFileData> coverFiles;
    private RelativeLayout schoolDynamicTitleLayout;
    private RecyclerView topicRecycler;
    private TopicAdapter topicAdapter;
    private ImageView teacherHeadImage;
    private TextView teacherNameText;
    private TextView flowerCountText;
    private TextView teacherCheckText;
    private RelativeLayout redFlowerLayout;
    private LinearLayout topicLayout;
    private ImageView secondRankHeadImage;
    private ImageView firstRankHeadImage;
    private ImageView thirdRankHeadImage;
    private TextView secondRankNameText;
    private TextView firstRankNameText;
    private TextView thirdRankNameText;

    /**
     * Set by showSchoolDynamic. While it is null, onClick ignores every view except the
     * empty-screen back image, and submitCover and CoverCallback read it later.
     */
    private SchoolDynamicData schoolData;
    /**
     * Role module buttons from the application, checked for child permissions under JYHD / YSDT to
     * decide which controls are visible.
     */
    private List<RoleModuleButtonBean> moduleButtons;
    private FloatingActionButton actionButton;
    private TextView classSelectText;
    private TextView schoolDynamicTitleText;
    private TextView smallTitleText;
    private TextView titleActionText;
    private LinearLayout schoolTitleLayout;
    private RelativeLayout emptyLayout;
    private TextView emptyTitleText;
    private ImageView emptyBackImage;

    private boolean hasUnitSwitch = false;        //是否有班级、全园切换权限
    /**
     * Labels for the unit popup. A label's position maps to selectedUnitId in the class-switch
     * handler, so the order built in readIntent must match that mapping.
     */
    private ArrayList<String> unitNames;
    private int selectedUnitId = 0;   //选中的班级id 0为全园，1为同事圈

    /**
     * Bus stream for FLOWERS_DETAIL_CLOSE_REFRESH, kept so onDestroy can unregister the same
     * instance.
     */
    private Observable<String> flowerSubscription;

    /**
     * Hands the base class a fresh presenter. getPresenter() is later cast to
     * SchoolDynamicPresenter2, so both methods must return that type.
     */
    @NonNull
    public BasePresenter buildPresenter() {
        return createPresenter();
    }

    @NonNull
    public SchoolDynamicPresenter2 createPresenter() {
        return new SchoolDynamicPresenter2(context);
    }


    @Override
    public void initLayout() {
        setTitleEnabled(false);
        setContentView(R.layout.activity_school_dynamic);
        setDateTitleEnabled(false);
        instance = this;
    }

    @Override
    public void initViews() {
        super.initViews();
        initDataToastViews();
        // The loading state stays until the presenter answers or readIntent finds no school.
        showLoading();
        rootView = findViewById(R.id.sv_root);
        scrollView = (XCUpHideScrollView) rootView.findViewById(R.id.sv_root);
        bannerImage = (ImageView) rootView.findViewById(R.id.iv_head_banner);
        dressIconImage = (ImageView) rootView.findViewById(R.id.iv_head_dress_icon);
        backButton = findViewById(R.id.btn_back);
        headerView = rootView.findViewById(R.id.lay_header);
        // The scroll view needs the header and the content layout for its hide-on-scroll
        // behaviour; the inner scrolling view is set later, per page.
        scrollView.setHeaderView(headerView);
        scrollView.setContentLayout(rootView.findViewById(R.id.lay_content_layout));
        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.tab_layout_vp);
        viewPager = (ScrollViewPager) rootView.findViewById(R.id.vp_list);
        schoolDynamicTitleLayout = (RelativeLayout) findViewById(R.id.rl_schooldy_title);
        topicRecycler = (RecyclerView) findViewById(R.id.rv_topic);
        teacherHeadImage = (ImageView) findViewById(R.id.iv_teacaher_head);
        teacherNameText = (TextView) findViewById(R.id.tv_teacher_name);
        flowerCountText = (TextView) findViewById(R.id.tv_teacher_flower);
        teacherCheckText = (TextView) findViewById(R.id.tv_teacher_check);
        redFlowerLayout = (RelativeLayout) findViewById(R.id.rl_schooldynamic_redflowerlist);
        topicLayout = (LinearLayout) findViewById(R.id.fm_schooldynamic_topic);
        secondRankHeadImage = (ImageView) findViewById(R.id.fl_rank_head_second_image);
        firstRankHeadImage = (ImageView) findViewById(R.id.fl_rank_head_first_image);
        thirdRankHeadImage = (ImageView) findViewById(R.id.fl_rank_head_third_image);
        secondRankNameText = (TextView) findViewById(R.id.fl_rank_head_second_text);
        firstRankNameText = (TextView) findViewById(R.id.fl_rank_head_first_text);
        thirdRankNameText = (TextView) findViewById(R.id.fl_rank_head_third_text);
        actionButton = (FloatingActionButton) findViewById(R.id.dynamic_action_button);
        classSelectText = (TextView) findViewById(R.id.schooldy_class_text);
        schoolDynamicTitleText = (TextView) findViewById(R.id.schooldy_title_tvTitle);
        smallTitleText = (TextView) findViewById(R.id.schooldy_title_tvsmallTitle);
        titleActionText = (TextView) findViewById(R.id.schooldy_title_tv_btn);
        schoolTitleLayout = (LinearLayout) findViewById(R.id.schooldy_title_layout);
        emptyLayout = (RelativeLayout) findViewById(R.id.dynamic_null_title_layout);
        emptyTitleText = (TextView) findViewById(R.id.dynamic_null_title_tvTitle);
        emptyBackImage = (ImageView) findViewById(R.id.dynamic_null_left_img);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        dressIconImage.setOnClickListener(this);
        teacherHeadImage.setOnClickListener(this);
        teacherNameText.setOnClickListener(this);
        flowerCountText.setOnClickListener(this);
        redFlowerLayout.setOnClickListener(this);
        teacherCheckText.setOnClickListener(this);
        classSelectText.setOnClickListener(this);
        titleActionText.setOnClickListener(this);
        topicLayout.setOnClickListener(this);
        emptyBackImage.setOnClickListener(this);
    }

    @Override
    public void readIntent() {
        super.readIntent();
        // A teacher with school id 0 gets the error state with an apply button and no data load.
        // In that case the pager, the unit list and the bus subscription are not set up.
        if (loginTeacher.getSchoolid() == 0) {
            setToastMessage("您还未加入学校成为教职工身份，", "暂不能使用学校相关功能", R.drawable.btn_class_no_data, false);
            setToastButton("申请使用", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the apply page in the in-app web view, with a title extra for its bar.
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("URL", "http://www.kindergarten-portal.example/mobile/apply.html");
                    intent.putExtra("title", "申请试用");
                    startActivity(intent);
                }
            });
            // 10002 is not one of the codes showErrorState toasts for, so only the empty layout
            // with the message set above is shown.
            showErrorState(10002);
        } else {
            //教家互动 - 园所动态 模块下全部
            moduleButtons = application.getRoleModules();
            //友盟统计,进入教师端-动态
            HashMap<String, String> event = new HashMap<>();
            // Reads the first role, so the teacher's role list must not be empty here.
            event.put("role", "" + loginTeacher.getRoles().get(0).getRolename());
            MobclickAgent.onEvent(context, "garten_news_enter", event);

            //发布敏感词
            if (CommonUtils.hasChildPermission("JYHD", "YSDT", "DTJK", moduleButtons)) {
                titleActionText.setVisibility(View.GONE);
            } else {
                titleActionText.setVisibility(View.GONE);
            }
            // Topics scroll horizontally in one row.
            CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(context);
            customLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            topicRecycler.setLayoutManager(customLinearLayoutManager);
            // Needs scrollView, headerView and backButton from initViews. The pager listener reads
            // pagerAdapter only when a page is selected, after initTabPages has set it.
            initPageListeners();
            List<TabItem> tabItems = new ArrayList<TabItem>();
            for (int i = 0; i < tabTitles.length; i++) {
                TabItem tabItem = new TabItem();
                tabItem.setItemName(tabTitles[i]);
                tabItems.add(tabItem);
            }
            showLoading();

            //绑定班级默认展示第一个班级,有班级切换权限
            if (CommonUtils.hasChildPermission("JYHD", "YSDT", "DTJZGD", moduleButtons)) {
                //有班级切换权限
                hasUnitSwitch = true;
            } else {
                hasUnitSwitch = false;
            }
            // Starts at 1, the 同事圈 id from the field comment. It becomes 0 when the teacher may
            // switch units, and a value still at 1 after the unit loop means no unit was chosen.
            selectedUnitId = 1;
            int refreshedUnitId = 0;
            // A saved unit id is reused only if it was saved by this same teacher; the
            // class-switch popup writes the two prefs together.
            if (PrefsUtils.getInt(context,"DYNAMIC_TEACHER_ID_REFRESH") == loginTeacher.getTeacherid()) {
                refreshedUnitId = PrefsUtils.getInt(context, "MODULE_ROLE_BUSINESS_REFRESH");
            }
            unitNames = new ArrayList<String>();
            // With switch rights the list starts with two fixed entries (ids 0 and 1), otherwise
            // with one (id 1). Units follow in loginTeacher order.
            if (hasUnitSwitch) {
                unitNames.add("全园动态");
                selectedUnitId = 0;
            } else {
                classSelectText.setText("同事圈");
            }
            unitNames.add("同事圈");

            if (loginTeacher.getUnits() != null && loginTeacher.getUnits().size() > 0) {
                for (EduunitData data : loginTeacher.getUnits()) {
                    // A restored id wins only if it is still among the teacher's units. The loop
                    // keeps going so that every unit name is added.
                    if (refreshedUnitId > 0 && data.getEduunitid() == refreshedUnitId) {
                        selectedUnitId = refreshedUnitId;
                        classSelectText.setText(data.getEduunitname() + "");
                    }
                    unitNames.add(StringUtil.isEmpty(data.getEduunitname()) ? "" : data.getEduunitname());
                }
                // Still 1 means no switch rights and nothing restored, so the first unit is
                // picked. Example: no rights, units 7 and 9, and 9 saved for this teacher gives 9;
                // with nothing saved it gives 7. With rights and nothing saved the id stays 0.
                if (selectedUnitId == 1) {
                    selectedUnitId = loginTeacher.getUnits().get(0).getEduunitid();
                    classSelectText.setText(loginTeacher.getUnits().get(0).getEduunitname() + "");
                }
            }
            // The pager is built with the chosen id before the presenter loads header data for the
            // same id.
            initTabPages(tabItems);
            ((SchoolDynamicPresenter2) getPresenter()).loadSchoolDynamics(selectedUnitId);

            //注册关闭本页面
            flowerSubscription = RxBus.get().register("FLOWERS_DETAIL_CLOSE_REFRESH", String.class);
            flowerSubscription.subscribe(new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    onCloseEvent((String) o);
                }

                public void onCloseEvent(String result) {
                    finish();
                }
            });

        }
    }

    @Override
    public void showSchoolDynamic(SchoolDynamicData data) {
        // The publish button shows only with the FDT child permission. The rest of the method
        // switches back from the error state and refreshes every header part from the new data.
        if (CommonUtils.hasChildPermission("JYHD", "YSDT", "FDT", moduleButtons)) {
            //发动态
            actionButton.setVisibility(View.VISIBLE);
        } else {
            //无发动态
            actionButton.setVisibility(View.GONE);
        }
        rootView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        // Once this is set, onClick stops ignoring header taps.
        schoolData = data;
        GlideImageLoader.loadCenterCropImage(context, bannerImage, data.getLogo(), R.drawable.default_img_long, R.drawable.default_img_long);
        // The head image comes from the logged-in teacher, while the name, flower count and rank
        // come from data.getCurMyRank().
        GlideImageLoader.loadCenterCropImage(context, teacherHeadImage, loginTeacher.getPhotopath(), R.drawable.default_image, R.drawable.default_image);
        teacherNameText.setText(data.getCurMyRank().getName());
        // Example: flowernum 5 and sort 3 put 5 in the count and 3 after the rank label.
        flowerCountText.setText("本周已获" + data.getCurMyRank().getFlowernum() + "朵小红花  排名" + data.getCurMyRank().getSort() + ">");

        if (CommonUtils.hasChildPermission("JYHD", "YSDT", "GHFM", moduleButtons)) {
            dressIconImage.setVisibility(View.VISIBLE);//拥有更改封面权限
        } else {
            dressIconImage.setVisibility(View.GONE);
        }
        // The podium is touched only when there is at least one entry; an empty or null list
        // leaves it as it was.
        if (data.getCurMonthRank() != null && data.getCurMonthRank().size() > 0) {
            showMonthRanks(data.getCurMonthRank());
        }
        if (data.getTopics() == null || data.getTopics().size() == 0) {
            topicLayout.setVisibility(View.GONE);
        } else {
            topicLayout.setVisibility(View.VISIBLE);
            // The adapter is created once and refilled on later loads; setAdapter runs on both
            // paths.
            if (topicAdapter == null) {
                topicAdapter = new TopicAdapter(context, R.layout.fm__schooldy_topic_item, data.getTopics());
            } else {
                topicAdapter.clear();
                topicAdapter.addData(data.getTopics());
                topicAdapter.notifyDataSetChanged();
            }
            topicRecycler.setAdapter(topicAdapter);
        }
    }

    /**
     * Index 0 is first place, 1 second, 2 third. The third slot is filled when three or more
     * entries arrive.
     */
    private void showMonthRanks(final List<CurMonthRankBean> ranks) {
        // Slots are filled from third down to first, each only when the list is long enough. With
        // 2 entries the third slot is skipped and keeps its earlier image, name and listener.
        if (ranks.size() >= 3) {
            GlideImageLoader.loadCenterCropImage(context, thirdRankHeadImage, ranks.get(2).getPhotopath(), R.drawable.default_image, R.drawable.default_image);
            thirdRankNameText.setText(ranks.get(2).getName());
            // The click opens the ranked user's home page with type 1 and the user's id, name and
            // photo. ranks is final so the listener can read it when tapped.
            thirdRankHeadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HomePageActivity.class);
                    intent.putExtra("name", ranks.get(2).getName());
                    intent.putExtra("photo", ranks.get(2).getPhotopath());
                    intent.putExtra("type", 1);
                    intent.putExtra("userid", ranks.get(2).getUsersid());
                    startActivity(intent);
                }
            });
        }
        if (ranks.size() >= 2) {
            GlideImageLoader.loadCenterCropImage(context, secondRankHeadImage, ranks.get(1).getPhotopath(), R.drawable.default_image, R.drawable.default_image);
            secondRankNameText.setText(ranks.get(1).getName());
            secondRankHeadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HomePageActivity.class);
                    intent.putExtra("name", ranks.get(1).getName());
                    intent.putExtra("photo", ranks.get(1).getPhotopath());
                    intent.putExtra("type", 1);
                    intent.putExtra("userid", ranks.get(1).getUsersid());
                    startActivity(intent);
                }
            });
        }
        if (ranks.size() > 0) {
            GlideImageLoader.loadCenterCropImage(context, firstRankHeadImage, ranks.get(0).getPhotopath(), R.drawable.default_image, R.drawable.default_image);
            firstRankNameText.setText(ranks.get(0).getName());
            firstRankHeadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HomePageActivity.class);
                    intent.putExtra("name", ranks.get(0).getName());
                    intent.putExtra("photo", ranks.get(0).getPhotopath());
                    intent.putExtra("type", 1);
                    intent.putExtra("userid", ranks.get(0).getUsersid());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Wires the header-hiding scroll, the back button that undoes it, and the page change that
     * retargets the scroll view's inner view.
     */
    private void initPageListeners() {
        scrollView.setOnScrollChangedListener(new XCUpHideScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                LogUtils.logError("qp " + headerView.getMeasuredHeight() + "    " + y + "    " + oldy);
                // A measured height of 0 means the header is not laid out yet, so no ceiling is
                // detected. Example: with a 600 px header, scroll y 620 triggers the hide and y
                // 580 does not.
                if (headerView.getMeasuredHeight() > 0 && y >= headerView.getMeasuredHeight()) {
                    LogUtils.logError("qp   " + isCeiling);
                    //标题栏已经吸顶
                    if (isCeiling == false) {
                        // Set now, before the delayed hide, so further scroll events within the
                        // 100 ms don't queue more runnables.
                        isCeiling = true;
                        LogUtils.logError("关闭啦！！！");
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.setFocusable(false);
                                LogUtils.logError("qp  ! mIsCeiling");
                                headerView.setVisibility(View.GONE);
                                // true tells the current page's fragment that the header is gone;
                                // both back paths send false.
                                pagerAdapter.getFragment(currentTabIndex).refreshAll(true);
                            }
                        }, 100);
                    }
                } else {
                    LogUtils.logError("打开啦！！！ x=" + x + "   y=" + y + "    o=" + oldy + "   " + isCeiling);
                    if (isCeiling == true) {
                        LogUtils.logError("qp   mIsCeiling");
                    }
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the header is hidden, a back tap restores it and scrolls to the top over
                // 800 ms instead of leaving.
                if (isCeiling) {
                    scrollView.setFocusable(true);
                    LogUtils.logError("qp   mScrollBackView");
                    headerView.setVisibility(View.VISIBLE);
                    isCeiling = false;
                    scrollView.smoothScrollTo(0, 0, 800);
                    pagerAdapter.getFragment(currentTabIndex).refreshAll(false);
                } else {
                    finish();
                }
            }
        });


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentTabIndex = i;
                // The scroll view must drive the selected page's view, so it is switched on every
                // page change.
                scrollView.setInnerView(pagerAdapter.getFragmentView(i));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    /**
     * A second call skips the adapter setup and only reruns the delayed sizing, which resets the
     * inner view to page 0.
     */
    public void initTabPages(List<TabItem> tabItems) {
        // Built once. Later unit changes go through the fragment's reloadForClass, not a new adapter.
        if (pagerAdapter == null) {
            pagerAdapter = new ScrollViewPagerAdapter(getSupportFragmentManager(), selectedUnitId);
            pagerAdapter.setTabs(tabItems, actionButton);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setViewPager(viewPager);
            pagerAdapter.notifyDataSetChanged();
        }
        // Delayed 200 ms so that sizes are measured. Example: a 1800 px scroll view minus a 120 px
        // tab strip gives 1680 px pages.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.setInnerView(pagerAdapter.getFragmentView(0));

                viewPager.setPageHeight(scrollView.getMeasuredHeight() - tabLayout.getMeasuredHeight());
            }
        }, 200);
    }


    @Override
    public void onBackPressed() {
        // Restores the header and releases the fragment like the back button does.
        if (isCeiling) {
            scrollView.setFocusable(true);
            LogUtils.logError("qp   onBackPressed");
            headerView.setVisibility(View.VISIBLE);
            isCeiling = false;
            scrollView.smoothScrollTo(0, 0, 800);
            pagerAdapter.getFragment(currentTabIndex).refreshAll(false);
        } else {
            // Leaves the screen only while the header is showing.
            super.onBackPressed();
        }
    }


    @Override
    public void onClick(View v) {
        // the back image of the empty screen must work even without loaded data
        if (v.getId() == R.id.dynamic_null_left_img) {
            SchoolDynamicActivity.this.finish();
            return;
        }
        if (schoolData == null) {
            return;
        }
        // Every case below runs only after data has loaded.
        switch (v.getId()) {
            case R.id.tv_teacher_name:
            case R.id.iv_teacaher_head:
            case R.id.tv_teacher_flower:
                startActivity(new Intent(context, RedFlowerListActivity.class));
                slideInFromRight();
                break;
            case R.id.tv_teacher_check:
                //友盟统计,查看小红花详情
                HashMap<String, String> event = new HashMap<>();
                event.put("role", "" + loginTeacher.getRoles().get(0).getRolename());
                MobclickAgent.onEvent(context, "my_flower_enter", event);
                startActivity(new Intent(context, FlowersDetailActivity.class));
                break;
            case R.id.iv_head_dress_icon:
                //友盟统计,继续更换校园封面
                HashMap<String, String> event1 = new HashMap<>();
                event1.put("role", "" + loginTeacher.getRoles().get(0).getRolename());
                MobclickAgent.onEvent(context, "garten_news_attire_continue", event1);
                // The popup offers only the gallery option; the default-image branch below runs
                // only for an item ending with that other label.
                ArrayList<String> items = new ArrayList<String>();
                items.add("从相册选择");
                StringPopup popup = new StringPopup(context, items);
                popup.showAtLocation(teacherNameText, Gravity.BOTTOM, 0, 0);
                popup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
                    @Override
                    public void onSelected(ArrayList<String> items, int selectedIndex) {
                        // Labels are matched by suffix with endsWith.
                        if (items.get(selectedIndex).endsWith("从相册选择")) {
                            openGalleryPicker();
                        } else if (items.get(selectedIndex).endsWith("使用默认图片")) {
                            selectedMedia = null;
                        }
                    }
                });
                break;
            case R.id.rl_schooldynamic_redflowerlist:
                //友盟统计,小红花排行
                HashMap<String, String> event2 = new HashMap<>();
                event2.put("role", "" + loginTeacher.getRoles().get(0).getRolename());
                MobclickAgent.onEvent(context, "garten_news_redlist_enter", event2);
                startActivity(new Intent(context, RedFlowerListActivity.class));
                slideInFromRight();
                break;
            case R.id.fm_schooldynamic_topic:
                startActivity(new Intent(context, AllTopicInfoActivity.class));
                slideInFromRight();
                break;
            case R.id.schooldy_class_text:
                //班级切换
                StringPopup classPopup = new StringPopup(context, unitNames);
                classPopup.showAtLocation(classSelectText, Gravity.BOTTOM, 0, 0);
                classPopup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
                    @Override
                    public void onSelected(ArrayList<String> items, int selectedIndex) {
                        classSelectText.setText(items.get(selectedIndex));
                        // With switch rights the labels are [全园动态, 同事圈, units...], so index 0 maps
                        // to 0, 1 to 1 and 2 to the first unit. Without rights they are [同事圈,
                        // units...], so 0 maps to 1 and 1 to the first unit. Only real units are
                        // saved, together with the teacher id that readIntent checks.
                        if (hasUnitSwitch) {
                            if (selectedIndex > 1) {
                                selectedUnitId = loginTeacher.getUnits().get(selectedIndex - 2).getEduunitid();
                                PrefsUtils.putInt(context,"DYNAMIC_TEACHER_ID_REFRESH", loginTeacher.getTeacherid());
                                PrefsUtils.putInt(context,"MODULE_ROLE_BUSINESS_REFRESH", selectedUnitId);
                            } else {
                                selectedUnitId = selectedIndex;
                            }
                        } else {
                            if (selectedIndex > 0) {
                                selectedUnitId = loginTeacher.getUnits().get(selectedIndex - 1).getEduunitid();
                                PrefsUtils.putInt(context,"DYNAMIC_TEACHER_ID_REFRESH", loginTeacher.getTeacherid());
                                PrefsUtils.putInt(context,"MODULE_ROLE_BUSINESS_REFRESH", selectedUnitId);
                            } else {
                                selectedUnitId = 1;
                            }
                        }
                        // The current page's fragment reloads for the new id; no new adapter or
                        // presenter call is made.
                        pagerAdapter.getFragment(currentTabIndex).reloadForClass(selectedUnitId);
                    }
                });
                break;
            case R.id.schooldy_title_tv_btn:
                //发布敏感词
                startActivity(new Intent(context, SensitiveActivity.class));
                slideInFromRight();
                break;
        }
    }

    /**
     * oldCover is 1 when the school already has a logo, else 0. cover is the first uploaded file's
     * path, or an empty string if nothing was uploaded.
     */
    private void submitCover() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("schoolId", loginTeacher.getSchoolid());
        if (StringUtil.isEmpty(schoolData.getLogo())) {
            params.put("oldCover", 0);
        } else {
            params.put("oldCover", 1);
        }
        if (coverFiles != null && coverFiles.size() > 0) {
            params.put("cover", coverFiles.get(0).getFilepath());
        } else {
            params.put("cover", "");
        }
        ClassCircleApi classCircleApi = retrofit.create(ClassCircleApi.class);
        Call<AppData> call = classCircleApi.editSchoolCover(params);
        // CoverCallback dismisses the upload dialog and updates the banner.
        call.enqueue(new CoverCallback());
    }


    /**
     * Needs mounted external storage. Exactly one image is picked, with the camera entry and
     * compression on, so TokenCallback can read each item's compressed path.
     */
    public void openGalleryPicker() {
        if (CommonUtils2.isExternalStorageMounted()) {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style)
                    .maxSelectNum(1)
                    .minSelectNum(1)
                    .imageSpanCount(3)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .previewVideo(false)
                    .enablePreviewAudio(false)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .enableCrop(false)
                    .compress(true)
                    .glideOverride(160, 160)
                    .isGif(true)
                    .openClickSound(false)
                    .selectionMedia(null)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        } else {
            CommonUtils.showShortToast(context, "未检测到SD卡");
        }
    }


    @Override
    protected void onResultReceived(int requestCode, Intent data, Bundle bundle) {
        super.onResultReceived(requestCode, data, bundle);
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                selectedMedia = PictureSelector.obtainMultipleResult(data);
                if (selectedMedia != null && selectedMedia.size() > 0) {
                    // The handler must exist before the dialog, since the LoadingDialog
                    // constructor posts message 2 to it. That message is handled later on the
                    // looper, after uploadDialog has been assigned. An empty pick starts nothing.
                    uploadHandler = new UploadHandler();
                    uploadDialog = new LoadingDialog(context, 1);
                    uploadDialog.show();
                }
                break;
        }
    }

    /**
     * Called after each successful upload; with the single-image picker, the first success moves
     * on to submitCover through message 4.
     */
    private void notifyCoverReady() {
        if (selectedMedia.size() == 1)
            uploadHandler.sendEmptyMessage(4);
    }

    /**
     * Sends an empty parameter map; TokenCallback reads a token and a domain from the reply.
     */
    private void requestUploadToken() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        MainApi mainApi = retrofit.create(MainApi.class);
        Call<StringAppData> call = mainApi.getUploadToken(params);
        call.enqueue(new TokenCallback());
    }




    @Override
    public void onReload() {
        // Retries with the current selectedUnitId, so a reload keeps the chosen unit.
        super.onReload();
        if (loginTeacher.getSchoolid() == 0) {
            showErrorState(10002);
        } else {
            ((SchoolDynamicPresenter2) getPresenter()).loadSchoolDynamics(selectedUnitId);
        }
    }


    @Override
    public void showErrorState(int code) {
        super.showErrorState(code);
        // Only 10001 and 10003 get a toast, but every code hides the content and the publish
        // button and shows the empty layout, titled with the school name when the teacher has a
        // school.
        switch (code) {
            case 10001:
                CommonUtils.showShortToast(context, "请求失败");
                break;
            case 10003:
                CommonUtils.showShortToast(context, "接口响应失败");
                break;
        }
        if (loginTeacher.getSchoolid() > 0) {
            emptyTitleText.setText(loginTeacher.getSchoolname());
        }
        actionButton.setVisibility(View.GONE);
        rootView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Binds one topic card: its cover image, its title, and a click that logs an analytics event
     * and opens the topic detail by topic id.
     */
    private class TopicAdapter extends BaseRecyclerAdapter<TopicsBean> {

        public TopicAdapter(Context context, int layoutResId, List<TopicsBean> datas) {
            super(context, layoutResId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final TopicsBean topic, int itemPosition) {
            holder.setImageUrl(R.id.iv_list_topic_image, topic.getCover(), true, R.drawable.default_image, R.drawable.default_image);
            holder.setText(R.id.tv_list_topic_title, topic.getTitle());
            holder.setOnClickListener(R.id.iv_list_topic_layout, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //友盟统计,进入话题
                    HashMap<String, String> event = new HashMap<>();
                    event.put("role", "" + loginTeacher.getRoles().get(0).getRolename());
                    event.put("name", "" + topic.getTitle());
                    MobclickAgent.onEvent(SchoolDynamicActivity.this.context, "topic_detail_enter", event);
                    Intent intent = new Intent(SchoolDynamicActivity.this.context, TopicDetailsActivity.class);
                    intent.putExtra("topicInfoId", topic.getTopicId());
                    SchoolDynamicActivity.this.context.startActivity(intent);
                    slideInFromRight();
                }
            });
            // Type 2 shows the iv_list_topic marker, and any other type hides it.
            if (topic.getType() == 2) {
                holder.setVisible(R.id.iv_list_topic, true);
            } else {
                holder.setVisible(R.id.iv_list_topic, false);
            }
            // isGf 0 shows iv_list_by_topic, and any other value hides it. Both markers are set on
            // every bind because holders are reused.
            if (topic.getIsGf() == 0) {
                holder.setVisible(R.id.iv_list_by_topic, true);
            } else {
                holder.setVisible(R.id.iv_list_by_topic, false);
            }
        }
    }

    /**
     * A fixed 190 dp square that neither the back key nor an outside touch can cancel, so it stays
     * until a callback or message 3 dismisses it. The constructor shows the dialog itself and
     * starts the upload chain.
     */
    private class LoadingDialog extends Dialog {
        private CircularProgressView progressView;
        private TextView messageText;

        public LoadingDialog(Context context, int theme) {
            super(context, R.style.custom_window_dialog);
            View root = LayoutInflater.from(SchoolDynamicActivity.this.context).inflate(R.layout.task_dialog, null);
            setContentView(root);
            progressView = (CircularProgressView) root.findViewById(R.id.task_dialog_pro);
            messageText = (TextView) root.findViewById(R.id.task_dialog_text);
            progressView.startAnimation();
            Window window = this.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.CENTER);//设置对话框显示的位置
            lp.width = CommonUtils.dpToPx(SchoolDynamicActivity.this.context, 190.0F);
            lp.height = CommonUtils.dpToPx(SchoolDynamicActivity.this.context, 190.0F);
            window.setAttributes(lp);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            show();
            // Posting, instead of calling requestUploadToken directly, lets the constructor return
            // first, so uploadDialog is assigned before the handler uses it.
            uploadHandler.sendEmptyMessage(2);
        }

        public void setMessage(String msg) {
            messageText.setText(msg);
        }
    }


    private class TokenCallback extends AppResponseCallback<StringAppData> {
        @Override
        public void handleResponse(Call<StringAppData> call, Response<StringAppData> response) {
            // With a null response or body, the dialog is dismissed with a failure toast.
            if (response != null && response.body() != null) {
                StringAppData data = response.body();
                if (data != null) {
                    // Goes on only with rtnCode 10000 and exactly two strings: index 0 is the
                    // upload token and index 1 the domain that prefixes each uploaded file key.
                    if (data.getRtnCode() == 10000 && data.getRtnData() != null && data.getRtnData().size() == 2) {
                        final String token = data.getRtnData().get(0);
                        final String domainUrl = data.getRtnData().get(1);
                        // A new list for each token reply, so files from an earlier attempt are
                        // not submitted again.
                        coverFiles = new ArrayList<NoticeFileData>();
                        for (LocalMedia media : selectedMedia) {
                            File file = new File(media.getCompressPath());
                            if (file != null && file.exists()) {
                                UploadManager uploadManager = new UploadManager(AppConfig.uploadConfig);
                                // With a null key the upload service picks the key, which is read
                                // back from the response JSON.
                                uploadManager.put(file, null, token, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        if (info.isOK()) {
                                            try {
                                                String fileName = response.getString("key");
                                                NoticeFileData fileData = new NoticeFileData();
                                                fileData.setFilename(fileName);
                                                // Example: domain d and key k give the path d/k,
                                                // which submitCover sends as the new cover.
                                                fileData.setFilepath(domainUrl + "/" + fileName);
                                                fileData.setFiletype(1);
                                                coverFiles.add(fileData);
                                                notifyCoverReady();
                                            } catch (JSONException ex) {
                                                uploadHandler.sendEmptyMessage(3);
                                            }
                                        } else {
                                            uploadHandler.sendEmptyMessage(3);
                                        }
                                    }
                                }, null);
                            } else {
                                // A missing compressed file fails the whole upload and stops the
                                // loop.
                                uploadHandler.sendEmptyMessage(3);
                                break;
                            }
                        }
                    } else {
                        uploadDialog.dismiss();
                        CommonUtils.showShortToast(context, "上传图片失败");
                    }
                } else {
                    uploadDialog.dismiss();
                    CommonUtils.showShortToast(context, "上传图片失败");
                }
            } else {
                uploadDialog.dismiss();
                CommonUtils.showShortToast(context, "上传图片失败");
            }
        }

        @Override
        public void handleFailure(Call<StringAppData> call, Throwable t) {
            uploadDialog.dismiss();
            CommonUtils.showShortToast(context, "上传图片失败");
        }
    }


    private class CoverCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            // Dismissed first on every answered request, including one with no body.
            uploadDialog.dismiss();
            // A null response or body ends with no toast.
            if (response != null && response.body() != null) {
                AppData data = response.body();
                switch (data.getRtnCode()) {
                    case 10000:
                        if (selectedMedia != null && selectedMedia.size() > 0) {
                            // The banner shows the local picked file, not the uploaded URL.
                            // schoolData's logo takes that path, so a later submitCover sends
                            // oldCover 1.
                            schoolData.setLogo(selectedMedia.get(0).getPath());
                            GlideImageLoader.loadCenterCropImage(context, bannerImage, selectedMedia.get(0).getPath(), R.drawable.default_img_long, R.drawable.default_img_long);
                        } else {
                            schoolData.setLogo("");
                            bannerImage.setImageResource(R.drawable.default_img_long);
                        }
                        CommonUtils.showShortToast(context, "修改封面成功");
                        break;
                    default:
                        CommonUtils.showShortToast(context, "修改封面失败");
                        break;
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            uploadDialog.dismiss();
            CommonUtils.showShortToast(context, "修改封面失败");
        }
    }


    /**
     * Runs the upload steps on the looper of the thread that created it. 1 sets the dialog text
     * from the bundle key msg, 2 starts the token request, 3 ends with a failure toast and 4
     * submits the cover.
     */
    private class UploadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Bundle data = msg.getData();
                uploadDialog.setMessage(data.getString("msg"));
            } else if (msg.what == 2) {
                uploadDialog.setMessage("正在上传图片...");
                requestUploadToken();
            } else if (msg.what == 3) {
                uploadDialog.dismiss();
                CommonUtils.showShortToast(context, "上传图片失败");
            } else if (msg.what == 4) {
                submitCover();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and page end use the same key, built from the JYHD / YSDT role button text,
        // so the two calls pair up.
        MobclickAgent.onPageStart("" + CommonUtils.getRoleButtonText("JYHD", "YSDT", application.getRoleModules()));
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("" + CommonUtils.getRoleButtonText("JYHD", "YSDT", application.getRoleModules()));
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the bus stream registered in readIntent.
        RxBus.get().unregister("FLOWERS_DETAIL_CLOSE_REFRESH", flowerSubscription);
        // Cleared only if no newer instance has replaced it, so destroying an older screen leaves
        // a newer reference in place.
        if (instance == this) {
            instance = null;
        }
    }
}

/*
 * Builds a dashboard for the logged-in teacher: an ad banner, a pager of pending tasks, a paged
 * grid of module shortcuts, attendance figures and safety charts, with taps routed to other
 * screens. initView looks up the views and attaches listeners. initData then calls loadPageData,
 * which sets card visibility from the first role and fires four Retrofit requests whose callbacks
 * each fill their own section, in whatever order the responses arrive. Requests and link builders
 * read the inherited loginTeacher and retrofit. backlogViews is shared by ReadyDoCallback and the
 * backlogViewPager adapter, and roleChildPerms by RoleModuleCallback and the grid click handlers.
 * Callbacks write straight into views, so initView must run first.
 */
package com.telvorix.educationinformation.fragment.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.find.SensitiveActivity;
import com.telvorix.educationinformation.activity.main.MainCollegeActivity;
import com.telvorix.educationinformation.activity.main.WebViewActivity;
import com.telvorix.educationinformation.activity.main.WebViewOneActivity;
import com.telvorix.educationinformation.activity.main.YZKBWebViewActivity;
import com.telvorix.educationinformation.activity.officework.LeadWithFoodActivity;
import com.telvorix.educationinformation.activity.officework.PureHouseActivity;
import com.telvorix.educationinformation.activity.officework.SafeManageDailyActivity;
import com.telvorix.educationinformation.activity.officework.SafeManageDailySuperviseActivity;
import com.telvorix.educationinformation.activity.officework.SafeManageFormActivity;
import com.telvorix.educationinformation.activity.officework.SafeManageKnowledge;
import com.telvorix.educationinformation.activity.officework.SafeManageOpertionActivity;
import com.telvorix.educationinformation.activity.officework.SafeManageStatisticsActivity;
import com.telvorix.educationinformation.activity.park.ReportPeaceActivity;
import com.telvorix.educationinformation.activity.park.SchoolBusActivity;
import com.telvorix.educationinformation.activity.park.StudentAttendanceActivity;
import com.telvorix.educationinformation.activity.park.TeachAttendanceActivity;
import com.telvorix.educationinformation.activity.park.TeachAttendanceDetailActivity;
import com.telvorix.educationinformation.adapter.ImageGridAdapter;
import com.telvorix.educationinformation.adapter.SafetyAttendanceAdapter;
import com.telvorix.educationinformation.adapter.ViewPagerAdapter;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.Role;
import com.telvorix.educationinformation.bean.SafetyAdBannerBean;
import com.telvorix.educationinformation.bean.SafetyBigDataBean;
import com.telvorix.educationinformation.bean.SafetyReadyDoBean;
import com.telvorix.educationinformation.bean.SafetyRoleModuleBean;
import com.telvorix.educationinformation.bean.data.SafetyRoleModuleAppData;
import com.telvorix.educationinformation.bean.keyIndexLinebean;
import com.telvorix.educationinformation.bean.park.SchoolBusData;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.monitor.MonitorChoiceActivity;
import com.telvorix.educationinformation.util.Base64Utils;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.LineChart;
import com.telvorix.educationinformation.util.PrefsUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.telvorix.educationinformation.view.MyGridLayoutManager;
import com.telvorix.educationinformation.view.histogram_classes.data.HistogramData;
import com.telvorix.educationinformation.view.histogram_classes.view.Histogram;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements the chart selection listener with empty handlers; the real work happens in the
 * initView and initData overrides of BaseFragment and in the request callbacks below.
 */
public class FragmentOne extends BaseFragment implements OnChartValueSelectedListener {

    /**
     * Tag for the log line written by initData.
     */
    private static final String TAG = FragmentOne.class.getSimpleName();

    /**
     * Hands the context and user id to BaseFragment. Android recreates fragments through the
     * public no-argument constructor, so values passed here are not supplied again on recreation;
     * the ValidFragment lint check, which flags such constructors, is suppressed.
     */
    @SuppressLint("ValidFragment")
    public FragmentOne(Context mContext, Integer mUserId) {
        super(mContext, mUserId);
    }

    /**
     * No-argument form needed when the framework recreates the fragment; it passes nothing to
     * BaseFragment.
     */
    public FragmentOne() {
    }

    private SwipeRefreshLayout refreshLayout;
    //待办
    private ViewPager backlogPager;
    private LinearLayout readyDoLayout;
    //我的考勤
    private RelativeLayout attentLayout;
    private TextView attentDayNumText;
    private RecyclerView worksRecyclerView;
    private RelativeLayout schoolBoardLayout;
    private LinearLayout studentAttentLayout, workerAttentLayout;
    private TextView todayStudentAttentCount, todayStudentAttentDiffer, todayStudentNoAttentCount, todayStudentNoAttentDiffer, monthStudentAttentCount, monthStudentAttentDiffer;
    private TextView todayWorkerAttentCount, todayWorkerAttentDiffer, todayWorkerNoAttentCount, todayWorkerNoAttentDiffer, monthWorkerAttentCount, monthWorkerAttentDiffer;
    //安全信息数据
    private RelativeLayout safetyClassBeOutLayout;
    //近七天上报数据
    private RelativeLayout monthReportLayout;
    private TextView monthText;
    private TextView checkCountText, checkCountDifferText;
    private TextView hiddenDangerCountText, hiddenDangerCountDifferText;
    private TextView dealHiddenDangerCountText, dealHiddenDangerCountDifferText;
    private TextView surplusHiddenDangerCountText, surplusHiddenDangerCountDifferText;
    //中部grid
    private RelativeLayout gridLayout;
    //广告位
    private ImageView bannerImage;
    private TextView bannerIndexText;
    private ViewPager bannerPager;
    private LinearLayout dotLayout;
    //折线统计图
    private LineChart lineChart;
    private keyIndexLinebean lineChartData;
    //直方图
    private Histogram histogram;
    /**
     * Raw histogram labels and values from the last statistics response, followed by the at most
     * seven of each that are actually handed to the chart.
     */
    private List<String> histogramLabels;
    private List<Float> histogramValues;
    private List<String> histogramLabelsShown;
    private List<Float> histogramValuesShown;

    /**
     * Prebuilt task pages; replaced by each successful ReadyDoCallback response and read live by
     * backlogViewPager and by the task pager's counter listener.
     */
    private List<View> backlogViews;//待办列表
    /**
     * Set in showRoleModules and reused by buildDots, so buildDots must only run after
     * showRoleModules has assigned it.
     */
    private LayoutInflater inflater;
    /**
     * Number of module grid pages, computed in showRoleModules and reused by buildDots to create
     * one dot per page.
     */
    private int pageCount;//page页数
    /**
     * One GridView per grid page, rebuilt by showRoleModules and handed to ViewPagerAdapter for
     * bannerPager.
     */
    private List<View> gridViews;//gridView数据源
    /**
     * Grid cells per page; used both to split roleChildPerms into pages and to map a tapped cell
     * back to its index in the flat list.
     */
    private int pageSize = 8;// 每页显示的最大个数
    /**
     * Index of the dot drawn as selected; the bannerPager listener resets this dot before
     * highlighting the new one, so it has to track the page currently shown.
     */
    private int currentDot = 0;//表示当前是第几个圆点

    /**
     * Modules from the last role-module response, and below them the child permissions of every
     * module flattened in module order; the flat list feeds every grid page and the click lookup.
     */
    private List<SafetyRoleModuleBean> roleModules;
    private List<SafetyRoleModuleBean.ChildPermBeanX> roleChildPerms;
    /**
     * Latest x labels and the two y series for the line chart, filled by BigDataCallback before
     * setupLineChart is called.
     */
    List<String> x;
    List<Float> y;
    List<Float> z;

    List<String> placeholderList = new ArrayList<>();
    /**
     * Set true in initView so that the first downward scroll shows the report icon; the scroll
     * listener clears it afterwards.
     */
    private boolean canShowIcon = false;
    private CardView beOutCard, safetyDatasCard, safetyMonthlyCard;

    private ImageView monthReportIcon;
    private NestedScrollView scrollView;

    /**
     * Looks up views in the inflated content and wires their listeners. Most taps open a fixed
     * screen, while the attendance, monthly report and floating report icon taps build their
     * intents from loginTeacher at click time, so they use whatever user data is current then.
     * Chart, banner and statistics views are only stored here; the network callbacks fill them
     * later.
     */
    @Override
    protected void initView(View mContentView) {
        super.initView(mContentView);
        canShowIcon = true;
        scrollView = (NestedScrollView) mContentView.findViewById(R.id.nscrollview);
        monthReportIcon = (ImageView) mContentView.findViewById(R.id.fragment_one_iv_report);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // On a downward scroll, the first one after initView shows the icon and clears
                // canShowIcon, and every later downward step hides it. An upward scroll attaches a
                // newly loaded fade_right_in animation and shows the icon but does not reset
                // canShowIcon, so the next downward scroll hides the icon again.
                if (scrollY > oldScrollY) {
                    if (canShowIcon) {
                        monthReportIcon.setVisibility(View.VISIBLE);
                        canShowIcon = false;
                    } else {
                        monthReportIcon.setVisibility(View.GONE);
                    }
                } else if (scrollY < oldScrollY) {
                    Animation rightIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_right_in);
                    monthReportIcon.setAnimation(rightIn);
                    monthReportIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        refreshLayout = (SwipeRefreshLayout) mContentView.findViewById(R.id.fragment_safety_srl);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads only the banner, not the task, module or statistics sections. The
                // spinner is stopped as soon as the request is queued, not when its response
                // arrives.
                loadAdBanner();
                refreshLayout.setRefreshing(false);
            }
        });
        backlogPager = (ViewPager) mContentView.findViewById(R.id.fragment_one_vp_backlog);
        backlogPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The counter in bannerIndexText follows this task pager. position is zero-based,
                // so selecting the third of five pages shows 3/5. backlogViews is read at that
                // moment and has been set by ReadyDoCallback before the adapter existed.
                bannerIndexText.setText((position + 1) + "/" + backlogViews.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        readyDoLayout = (LinearLayout) mContentView.findViewById(R.id.ll_ready_do);
        gridLayout = (RelativeLayout) mContentView.findViewById(R.id.rl_Grid);
        attentLayout = (RelativeLayout) mContentView.findViewById(R.id.fragment_one_rl_my_attent);
        attentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转老师考勤查看详情页面
                String dateString = DateUtils2.formatDate(new Date(), "yyyy-MM-dd");
                Intent intent = new Intent(getActivity(), TeachAttendanceDetailActivity.class);
                // The teacher id is prefixed with "" so it travels as a String extra, together
                // with today's date formatted yyyy-MM-dd and the teacher's name.
                intent.putExtra("userId", "" + loginTeacher.getTeacherid());
                intent.putExtra("dateString", dateString);
                intent.putExtra("name", loginTeacher.getName());
                startActivity(intent);
            }
        });
        attentDayNumText = (TextView) mContentView.findViewById(R.id.fragment_one_tv_attent_dayNum);
        worksRecyclerView = (RecyclerView) mContentView.findViewById(R.id.recy_works);
        schoolBoardLayout = (RelativeLayout) mContentView.findViewById(R.id.fragment_one_rl_school_board);
        schoolBoardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //校园看板
                startActivity(new Intent(getActivity(), YZKBWebViewActivity.class));
            }
        });
        studentAttentLayout = (LinearLayout) mContentView.findViewById(R.id.fragment_one_ll_student_attent);
        studentAttentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //学生考勤
                startActivity(new Intent(getContext(), StudentAttendanceActivity.class));
            }
        });

        workerAttentLayout = (LinearLayout) mContentView.findViewById(R.id.fragment_one_ll_worker_attent);
        workerAttentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //老师考勤
                startActivity(new Intent(getContext(), TeachAttendanceActivity.class));
            }
        });
        beOutCard = (CardView) mContentView.findViewById(R.id.cardView_beOut);
        safetyDatasCard = (CardView) mContentView.findViewById(R.id.cardView_safetyDatas);
        //安全信息考勤数据
        todayStudentAttentCount = (TextView) mContentView.findViewById(R.id.tv_today_student_attent_count);
        todayStudentAttentDiffer = (TextView) mContentView.findViewById(R.id.tv_today_student_attent_differ);
        todayStudentNoAttentCount = (TextView) mContentView.findViewById(R.id.tv_today_student_no_attent_count);
        todayStudentNoAttentDiffer = (TextView) mContentView.findViewById(R.id.tv_today_student_no_attent_differ);
        monthStudentAttentCount = (TextView) mContentView.findViewById(R.id.tv_current_month_attent_student_count);
        monthStudentAttentDiffer = (TextView) mContentView.findViewById(R.id.tv_current_month_attent_student_differ);

        todayWorkerAttentCount = (TextView) mContentView.findViewById(R.id.tv_today_worker_attent_count);
        todayWorkerAttentDiffer = (TextView) mContentView.findViewById(R.id.tv_today_worker_attent_differ);
        todayWorkerNoAttentCount = (TextView) mContentView.findViewById(R.id.tv_today_worker_no_attent_count);
        todayWorkerNoAttentDiffer = (TextView) mContentView.findViewById(R.id.tv_today_worker_no_attent_differ);
        monthWorkerAttentCount = (TextView) mContentView.findViewById(R.id.tv_current_month_attent_worker_count);
        monthWorkerAttentDiffer = (TextView) mContentView.findViewById(R.id.tv_current_month_attent_worker_differ);

        //班级安全
        safetyClassBeOutLayout = (RelativeLayout) mContentView.findViewById(R.id.rl_safety_class_beout);
        // The class safety tile opens the same student attendance screen as the student attendance
        // tile.
        safetyClassBeOutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), StudentAttendanceActivity.class));
            }
        });

        //近七天上报数据
        safetyMonthlyCard = (CardView) mContentView.findViewById(R.id.cardView_safetyMonthlyDatas);
        monthText = (TextView) mContentView.findViewById(R.id.tv_safety_Monthly_month);
        monthReportLayout = (RelativeLayout) mContentView.findViewById(R.id.fragment_rl_safety_month_report);
        monthReportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token payload joins the session token after sys_token= with school id, user
                // id, the literal 1 and teacher id, joined by underscores after sys_id=. The same
                // form is rebuilt in the banner, task and grid handlers.
                String param = "sys_token=" + loginTeacher.getToken() + "&sys_id=" + loginTeacher.getSchoolid() + "_" + loginTeacher.getUsersid() + "_1_" + loginTeacher.getTeacherid();
                Intent intent = new Intent(getContext(), WebViewOneActivity.class);
                // The payload bytes go through Base64Utils.encode and then Uri.encode before being
                // appended as the token query value under the safetyReport path of mobileBaseUrl.
                String URL = AppConfig.mobileBaseUrl + "share/tyyaq/pages/safetyReport/safetyReport?token=" + Uri.encode(new String(Base64Utils.encode(param.getBytes())));
                intent.putExtra("URL", URL);
                startActivity(intent);
            }
        });

        checkCountText = (TextView) mContentView.findViewById(R.id.tv_check_count);
        checkCountDifferText = (TextView) mContentView.findViewById(R.id.tv_check_count_differ);
        hiddenDangerCountText = (TextView) mContentView.findViewById(R.id.tv_hidden_danger_count);
        hiddenDangerCountDifferText = (TextView) mContentView.findViewById(R.id.tv_hidden_danger_count_differ);
        dealHiddenDangerCountText = (TextView) mContentView.findViewById(R.id.tv_deal_hidden_danger_count);
        dealHiddenDangerCountDifferText = (TextView) mContentView.findViewById(R.id.tv_deal_hidden_danger_count_differ);
        surplusHiddenDangerCountText = (TextView) mContentView.findViewById(R.id.tv_surplus_hidden_danger_count);
        surplusHiddenDangerCountDifferText = (TextView) mContentView.findViewById(R.id.tv_surplus_hidden_danger_count_differ);

        // The floating icon opens the hazard-report form with its moduleName extra; when it is
        // shown is decided by the scroll listener above.
        monthReportIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("moduleName", "上报隐患");
                intent.setClass(getActivity(), SafeManageFormActivity.class);
                startActivity(intent);
            }
        });

        bannerIndexText = (TextView) mContentView.findViewById(R.id.tvCurrentItem);
        bannerImage = (ImageView) mContentView.findViewById(R.id.ivBanner);
        bannerPager = (ViewPager) mContentView.findViewById(R.id.viewpager);
        dotLayout = (LinearLayout) mContentView.findViewById(R.id.ll_dot);
        lineChart = (LineChart) mContentView.findViewById(R.id.linechart);
        histogram = (Histogram) mContentView.findViewById(R.id.histogramchart);
    }


    /**
     * 初始化折线统计图
     */
    private void setupLineChart(List<String> x, List<Float> y, List<Float> z) {
        // Builds a fresh chart model on each call: x supplies the labels, y the current series and
        // z the previous one. The y axis is fixed at 0 to 80 with ticks every 20, whatever the
        // data.
        lineChartData = new keyIndexLinebean();
        lineChartData.setX_numbers(x);
        List<String> y_numbers = new ArrayList<>();
        String[] y_number = {"0", "20", "40", "60", "80"};
        for (String num : y_number) {
            y_numbers.add(num);
        }
        lineChartData.setY_numbers(y_numbers);
        lineChartData.setMax(80);
        lineChartData.setMin(0);
        // The x count is fixed at 7 regardless of x.size().
        lineChartData.setX_datas(7);
        //设置Y值
        lineChartData.setNow_numbers(y);
        lineChartData.setLast_numbers(z);
        lineChart.setData(lineChartData);
    }


    /**
     * Runs the first load. Within this class, later reloads come only from pull-to-refresh, which
     * reloads the banner alone.
     */
    @Override
    protected void initData() {
        super.initData();
        Log.i(TAG, "FragmentOne数据被初始化了...");
        //加载数据
        loadPageData();
    }

    /**
     * Chooses which cards to show from the first role only, then fires four independent requests.
     * If roles is empty or its first entry is null, card visibility stays as the layout set it.
     * loadRoleModules and loadBigData return early without roles, while loadAdBanner and
     * loadReadyDoList are sent anyway.
     */
    public void loadPageData() {

        List<Role> roles = loginTeacher.getRoles();
        if (CommonUtils.isNotEmpty(roles)) {
            Role role = roles.get(0);
            if (role != null) {
                // The three listed role names show the statistics and monthly report cards and
                // hide beOutCard; any other name gets the reverse.
                if ("园长".equals(role.getRolename())
                        || "副园长".equals(role.getRolename())
                        || "园所管理员".equals(role.getRolename())) {
                    safetyDatasCard.setVisibility(View.VISIBLE);
                    safetyMonthlyCard.setVisibility(View.VISIBLE);
                    beOutCard.setVisibility(View.GONE);
                } else {
                    safetyDatasCard.setVisibility(View.GONE);
                    safetyMonthlyCard.setVisibility(View.GONE);
                    beOutCard.setVisibility(View.VISIBLE);
                }
            }
        }

        loadAdBanner();
        //加载待办数据
        loadReadyDoList();
        loadRoleModules();
        loadBigData();

    }

    public void loadAdBanner() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", "5");
        params.put("moduleType", "11");
        params.put("imgPosition", "0");
        // Builds the MainApi proxy on each call and queues the request asynchronously;
        // AdBannerCallback handles the result.
        retrofit.create(MainApi.class).querySafetyAdBanner(params).enqueue(new AdBannerCallback());
    }

    /**
     * Uses only the first returned banner. It loads the image and replaces the image's click
     * listener, so each refresh rebinds the tap to the newest banner. A failure leaves the
     * previous banner and listener in place.
     */
    private class AdBannerCallback extends AppResponseCallback<SafetyAdBannerBean> {

        @Override
        public void handleResponse(Call<SafetyAdBannerBean> call, Response<SafetyAdBannerBean> response) {
            if (response != null && response.body() != null) {
                SafetyAdBannerBean bannerBean = response.body();
                // Only rtnCode 10000 is processed; any other code, like a null response or body,
                // leaves the banner untouched.
                if (bannerBean != null && bannerBean.getRtnCode() == 10000) {
                    List<SafetyAdBannerBean> rtnData = bannerBean.getRtnData();
                    if (rtnData.size() > 0) {
                        SafetyAdBannerBean safetyAdBannerBean = rtnData.get(0);
                        String imgpath = safetyAdBannerBean.getImgpath();
                        final String adUrl = safetyAdBannerBean.getAdUrl();//广告连接
                        String moduleType = "";
                        String url = safetyAdBannerBean.getUrl();
                        if (!TextUtils.isEmpty(url)) {
                            // The module type is the text before the first underscore of url, so
                            // 12_abc gives 12, and a url without an underscore yields the whole
                            // url. An empty or null url falls back to 11.
                            String[] split = url.split("_");
                            moduleType = split[0];
                        } else {
                            moduleType = "11";
                        }
                        // The default head image serves as both placeholder and error image.
                        GlideImageLoader.loadCenterCropImage(getContext(), bannerImage, imgpath, R.drawable.img_my_head_default, R.drawable.img_my_head_default);
                        final String finalModuleType = moduleType;
                        bannerImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String param = "sys_token=" + loginTeacher.getToken() + "&sys_id=" + loginTeacher.getSchoolid() + "_" + loginTeacher.getUsersid() + "_1_" + loginTeacher.getTeacherid();
                                String url = "";
                                // Type 11 appends the token after ? together with schoolId and
                                // teacherId. Type 12 appends it with &, after any query adUrl
                                // already has. Any other type leaves url empty, and
                                // WebViewOneActivity is still started with it.
                                if ("11".equals(finalModuleType)) {
                                    url = adUrl + "?token=" + new String(Base64Utils.encode(param.getBytes())) + "&schoolId=" + loginTeacher.getSchoolid() + "&teacherId=" + loginTeacher.getTeacherid();
                                } else if ("12".equals(finalModuleType)) {
                                    url = adUrl + "&token=" + new String(Base64Utils.encode(param.getBytes()));
                                }

                                Intent intent = new Intent(getContext(), WebViewOneActivity.class);
                                intent.putExtra("URL", url);
                                startActivity(intent);
                            }
                        });
                    }
                }

            }
        }

        /**
         * A failed banner request is ignored; the previous image and click target stay.
         */
        @Override
        public void handleFailure(Call<SafetyAdBannerBean> call, Throwable t) {
        }
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Requests the pending tasks for this teacher and login id; ReadyDoCallback rebuilds the task
     * pager from the response.
     */
    public void loadReadyDoList() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("teacherId", loginTeacher.getTeacherid());
        params.put("loginId", loginTeacher.getUsersid());
        retrofit.create(MainApi.class).getSafetyTodoList(params).enqueue(new ReadyDoCallback());
    }

    /**
     * Inflates one card per task into a new backlogViews list and installs a new backlogViewPager
     * adapter. The section is hidden when the list is null or empty, the rtnCode is not 10000, or
     * the request fails. A null response or body changes nothing.
     */
    private class ReadyDoCallback extends AppResponseCallback<SafetyReadyDoBean> {

        @Override
        public void handleResponse(Call<SafetyReadyDoBean> call, Response<SafetyReadyDoBean> response) {
            if (response != null && response.body() != null) {
                SafetyReadyDoBean readyDoBean = response.body();
                Gson gson = new Gson();
                // The whole body is serialized to JSON only so it can be written to the log.
                String json = gson.toJson(readyDoBean);
                Log.e("Yew", json);
                if (readyDoBean != null && readyDoBean.getRtnCode() == 10000) {
                    final List<SafetyReadyDoBean> items = readyDoBean.getRtnData();
                    if (items != null && items.size() > 0) {
                        readyDoLayout.setVisibility(View.VISIBLE);
                        backlogViews = new ArrayList<View>();
                        for (int i = 0; i < items.size(); i++) {
                            // Inflated without a parent because the pager adapter attaches each
                            // view to its container later.
                            View readyDoInfoLayoutView = LayoutInflater.from(context).inflate(
                                    R.layout.item_my_recyclerview, null, false);
                            TextView titleText = (TextView) readyDoInfoLayoutView.findViewById(R.id.tv_item_title);
                            TextView contentText = (TextView) readyDoInfoLayoutView.findViewById(R.id.tv_item_content);
                            TextView doDealText = (TextView) readyDoInfoLayoutView.findViewById(R.id.tv_item_do_deal);
                            // itemIndex captures the loop index for the click handler. On tap,
                            // type 1 opens SafeManageDailyActivity, 2
                            // SafeManageDailySuperviseActivity, 3 SafeManageOpertionActivity and 4
                            // MainCollegeActivity with a web URL; any other type does nothing.
                            final int itemIndex = i;
                            doDealText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    int type = items.get(itemIndex).getItemType();
                                    if (type == 1) {
                                        Intent intent = new Intent();
                                        intent.putExtra("moduleName", "日常排查");
                                        intent.setClass(getContext(), SafeManageDailyActivity.class);
                                        startActivity(intent);
                                    } else if (type == 2) {
                                        Intent intent = new Intent();
                                        intent.putExtra("moduleName", "日常监督");
                                        intent.setClass(getContext(), SafeManageDailySuperviseActivity.class);
                                        startActivity(intent);
                                    } else if (type == 3) {
                                        Intent intent = new Intent();
                                        intent.putExtra("moduleName", "隐患处理");
                                        intent.setClass(getContext(), SafeManageOpertionActivity.class);
                                        startActivity(intent);
                                    } else if (type == 4) {
                                        // Same URL form as the grid's JKDK entry: the encoded
                                        // token, then schoolId and teacherId, under the
                                        // share/jkdk-ls path of mobileBaseUrl, with myArticl set
                                        // true.
                                        Intent intent = new Intent(getContext(), MainCollegeActivity.class);
                                        intent.putExtra("myArticl", true);
                                        String param = "sys_token=" + loginTeacher.getToken() + "&sys_id=" + loginTeacher.getSchoolid() + "_" + loginTeacher.getUsersid() + "_1_" + loginTeacher.getTeacherid();
                                        intent.putExtra("URL", AppConfig.mobileBaseUrl + "share/jkdk-ls/pages/index/index?token=" + new String(Base64Utils.encode(param.getBytes())) + "&schoolId=" + loginTeacher.getSchoolid() + "&teacherId=" + loginTeacher.getTeacherid());
                                        startActivity(intent);
                                    }
                                }
                            });
                            titleText.setText(items.get(i).getItemName());
                            contentText.setText(items.get(i).getContent());
                            backlogViews.add(readyDoInfoLayoutView);
                        }
                        // A new adapter is created because backlogViews was replaced. The counter
                        // is reset to 1/N to match page 0, so four tasks show 1/4.
                        backlogPager.setAdapter(new backlogViewPager());
                        backlogPager.setCurrentItem(0);
                        bannerIndexText.setText("1/" + backlogViews.size());
                    } else {
                        readyDoLayout.setVisibility(View.GONE);
                    }
                } else {
                    readyDoLayout.setVisibility(View.GONE);
                }

            }
        }

        @Override
        public void handleFailure(Call<SafetyReadyDoBean> call, Throwable t) {
            readyDoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns without a request when the teacher has no roles, since the first role's id is sent.
     * The business value comes from preferences and is added only when non-empty.
     */
    private void loadRoleModules() {
        if (!CommonUtils.isNotEmpty(loginTeacher.getRoles())) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // Ids are converted to strings here, while loadBigData puts them into the map unconverted.
        params.put("roleid", "" + loginTeacher.getRoles().get(0).getRoleid());
        params.put("schoolId", "" + loginTeacher.getSchoolid());
        params.put("sysTime", "");
        // The "" prefix makes this never null: a null preference value becomes the text null
        // before the emptiness check.
        String business = "" + PrefsUtils.getBeidouString(getContext(), "MODULE_ROLE_BUSINESS_REFRESH");

        if (!StringUtil.isEmpty(business)) {
            params.put("business", business);
        }
        // platform, includeSpaq and upModuleId are fixed values; appVer comes from
        // CommonUtils2.getVersionCode.
        params.put("platform", "17");
        params.put("appVer", "" + CommonUtils2.getVersionCode(getContext()));
        params.put("includeSpaq", 1);
        params.put("upModuleId", 700010);
        retrofit.create(MainApi.class).getSafetyRoleModuleButtons(params).enqueue(new RoleModuleCallback());
    }

    /**
     * Flattens the child permissions of every returned module, in order, into roleChildPerms and
     * builds the grid pages. With rtnCode 10000 but a null or empty module list nothing changes,
     * so an earlier grid stays as it was. Other codes and failures hide the grid.
     */
    private class RoleModuleCallback extends AppResponseCallback<SafetyRoleModuleAppData> {

        @Override
        public void handleResponse(Call<SafetyRoleModuleAppData> call, Response<SafetyRoleModuleAppData> response) {
            if (response != null && response.body() != null) {
                SafetyRoleModuleAppData appData = response.body();
                if (appData != null && appData.getRtnCode() == 10000) {
                    if (appData.getRtnData() != null && !appData.getRtnData().isEmpty()) {
                        roleModules = appData.getRtnData();
                        // A new list is made per response. Grid click handlers read this field
                        // when tapped, not when they were created.
                        roleChildPerms = new ArrayList<>();
                        if (roleModules != null && roleModules.size() > 0) {
                            gridLayout.setVisibility(View.VISIBLE);
                            for (SafetyRoleModuleBean roleModule : roleModules) {
                                for (SafetyRoleModuleBean.ChildPermBeanX childPermBean : roleModule.getChildPerm()) {
                                    roleChildPerms.add(childPermBean);
                                }
                            }
                            showRoleModules();

                        } else {
                            gridLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    gridLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void handleFailure(Call<SafetyRoleModuleAppData> call, Throwable t) {
            gridLayout.setVisibility(View.GONE);
        }
    }

    private void showRoleModules() {
        // Ceiling division of the permission count by pageSize: 16 gives 2 pages, 17 gives 17/8+1
        // = 3, and 0 gives 0.
        if (roleChildPerms.size() % pageSize == 0) {
            if (roleChildPerms.size() == 0) {
                pageCount = 0;
            } else {
                //每pageSize个显示一页page
                pageCount = roleChildPerms.size() / pageSize;
            }
        } else {
            pageCount = (roleChildPerms.size() / pageSize + 1);
        }
        gridViews = new ArrayList<View>();

        inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < pageCount; i++) {
            // One GridView per page; each adapter gets the whole flat list plus its page index and
            // pageSize.
            GridView gridView = (GridView) inflater.inflate(R.layout.gridview, null);
            gridView.setAdapter(new ImageGridAdapter(getContext(), roleChildPerms,
                    i, pageSize));
            gridViews.add(gridView);
            // pageStart keeps the page index for the click handler below.
            final int pageStart = i;
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int psoition, long id) {
                    // Turns the cell position within a page into an index in the flat list: cell 3
                    // on page index 1 becomes 1*8+3 = 11.
                    psoition = pageStart * pageSize + psoition;
                    SafetyRoleModuleBean.ChildPermBeanX permBean = roleChildPerms.get(psoition);
                    String isWeb = permBean.getIsWeb();
                    // isWeb 0 dispatches to native screens by the permission value, and 1 opens a
                    // web page built from the permission's url; any other isWeb value does
                    // nothing.
                    if ("0".equals(isWeb)) {
                        // Each test asks whether the fixed code contains the value, so a value
                        // that is a substring of a code also matches, and the first match in this
                        // order wins. Values that match no code do nothing. ZNXC opens no screen
                        // directly; it first queries the bus list through loadSchoolBus.
                        if ("XYJK".contains(permBean.getValue())) {
                            //校园安全
                            startActivity(new Intent(getContext(), MonitorChoiceActivity.class));
                        } else if ("XSKQ".contains(permBean.getValue())) {
                            //学生考勤
                            startActivity(new Intent(getContext(), StudentAttendanceActivity.class));
                        } else if ("ZGKQ".contains(permBean.getValue())) {
                            //职工考勤
                            startActivity(new Intent(getContext(), TeachAttendanceActivity.class));
                        } else if ("ZNXC".contains(permBean.getValue())) {
                            //智能校车
                            loadSchoolBus();
                        } else if ("RCPC".contains(permBean.getValue())) {
                            //日常排查
                            Intent intent = new Intent();
                            intent.putExtra("moduleName", "日常排查");
                            intent.setClass(getContext(), SafeManageDailyActivity.class);
                            startActivity(intent);
                        } else if ("RCJD".contains(permBean.getValue())) {
                            //日常监督
                            Intent intent = new Intent();
                            intent.putExtra("moduleName", "日常监督");
                            intent.setClass(getContext(), SafeManageDailySuperviseActivity.class);
                            startActivity(intent);
                        } else if ("YHCL".contains(permBean.getValue())) {
                            //隐患处理
                            Intent intent = new Intent();
                            intent.putExtra("moduleName", "隐患处理");
                            intent.setClass(getContext(), SafeManageOpertionActivity.class);
                            startActivity(intent);
                        } else if ("YHTJ".contains(permBean.getValue())) {
                            //隐患统计
                            Intent intent = new Intent();
                            intent.putExtra("moduleName", "隐患统计");
                            intent.setClass(getContext(), SafeManageStatisticsActivity.class);
                            startActivity(intent);
                        } else if ("YQJC".contains(permBean.getValue())) {
                            //督导检查
                            Intent intent = new Intent(getActivity(), SensitiveActivity.class);
                            startActivity(intent);
                        } else if ("QXJY".contains(permBean.getValue())) {
                            //纯洁校园
                            startActivity(new Intent(getContext(), PureHouseActivity.class));
                        } else if ("JKDK".contains(permBean.getValue())) {
                            //健康打卡
                            Intent intent = new Intent(getContext(), MainCollegeActivity.class);
                            intent.putExtra("myArticl", true);
                            String param = "sys_token=" + loginTeacher.getToken() + "&sys_id=" + loginTeacher.getSchoolid() + "_" + loginTeacher.getUsersid() + "_1_" + loginTeacher.getTeacherid();
                            intent.putExtra("URL", AppConfig.mobileBaseUrl + "share/jkdk-ls/pages/index/index?token=" + new String(Base64Utils.encode(param.getBytes())) + "&schoolId=" + loginTeacher.getSchoolid() + "&teacherId=" + loginTeacher.getTeacherid());
                            startActivity(intent);
                        } else if ("BPAGL".contains(permBean.getValue())) {
                            //保平安管理
                            startActivity(new Intent(getActivity(), ReportPeaceActivity.class));
                        } else if ("XLDPC".contains(permBean.getValue())) {
                            //陪餐
                            Intent intent = new Intent(getActivity(), LeadWithFoodActivity.class);
                            intent.putExtra("moduleName", "校领导陪餐");
                            startActivity(intent);
                        } else if ("AQJY".contains(permBean.getValue())) {
                            // Records the analytics event with the first role's name as its role
                            // attribute, then opens the knowledge page at a fixed path under
                            // mobileBaseUrl.
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("role", "" + loginTeacher.getRoles().get(0).getRolename());
                            MobclickAgent.onEvent(getContext(), "danger_check_safeknowledge_enter", map);
                            //安全教育
                            Intent intent = new Intent(getContext(), SafeManageKnowledge.class);
                            intent.putExtra("moduleName", "安全知识");
                            intent.putExtra("urlStr", AppConfig.mobileBaseUrl + "EducationInformation/html/safemanager/safemanager/index.html");
                            startActivity(intent);
                        }
                    } else if ("1".equals(isWeb)) {
                        String url = permBean.getUrl();
                        // AQJY gets the server url unchanged, with the same analytics event as the
                        // native branch. Every other web entry gets the encoded token appended,
                        // and JKDK also gets schoolId and teacherId.
                        if ("AQJY".contains(permBean.getValue())) {
                            //安全教育
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("role", "" + loginTeacher.getRoles().get(0).getRolename());
                            MobclickAgent.onEvent(getContext(), "danger_check_safeknowledge_enter", map);
                            Intent intent = new Intent(getContext(), SafeManageKnowledge.class);
                            intent.putExtra("moduleName", "安全知识");
                            intent.putExtra("urlStr", url);
                            startActivity(intent);
                        } else {
                            String param = "sys_token=" + loginTeacher.getToken() + "&sys_id=" + loginTeacher.getSchoolid() + "_" + loginTeacher.getUsersid() + "_1_" + loginTeacher.getTeacherid();
                            // The token is joined with ?, unlike the type 12 banner link, which
                            // uses &.
                            url = url + "?token=" + new String(Base64Utils.encode(param.getBytes()));
                            if ("JKDK".contains(permBean.getValue())) {
                                url = url + "&schoolId=" + loginTeacher.getSchoolid() + "&teacherId=" + loginTeacher.getTeacherid();
                            }
                            Intent intent = new Intent(getContext(), WebViewOneActivity.class);
                            intent.putExtra("URL", url);
                            startActivity(intent);
                        }
                    }

                }
            });
        }
        //设置ViewPager的适配器
        bannerPager.setAdapter(new ViewPagerAdapter(gridViews));
        //圆点的显示
        if (pageCount == 1) {
            // With exactly one page the dots are hidden. Any other count, including 0, goes to
            // buildDots, which adds nothing for 0 pages.
            dotLayout.setVisibility(View.GONE);
        } else {
            dotLayout.setVisibility(View.VISIBLE);
            buildDots();
        }


    }

    //圆点的显示
    private void buildDots() {
        // Adds one dot per page and highlights the first. The dot at child index i stands for page
        // i, because the listener looks dots up by position with getChildAt.
        for (int i = 0; i < pageCount; i++) {
            dotLayout.addView(inflater.inflate(R.layout.dot, null));
        }
        //第一个页面选中
        if (pageCount > 0) {
            // The guard keeps getChildAt(0) from returning null when no dot was added.
            dotLayout.getChildAt(0).findViewById(R.id.v_dot)
                    .setBackgroundResource(R.drawable.dot_selected);

            // setOnPageChangeListener replaces any earlier listener on bannerPager rather than
            // adding another one.
            bannerPager
                    .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                        //页面选择响应函数
                        @Override
                        public void onPageSelected(int position) {
                            // Resets the previously selected dot, highlights the new one and
                            // records its index; moving from page 0 to page 2 turns dot 0 normal
                            // and dot 2 selected.
                            dotLayout.getChildAt(currentDot)
                                    .findViewById(R.id.v_dot)
                                    .setBackgroundResource(R.drawable.dot_normal);
                            dotLayout.getChildAt(position)
                                    .findViewById(R.id.v_dot)
                                    .setBackgroundResource(R.drawable.dot_selected);
                            currentDot = position;
                        }

                        //滚动时调用
                        @Override
                        public void onPageScrolled(int arg0, float arg1, int arg2) {

                        }

                        //滚动状态改变时调用
                        @Override
                        public void onPageScrollStateChanged(int arg0) {

                        }
                    });

        }
    }

    /**
     * Queries the school bus list with the school, the teacher and the first role;
     * SchoolBusCallback then picks the screen. It is reached from the ZNXC grid entry, which
     * exists only after loadRoleModules ran with a non-empty role list.
     */
    public void loadSchoolBus() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("schoolId", loginTeacher.getSchoolid());
        params.put("teacherId", loginTeacher.getTeacherid());
        params.put("roleId", loginTeacher.getRoles().get(0).getRoleid());
        params.put("roleName", "" + loginTeacher.getRoles().get(0).getRolename());
        retrofit.create(SchoolApi.class).getBusList(params).enqueue(new SchoolBusCallback());
    }

    private class SchoolBusCallback extends AppResponseCallback<SchoolBusData> {

        @Override
        public void handleResponse(Call<SchoolBusData> call, Response<SchoolBusData> response) {
            if (response != null && response.body() != null) {
                SchoolBusData busData = response.body();
                if (busData != null) {
                    switch (busData.getRtnCode()) {
                        // Codes 10000 and 10002 are both handled as success. openBus 0 opens the
                        // static bus.html page in WebViewActivity with a title, and any other
                        // value opens SchoolBusActivity. Other codes and failures show a short
                        // request-failed toast; a null response or body shows nothing.
                        case 10000:
                        case 10002:
                            if (busData.getOpenBus() == 0) {
                                Intent intent = new Intent(getContext(), WebViewActivity.class);
                                intent.putExtra("URL", MainApplication.staticBasePath + "html/bus.html");
                                intent.putExtra("title", "智能校车");
                                startActivity(intent);
                            } else {
                                startActivity(new Intent(getContext(), SchoolBusActivity.class));
                            }
                            break;
                        default:
                            CommonUtils.showShortToast(getContext(), "请求失败");
                            break;
                    }
                } else {
                    CommonUtils.showShortToast(getContext(), "请求失败");
                }
            }
        }

        @Override
        public void handleFailure(Call<SchoolBusData> call, Throwable t) {
            CommonUtils.showShortToast(getContext(), "请求失败");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Pages over the prebuilt backlogViews, reading the field on every call. Views are created
     * once in ReadyDoCallback and are only attached and detached here.
     */
    public class backlogViewPager extends PagerAdapter {

        //页数
        @Override
        public int getCount() {
            return backlogViews.size();
        }

        //判断当前显示的view是不是一个
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough.
            return arg0 == arg1;
        }

        //销毁指定位置的view
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in backlogViews and is attached again when its page
            // returns.
            View view = (View) object;
            ((ViewPager) container).removeView(view);
        }

        //每页所占的宽度比例
        @Override
        public float getPageWidth(int position) {
            // Each task page takes 80% of the pager width, leaving part of the next page visible.
            return 0.8f;
        }

        //添加指定位置的view
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Attaches the stored view for this position and returns that same view as its key.
            container.addView(backlogViews.get(position));
            return backlogViews.get(position);
        }
    }

    /**
     * Fills the attendance block, monthly report, personal attendance summary, line chart and
     * histogram from the first element of rtnData. Failures, a null response or body, and codes
     * other than 10000 change nothing.
     */
    private class BigDataCallback extends AppResponseCallback<SafetyBigDataBean> {

        @Override
        public void handleResponse(Call<SafetyBigDataBean> call, Response<SafetyBigDataBean> response) {
            if (response != null && response.body() != null) {
                SafetyBigDataBean bigDataBean = response.body();
                Gson gson = new Gson();
                String json = gson.toJson(bigDataBean);
                Log.e("Yusdd", json);
                if (bigDataBean != null && bigDataBean.getRtnCode() == 10000) {
                    List<SafetyBigDataBean> rtnData = bigDataBean.getRtnData();
                    // Only the first element is used; an empty list leaves every section as it
                    // was.
                    if (rtnData.size() > 0) {
                        SafetyBigDataBean dataBean = rtnData.get(0);
                        //考勤数据
                        SafetyBigDataBean.SchoolAttenDataBean schoolAttenData = dataBean.getSchoolAttenData();
                        bindAttendanceData(schoolAttenData);
                        //近七天上报 月报
                        SafetyBigDataBean.SafetyMonthReportBean monthReportBean = dataBean.getSafetyMonthReport();
                        bindMonthReport(monthReportBean);

                        String attentDayNum = dataBean.getAttentStr();//作息考勤累计考勤天数文本
                        attentDayNumText.setText(attentDayNum);
                        List<SafetyBigDataBean.AttentListBean> attentListBeans = dataBean.getAttentList();//各项作息考勤统计情况
                        // Personal attendance items are shown in a five-column vertical grid; a
                        // new adapter and layout manager are set on every response.
                        SafetyAttendanceAdapter attendanceAdapter = new SafetyAttendanceAdapter(getContext(), attentListBeans);
                        MyGridLayoutManager gridLayoutManager = new MyGridLayoutManager(context, 5);
                        gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
                        worksRecyclerView.setLayoutManager(gridLayoutManager);
                        worksRecyclerView.setAdapter(attendanceAdapter);

                        // The line chart is rebuilt only when at least two y series arrive: the
                        // first becomes the current series and the second the previous one, and
                        // any others are ignored. x is stored even when the chart is not rebuilt.
                        x = dataBean.getSafetyXdata();//近7日时间数组
                        List<List<Float>> safetyYdata = dataBean.getSafetyYdata();//近7日责任人、隐患发生数量数组
                        if (safetyYdata != null && safetyYdata.size() > 1) {
                            y = safetyYdata.get(0);
                            z = safetyYdata.get(1);
                            setupLineChart(x, y, z);
                        }
                        histogramLabels = dataBean.getAttentXdata();
                        histogramValues = dataBean.getAttentBardata();
                        String[] labels;
                        Float[] values;
                        // A null or empty label or value list yields empty arrays; the histogram
                        // is still made visible and gets zero columns.
                        if (histogramLabels == null || histogramLabels.isEmpty() || histogramValues == null || histogramValues.isEmpty()) {
                            labels = new String[0];
                            values = new Float[0];
                        } else {
                            histogramLabelsShown = new ArrayList<>();
                            histogramValuesShown = new ArrayList<>();
                            // At most the first seven labels are shown, each paired with the value
                            // at the same index, so 10 labels give 7 bars and 5 give 5. Past seven
                            // labels, values are read by label index, so the value list needs at
                            // least seven entries.
                            if (histogramLabels.size() > 7) {
                                for (int i = 0; i < 7; i++) {
                                    histogramLabelsShown.add(histogramLabels.get(i));
                                    histogramValuesShown.add(histogramValues.get(i));
                                }
                            } else {
                                histogramLabelsShown.addAll(histogramLabels);
                                histogramValuesShown.addAll(histogramValues);
                            }
                            labels = histogramLabelsShown.toArray(new String[histogramLabelsShown.size()]);
                            values = histogramValuesShown.toArray(new Float[histogramValuesShown.size()]);
                        }
                        histogram.setVisibility(View.VISIBLE);
                        // The row count is fixed at 7, while the column count follows the number
                        // of labels shown.
                        HistogramData histogramData = HistogramData.builder()
                                .setLabels(labels)
                                .setValues(values)
                                .setRowCount(7)
                                .setColumnCount(labels.length)
                                .build();
                        histogram.setData(histogramData);
                    }

                }

            }
        }

        /**
         * Writes each total and its change value. A positive change gets a + prefix, zero shows
         * the fixed flat text, and a negative one prints with its own minus sign, so 3 gives +3
         * and -2 gives -2. A null report leaves the card unchanged, and unlike bindAttendanceData
         * no colours are set.
         */
        private void bindMonthReport(SafetyBigDataBean.SafetyMonthReportBean monthReportBean) {
            if (monthReportBean != null) {
                String reportDate = monthReportBean.getReportDate();//文本
                monthText.setText(reportDate);
                int investigateNum = monthReportBean.getInvestigateNum();//巡查数量
                int preInvestigateNum = monthReportBean.getPreInvestigateNum();//巡查数量与上日比较
                checkCountText.setText(String.valueOf(investigateNum));
                if (preInvestigateNum > 0) {
                    checkCountDifferText.setText("+" + preInvestigateNum);
                } else if (preInvestigateNum == 0) {
                    checkCountDifferText.setText("持平");
                } else if (preInvestigateNum < 0) {
                    checkCountDifferText.setText(String.valueOf(preInvestigateNum));
                }

                int riskNum = monthReportBean.getRiskNum();//隐患总数
                int preRiskNum = monthReportBean.getPreRiskNum();//隐患总数与上日比较
                hiddenDangerCountText.setText(String.valueOf(riskNum));
                if (preRiskNum > 0) {
                    hiddenDangerCountDifferText.setText("+" + preRiskNum);
                } else if (preRiskNum == 0) {
                    hiddenDangerCountDifferText.setText("持平");
                } else if (preRiskNum < 0) {
                    hiddenDangerCountDifferText.setText(String.valueOf(preRiskNum));
                }

                int handleNum = monthReportBean.getHandleNum();//已处理隐患数
                int preHandleNum = monthReportBean.getPreHandleNum();//已处理隐患数与上日比较
                dealHiddenDangerCountText.setText(String.valueOf(handleNum));
                if (preHandleNum > 0) {
                    dealHiddenDangerCountDifferText.setText("+" + preHandleNum);
                } else if (preHandleNum == 0) {
                    dealHiddenDangerCountDifferText.setText("持平");
                } else if (preHandleNum < 0) {
                    dealHiddenDangerCountDifferText.setText(String.valueOf(preHandleNum));
                }

                int surplusNum = monthReportBean.getSurplusNum();//未处理隐患数
                int preSurplusNum = monthReportBean.getPreSurplusNum();//未处理隐患数与上日比较
                surplusHiddenDangerCountText.setText(String.valueOf(surplusNum));
                if (preSurplusNum > 0) {
                    surplusHiddenDangerCountDifferText.setText("+" + preSurplusNum);
                } else if (preSurplusNum == 0) {
                    surplusHiddenDangerCountDifferText.setText("持平");
                } else if (preSurplusNum < 0) {
                    surplusHiddenDangerCountDifferText.setText(String.valueOf(preSurplusNum));
                }
            }
        }

        /**
         * Each boxed count or rate is read as 0 when null. Changes follow the sign rules of
         * bindMonthReport, but are also coloured red when positive or zero and green when
         * negative. Rates print as a float with a percent sign, so 95.5 shows 95.5% and a change
         * of -1.5 shows -1.5% in green.
         */
        private void bindAttendanceData(SafetyBigDataBean.SchoolAttenDataBean schoolAttenData) {
            if (schoolAttenData != null) {
                int stuAttNum = schoolAttenData.getStuAttNum() == null ? 0 : schoolAttenData.getStuAttNum();//今日学生到岗数
                todayStudentAttentCount.setText(String.valueOf(stuAttNum));
                int stuPreAttNum = schoolAttenData.getStuPreAttNum() == null ? 0 : schoolAttenData.getStuPreAttNum();//今日学生与昨日对比差值
                if (stuPreAttNum > 0) {
                    todayStudentAttentDiffer.setTextColor(Color.RED);
                    todayStudentAttentDiffer.setText("+" + stuPreAttNum);
                } else if (stuPreAttNum == 0) {
                    todayStudentAttentDiffer.setTextColor(Color.RED);
                    todayStudentAttentDiffer.setText("持平");
                } else if (stuPreAttNum < 0) {
                    todayStudentAttentDiffer.setTextColor(Color.GREEN);
                    todayStudentAttentDiffer.setText(stuPreAttNum + "");
                }
                // stuAttNum and stuPreAttNum are reused for the not-attended count and its change.
                stuAttNum = schoolAttenData.getStuNoAttNum() == null ? 0 : schoolAttenData.getStuNoAttNum();//今日学生未到岗数
                todayStudentNoAttentCount.setText(String.valueOf(stuAttNum));
                stuPreAttNum = schoolAttenData.getStuPreNoAttNum() == null ? 0 : schoolAttenData.getStuPreNoAttNum();//今日学生与昨日对比差值
                if (stuPreAttNum > 0) {
                    todayStudentNoAttentDiffer.setTextColor(Color.RED);
                    todayStudentNoAttentDiffer.setText("+" + stuPreAttNum);
                } else if (stuPreAttNum == 0) {
                    todayStudentNoAttentDiffer.setTextColor(Color.RED);
                    todayStudentNoAttentDiffer.setText("持平");
                } else if (stuPreAttNum < 0) {
                    todayStudentNoAttentDiffer.setTextColor(Color.GREEN);
                    todayStudentNoAttentDiffer.setText("" + stuPreAttNum);
                }

                float stuRate = schoolAttenData.getStuRate() == null ? 0 : schoolAttenData.getStuRate();//到岗率
                monthStudentAttentCount.setText(String.valueOf(stuRate) + "%");
                float stuPreRate = schoolAttenData.getStuPreRate() == null ? 0 : schoolAttenData.getStuPreRate();//到岗率比较昨天
                if (stuPreRate > 0) {
                    monthStudentAttentDiffer.setTextColor(Color.RED);
                    monthStudentAttentDiffer.setText("+" + stuPreRate + "%");
                } else if (stuPreRate == 0) {
                    monthStudentAttentDiffer.setTextColor(Color.RED);
                    monthStudentAttentDiffer.setText("持平");
                } else if (stuPreRate < 0) {
                    monthStudentAttentDiffer.setTextColor(Color.GREEN);
                    monthStudentAttentDiffer.setText(stuPreRate + "%");
                }


                int teachAttNum = schoolAttenData.getTeachAttNum() == null ? 0 : schoolAttenData.getTeachAttNum();//今日老师到岗数
                todayWorkerAttentCount.setText(String.valueOf(teachAttNum));
                int teachPreAttNum = schoolAttenData.getTeachPreAttNum() == null ? 0 : schoolAttenData.getTeachPreAttNum();//今日老师与昨日比较的差值
                if (teachPreAttNum > 0) {
                    todayWorkerAttentDiffer.setTextColor(Color.RED);
                    todayWorkerAttentDiffer.setText("+" + teachPreAttNum);
                } else if (teachPreAttNum == 0) {
                    todayWorkerAttentDiffer.setTextColor(Color.RED);
                    todayWorkerAttentDiffer.setText("持平");
                } else if (teachPreAttNum < 0) {
                    todayWorkerAttentDiffer.setTextColor(Color.GREEN);
                    todayWorkerAttentDiffer.setText(teachPreAttNum + "");
                }
                int teachNoAttNum = schoolAttenData.getTeachNoAttNum() == null ? 0 : schoolAttenData.getTeachNoAttNum();//今日老师未到岗数
                todayWorkerNoAttentCount.setText(String.valueOf(teachNoAttNum));
                // teachPreAttNum is reused for the teacher not-attended change.
                teachPreAttNum = schoolAttenData.getTeachPreNoAttNum() == null ? 0 : schoolAttenData.getTeachPreNoAttNum();//今日老师与昨日比较的差值
                if (teachPreAttNum > 0) {
                    todayWorkerNoAttentDiffer.setTextColor(Color.RED);
                    todayWorkerNoAttentDiffer.setText("+" + teachPreAttNum);
                } else if (teachPreAttNum == 0) {
                    todayWorkerNoAttentDiffer.setTextColor(Color.RED);
                    todayWorkerNoAttentDiffer.setText("持平");
                } else if (teachPreAttNum < 0) {
                    todayWorkerNoAttentDiffer.setTextColor(Color.GREEN);
                    todayWorkerNoAttentDiffer.setText(teachPreAttNum + "");
                }

                float teachRate = schoolAttenData.getTeachRate() == null ? 0 : schoolAttenData.getTeachRate();//到岗率
                // The percent sign is joined before String.valueOf here, which gives the same text
                // as the student rate.
                monthWorkerAttentCount.setText(String.valueOf(teachRate + "%"));
                float teachPreRate = schoolAttenData.getTeachPreRate() == null ? 0 : schoolAttenData.getTeachPreRate();//到岗率比较昨天
                if (teachPreRate > 0) {
                    monthWorkerAttentDiffer.setTextColor(Color.RED);
                    monthWorkerAttentDiffer.setText("+" + teachPreRate + "%");
                } else if (teachPreRate == 0) {
                    monthWorkerAttentDiffer.setTextColor(Color.RED);
                    monthWorkerAttentDiffer.setText("持平");
                } else if (teachPreRate < 0) {
                    monthWorkerAttentDiffer.setTextColor(Color.GREEN);
                    monthWorkerAttentDiffer.setText(teachPreRate + "%");
                }
            }
        }

        /**
         * A failed statistics request leaves every statistics view unchanged.
         */
        @Override
        public void handleFailure(Call<SafetyBigDataBean> call, Throwable t) {

        }
    }

    /**
     * Returns without a request when there are no roles, since the first role's id and name are
     * sent; BigDataCallback fills all statistics views from the response.
     */
    public void loadBigData() {
        if (!CommonUtils.isNotEmpty(loginTeacher.getRoles())) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("teacherId", loginTeacher.getTeacherid());
        params.put("loginId", loginTeacher.getUsersid());
        params.put("schoolId", loginTeacher.getSchoolid());
        params.put("roleId", loginTeacher.getRoles().get(0).getRoleid());
        params.put("roleName", loginTeacher.getRoles().get(0).getRolename());
        retrofit.create(MainApi.class).getSafetyDatas(params).enqueue(new BigDataCallback());
    }
}

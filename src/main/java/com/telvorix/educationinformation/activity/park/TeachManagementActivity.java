/*
 * Hosts a two-tab teaching management screen: tab 0 shows weekly plans and tab 1 monthly plans,
 * each in its own fragment inside a ViewPager tied to a sliding tab strip. The title bar also
 * works as a filter. The title picks one of the teacher's units, and the right-hand text opens a
 * year/week or year/month wheel picker, depending on the current tab. Each choice is stored in
 * public index fields, the right-hand text is rewritten, and only the fragment on screen is
 * refreshed. The floating release button is shown only with the matching role permission, and it
 * opens the add-plan screen for the current tab once that fragment has its plan type.
 */
package com.telvorix.educationinformation.activity.park;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;

import com.melnykov.fab.FloatingActionButton;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.viewpager.ApprovalPagerAdapter;
import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.bean.park.ChangeSiteData;
import com.telvorix.educationinformation.component.SitePickerPopup;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.component.smarttab.SlidingTabLayout;
import com.telvorix.educationinformation.component.sitewheelview.SiteWheelView;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.fragment.park.MonthManagementFragment;
import com.telvorix.educationinformation.fragment.park.WeekManagementFragment;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @ClassName TeachManagementActivity
 * @Description 教学管理 <br/>
 */
public class TeachManagementActivity extends BaseBussActivity implements BaseFragment.FragmentCallBack {
    // 周计划fragment
    private WeekManagementFragment weekFragment;
    // 月计划fragment
    private MonthManagementFragment monthFragment;
    // Fragment列表
    private List<Fragment> fragments;
    // ViewPager
    private ViewPager viewPager;
    // pagerAdapter
    private ApprovalPagerAdapter pagerAdapter;
    // 每月信息
    public ChangeSiteData monthSiteData;
    // 每周信息
    private ChangeSiteData weekSiteData;
    // title tabs
    private SlidingTabLayout tabLayout;
    // 发布button
    public static FloatingActionButton releaseButton;
    // 选择的月
    public int selectedMonthIndex = 0;
    // 选择的年
    public int selectedYearIndex = 0;

    /**
     * Year index used by the week picker, kept apart from selectedYearIndex so the week and month
     * tabs each remember their own year; both start at the same value in initDataLists.
     */
    public int weekYearIndex = 0;

    // 当前周次
    public int currentWeek = 0;

    /**
     * Index into teacherData.getUnits() of the unit shown in the title; it starts at 0 to match
     * the first unit that initData puts in the title, and the unit popup sets it from the chosen
     * position.
     */
    public int selectedUnitIndex = 0;

    /**
     * One label per year from 2018 to the current year, shared by both pickers as their first
     * wheel.
     */
    private List<String> yearNames;
    /**
     * Week labels 1周 through 52周, used for any year whose getWeeksInYear result is not 53.
     */
    private List<String> weekNames;
    /**
     * Month labels 1月 through 12月, so a wheel position equals the zero-based Calendar.MONTH value.
     */
    private List<String> monthNames;
    /**
     * Week labels 1周 through 53周, used for years with 53 weeks.
     */
    private List<String> allWeekNames;

    /**
     * Both site data objects start null, and the picker click handlers check for null, so tapping
     * the right-hand text does nothing until initDataLists has built them.
     */
    public TeachManagementActivity() {
        weekSiteData = null;
        monthSiteData = null;
    }

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);
        setContentView(R.layout.sub_teach_management_layout);
    }

    @Override
    public void findViews() {
        super.findViews();
        tabLayout = (SlidingTabLayout) findViewById(R.id.sub_count_indicator);
        viewPager = (ViewPager) findViewById(R.id.sub_count_viewpager);
        // releaseButton is static and is also handed to both fragments in initPager, so it must be
        // found before the fragments are built.
        releaseButton = (FloatingActionButton) findViewById(R.id.release_action_button);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("");
        // With no units the title gets a fixed notice and no dropdown arrow, but it stays
        // clickable and then opens an empty unit list.
        if (teacherData.getUnits() != null && teacherData.getUnits().size() > 0) {// 如果登录老师有班级
            titleText.setText(teacherData.getUnits().get(0).getEduunitname() + "");// 默认选择第一班级
            Drawable nav_up = activity.getResources().getDrawable(
                    R.drawable.btn_down_white);
            // setCompoundDrawables draws nothing without bounds; the minimum width and height draw
            // the arrow at its natural size to the right of the text.
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            titleText.setCompoundDrawables(null, null, nav_up, null);
        } else {
            titleText.setText("暂未分配班级");
        }

        rightButtonText.setVisibility(View.VISIBLE);
        currentWeek = DateUtils2.getWeekOfYear(new Date());// 获取当前周

        // Starts in week form because the pager opens on tab 0; onPageSelected switches it to
        // year-month form on tab 1.
        rightButtonText.setText(currentWeek + "周");
        // The button appears only when the role modules grant this child permission; GONE also
        // frees its layout space.
        if (CommonUtils.hasChildPermission("JWJX", "JXGL", "FJH", application.getRoleModules())) {
            releaseButton.setVisibility(View.VISIBLE);
        } else {
            releaseButton.setVisibility(View.GONE);
        }

        // 初始化pager
        initPager();
        // Sets the default year and month indices and builds both pickers' data after the pager
        // exists, so the site data are still null while the fragments are constructed.
        initDataLists();
    }

    private void initDataLists() {
        monthNames = new ArrayList<String>();
        weekNames = new ArrayList<String>();
        allWeekNames = new ArrayList<String>();
        yearNames = new ArrayList<String>();
        for (int i = 1; i < 13; i++) {
            monthNames.add(i + "月");
        }
        // i runs from 1 to 53: weekNames stops at 52 while allWeekNames also gets the 53rd label.
        for (int i = 1; i < 54; i++) {
            if (i != 53)
                weekNames.add(i + "周"); // 剔除第53周
            allWeekNames.add(i + "周");
        }

        // 设置头部的筛选框数据
        monthSiteData = new ChangeSiteData();
        weekSiteData = new ChangeSiteData();
        List<ChangeSiteData.ChangeSiteBean> monthCitys = new ArrayList<ChangeSiteData.ChangeSiteBean>();
        List<ChangeSiteData.ChangeSiteBean> weekCitys = new ArrayList<ChangeSiteData.ChangeSiteBean>();

        ChangeSiteData.ChangeSiteBean monthBean = new ChangeSiteData.ChangeSiteBean();
        ChangeSiteData.ChangeSiteBean weekBean = new ChangeSiteData.ChangeSiteBean();
        // One month bean is shared by every year, since each year offers the same twelve months.
        monthBean.setCitys(monthNames);

        // 获取计划进入的时间
        Date dates = new Date();
        Calendar    cal = Calendar.getInstance();
        cal.setTime(dates);
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so it is already the wheel position: the third month gives
        // 2, which shows as 3月.
        selectedMonthIndex = cal.get(Calendar.MONTH);
        // The year index counts from 2018, the first entry of yearNames; a clock set before 2018
        // is clamped to index 0.
        selectedYearIndex = year - 2018;
        if (selectedYearIndex < 0) {
            selectedYearIndex = 0;
        }
        // Both tabs start on the current year and only diverge once one of the pickers is used.
        weekYearIndex = selectedYearIndex;
        // One entry per year from 2018 to this year. yearNames, monthCitys and weekCitys must
        // stay the same length so that a year index selects the matching list.
        for (int i = 2018; i <= Calendar.getInstance().get(Calendar.YEAR); i++) {
            // A new week bean is made for each year, because the number of weeks can differ
            // between years.
            weekBean = new ChangeSiteData.ChangeSiteBean();
            yearNames.add(i + "年");
            // A 53-week year gets allWeekNames so week 53 can be picked; other years leave it out.
            if (DateUtils2.getWeeksInYear(i) == 53) {
                weekBean.setCitys(allWeekNames);
            } else {
                weekBean.setCitys(weekNames);
            }

            monthCitys.add(monthBean);
            weekCitys.add(weekBean);
        }

        // Both pickers share yearNames as the first wheel; the second wheel comes from the bean at
        // the chosen year index.
        monthSiteData.setProvincesList(yearNames);
        monthSiteData.setCitysList(monthCitys);

        weekSiteData.setProvincesList(yearNames);
        weekSiteData.setCitysList(weekCitys);
    }

    /**
     * @Description 初始化Pager <br/>
     */
    private void initPager() {
        fragments = new ArrayList<Fragment>();
        // Both fragments receive the shared release button; page 0 is the week fragment and page 1
        // the month fragment, an order that every getCurrentItem check in this class depends on.
        weekFragment = new WeekManagementFragment(activity, R.layout.week_management_layout, releaseButton);
        monthFragment = new MonthManagementFragment(activity, R.layout.fm_common_recyclelist, releaseButton);
        fragments.add(weekFragment);
        fragments.add(monthFragment);
        pagerAdapter = new ApprovalPagerAdapter(fragments, activity, getSupportFragmentManager(), new String[]{"周计划", "月计划"});
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 2 keeps both fragments in memory, so switching tabs does
        // not tear either one down.
        viewPager.setOffscreenPageLimit(2);

        tabLayout.setTabWidth(100);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setSelectedIndicatorColors(new int[]{getResources().getColor(R.color.green_1)});
        // 关联viewPager
        tabLayout.setViewPager(viewPager);
        tabLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // 为tabLayout添加页面切换监听
        tabLayout.setOnPageChangeListener(pageChangeListener);

        rightButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 周计划
                if (viewPager.getCurrentItem() == 0) {
                    if (weekSiteData != null) {
                        // 年周选择框
                        SitePickerPopup sitePickerPopup = new SitePickerPopup(activity, weekSiteData, weekYearIndex, currentWeek - 1);
                        sitePickerPopup.showAtLocation(titleText, Gravity.BOTTOM, 0, 0);

                        // 设置点击监听
                        sitePickerPopup.setSiteListener(new SiteWheelView.OnWheelClickListener() {

                            @Override
                            public void onClick(int province, int city) {
                                // Only the week tab's year changes here; selectedYearIndex, which
                                // the month tab uses, is left alone.
                                weekYearIndex = province;
                                // 周次序号从0开始，故+1
                                currentWeek = city + 1;
                                rightButtonText.setText(currentWeek + "周");
                                refreshCurrentPage();
                            }
                        });
                    }
                }
                // 月计划
                else if (viewPager.getCurrentItem() == 1) {

                    if (monthSiteData != null) {
                        // The month wheel position is selectedMonthIndex itself, since that index
                        // is already zero-based.
                        SitePickerPopup sitePickerPopup = new SitePickerPopup(activity, monthSiteData, selectedYearIndex, selectedMonthIndex);
                        sitePickerPopup.showAtLocation(titleText, Gravity.BOTTOM, 0, 0);
                        // 设置点击监听
                        sitePickerPopup.setSiteListener(new SiteWheelView.OnWheelClickListener() {

                            @Override
                            public void onClick(int province, int city) {
                                selectedYearIndex = province;
                                selectedMonthIndex = city;

                                // Months before the tenth get a leading zero, so index 8 shows -09
                                // and index 9 shows -10; the year part is 2018 plus the year
                                // index.
                                if (selectedMonthIndex < 9) {

                                    rightButtonText.setText((selectedYearIndex + 2018) + "-0" + (selectedMonthIndex + 1));
                                } else {
                                    rightButtonText.setText((selectedYearIndex + 2018) + "-" + (selectedMonthIndex + 1));
                                }
                                refreshCurrentPage();
                            }
                        });
                    }
                }
            }
        });

        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilt on every tap from the current unit list, with null or empty names shown
                // as blank so popup positions still line up with unit indices.
                ArrayList<String> titles = new ArrayList<String>();
                if (teacherData.getUnits() != null && teacherData.getUnits().size() > 0) {// 如果登录老师有班级
                    for (EduunitData unitData : teacherData.getUnits()) {
                        titles.add(StringUtil.isEmpty(unitData.getEduunitname()) ? "" : unitData.getEduunitname());
                    }
                }

                StringPopup stringPopup = new StringPopup(activity, titles);
                stringPopup.showAtLocation(titleText, Gravity.BOTTOM, 0, 0);

                // 设置点击监听
                stringPopup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {

                    @Override
                    public void onSelected(ArrayList<String> contents, int position) {
                        // Stores the popup position as the unit index, which holds only because
                        // titles has one entry per unit in getUnits order.
                        selectedUnitIndex = position;
                        titleText.setText(contents.get(position));
                        refreshCurrentPage();
                    }
                });
            }
        });

        releaseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Page 1 is the month tab; any other page is treated as the week tab.
                if (viewPager.getCurrentItem() == 1) {
                    // Until the month fragment has set planType the add screen is not opened, and
                    // the user is told to try again later.
                    if (monthFragment == null || monthFragment.planType == null) {
                        CommonUtils.showShortToast((Context) activity, "请稍候再试");
                        return;
                    }
                    Intent intNewPlan = new Intent(activity, AddMonthManageActivity.class);//新增页面跳转
                    Bundle bun = new Bundle();
                    bun.putSerializable("monthPlanType", monthFragment.planType);
                    bun.putSerializable("monthSiteData", monthSiteData);
                    intNewPlan.putExtras(bun);
                    // Unlike the week branch, the month branch also passes its year and month
                    // wheel indices.
                    intNewPlan.putExtra("month_province_id", selectedYearIndex);
                    intNewPlan.putExtra("month_city_id", selectedMonthIndex);
                    startActivity(intNewPlan);
                } else {
                    // The week branch is held back the same way until the week fragment has
                    // planTypeData, and it sends only the plan type and the week picker data.
                    if (weekFragment.planTypeData == null) {
                        CommonUtils.showShortToast((Context) activity, "请稍候再试");
                        return;
                    }
                    Intent intNewPlan = new Intent(activity, AddWeekManageActivity.class);//新增页面跳转
                    Bundle bun = new Bundle();
                    bun.putSerializable("weekPlanType", weekFragment.planTypeData);
                    bun.putSerializable("weekSiteData", weekSiteData);
                    intNewPlan.putExtras(bun);
                    startActivity(intNewPlan);
                }
            }
        });
    }

    /**
     * Pager滑动监听
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            LogUtils.logError("arg0: " + arg0);
            if (arg0 == 0) {
                // Going back to the week tab only restores its label; only the month tab triggers
                // a refresh when selected.
                rightButtonText.setText(currentWeek + "周");
            } else if (arg0 == 1) {
                // Same zero-padded year-month format as the month picker handler.
                if (selectedMonthIndex < 9) {
                    rightButtonText.setText((selectedYearIndex + 2018) + "-0" + (selectedMonthIndex + 1));
                } else {
                    rightButtonText.setText((selectedYearIndex + 2018) + "-" + (selectedMonthIndex + 1));
                }
                monthFragment.refresh();
            }
        }
    };

    @Override
    public void onCallback(Object... objects) {
    }

    @Override
    protected void onActivityResultData(int requestCode, Intent data,
                                        Bundle bundle) {
        super.onActivityResultData(requestCode, data, bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // releaseButton is static, so it is cleared only when it still points at this activity's
        // button; a newer instance that already reassigned it keeps its own reference.
        if (releaseButton == findViewById(R.id.release_action_button)) {
            releaseButton = null;
        }
    }

    /**
     * 获取标题栏右侧显示的周次或年月
     *
     * @return String
     */
    public String getTitleText() {
        // Returns what the right-hand text shows: the week label on the week tab or the year-month
        // label on the month tab.
        return rightButtonText.getText().toString();
    }

    /**
     * 刷新页面
     */
    private void refreshCurrentPage() {
        // Only the fragment on screen is refreshed; the month fragment uses refresh() and the week
        // fragment uses reload().
        if (viewPager.getCurrentItem() == 1) {
            monthFragment.refresh();
        } else {
            weekFragment.reload();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name comes from the role button text for this module; onPause ends the page
        // under the same name so the start and end calls pair up.
        MobclickAgent.onPageStart(CommonUtils.getRoleButtonText("JWJX",
                "JXGL", application.getRoleModules()) + ""); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CommonUtils.getRoleButtonText("JWJX",
                "JXGL", application.getRoleModules()) + "");
        MobclickAgent.onPause(this);
    }

}

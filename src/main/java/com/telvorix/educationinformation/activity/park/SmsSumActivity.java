/*
 * Shows text-message sending statistics as three swipeable month tabs: two months back, last month
 * and the current month. initData sets the title with a help icon, sends an entry event to the
 * analytics agent tagged with the first role's name, and calls setupPages. setupPages builds one
 * SmsSumFragment per month label and wires them to the ViewPager and the sliding tab strip.
 * Tapping the title opens a dialog that explains the statistics.
 */
package com.telvorix.educationinformation.activity.park;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.viewpager.ApprovalPagerAdapter;
import com.telvorix.educationinformation.component.smarttab.SlidingTabLayout;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.fragment.park.SmsSumFragment;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SmsSumActivity extends BaseBussActivity implements BaseFragment.FragmentCallBack {

    private SlidingTabLayout tabLayout;
    private List<Fragment> fragments;
    private ViewPager viewPager;
    private int currentPage;
    private ApprovalPagerAdapter pagerAdapter;
    private List<String> monthLabels;


    /**
     * 设置页面控件
     */
    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);
        setContentView(R.layout.sub_notify);
    }

    /**
     * 设置控件
     */
    @Override
    public void findViews() {
        super.findViews();
        tabLayout = (SlidingTabLayout) findViewById(R.id.sub_count_indicator);
        viewPager = (ViewPager) findViewById(R.id.sub_count_viewpager);
    }

    /**
     * 初始化布局数据
     */
    @Override
    public void initData() {
        super.initData();
        fragments = new ArrayList<>();
        titleText.setText("短信统计");
        Drawable queImg = activity.getResources().getDrawable(R.drawable.nav_question_btn_gary);
        // setCompoundDrawables draws using the drawable's bounds, so they must be set to its
        // minimum size first or the icon would not be drawn.
        queImg.setBounds(0, 0, queImg.getMinimumWidth(), queImg.getMinimumHeight());
        titleText.setCompoundDrawables(null, null, queImg, null);

        HashMap<String, String> map = new HashMap<>();
        // Assumes the teacher has at least one role; get(0) on an empty list would throw.
        map.put("role", teacherData.getRoles().get(0).getRolename() + "");
        MobclickAgent.onEvent(activity, "garten_messgestatistics_enter", map);

        setupPages();

    }

    /**
     * 装载fragment
     */
    private void setupPages() {
        // Index 0 is the current month, 1 the month before and 2 two months back, all in
        // "yyyy-MM".
        monthLabels = new ArrayList<>();
        monthLabels.add(DateUtils2.formatDate(new Date(), "yyyy-MM"));
        monthLabels.add(DateUtils2.formatAfterMonths("yyyy-MM", -1));
        monthLabels.add(DateUtils2.formatAfterMonths("yyyy-MM", -2));

        SmsSumFragment fragment3 = SmsSumFragment.newInstance(monthLabels.get(2));
        SmsSumFragment fragment2 = SmsSumFragment.newInstance(monthLabels.get(1));

        SmsSumFragment fragment1 = SmsSumFragment.newInstance(monthLabels.get(0));
        // Fragments go in oldest first, so the tabs read left to right in time order and the
        // current month sits at index 2.
        fragments.add(fragment3);
        fragments.add(fragment2);
        fragments.add(fragment1);

        // Tab titles follow the same index order as the fragments so each title sits over its own
        // month.
        pagerAdapter = new ApprovalPagerAdapter(fragments, activity, getSupportFragmentManager(), new String[]{formatMonth(monthLabels.get(2)), formatMonth(monthLabels.get(1)), formatMonth(monthLabels.get(0))});

        viewPager.setAdapter(pagerAdapter);
        // Opens on index 2, the current month.
        viewPager.setCurrentItem(2);
        // A limit of 3 covers all three pages, so no month fragment is torn down while swiping.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setTabWidth(100);

        tabLayout.setDistributeEvenly(true);
        tabLayout.setSelectedIndicatorColors(new int[]{getResources().getColor(R.color.green_1)});
        tabLayout.setViewPager(viewPager);
        tabLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 格式化*月
     */
    private String formatMonth(String date) {
        // Keeps the text after the last '-' and appends 月, so a label ending "-03" becomes "03月",
        // leading zero included.
        return date.substring(date.lastIndexOf("-") + 1) + "月";
    }

    /**
     * 初始化监听器
     */
    @Override
    public void initListeners() {
        super.initListeners();
        // The tab strip takes the page listener, which only records the selected index.
        tabLayout.setOnPageChangeListener(pageChangeListener);
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.createMoreDialog(activity, null, "统计每月各班班主任发送短信数量，用于积分核实", null,
                        false, false, false, "知道了", null);
            }
        });
    }


    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };


    @Override
    public void onCallback(Object... args) {

    }


    @Override
    protected void onActivityResultData(int requestCode, Intent oData, Bundle oBundle) {
        super.onActivityResultData(requestCode, oData, oBundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

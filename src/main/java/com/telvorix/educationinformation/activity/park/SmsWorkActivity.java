/*
 * Hosts the text-message notice lists in one or two tabs, depending on the user's role
 * permissions. initData reads the requested mode from the intent and always creates the "my posts"
 * SmsNoticeFragment. It adds a staff-posts fragment and shows the tab strip only when one
 * permission check passes, and shows a statistics button that opens SmsSumActivity when another
 * passes. Each page selection reloads the chosen fragment. onResume and onPause bracket an
 * analytics page session named with the same role-button text used for the title.
 */
package com.telvorix.educationinformation.activity.park;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.viewpager.ApprovalPagerAdapter;
import com.telvorix.educationinformation.bean.RoleModuleButtonBean;
import com.telvorix.educationinformation.component.smarttab.SlidingTabLayout;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.fragment.park.SmsNoticeFragment;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SmsWorkActivity extends BaseBussActivity implements BaseFragment.FragmentCallBack {

    private SlidingTabLayout tabLayout;
    private List<Fragment> fragments;
    private ViewPager viewPager;
    private int currentPage;
    private ApprovalPagerAdapter pagerAdapter;
    private List<RoleModuleButtonBean> roleButtons;
    private SmsNoticeFragment myNoticeFragment;
    private SmsNoticeFragment staffNoticeFragment;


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
        Intent intent = getIntent();
        int modeOption = 0;
        if (intent != null) {
            modeOption = intent.getIntExtra("mode_type", 0);
        }
        fragments = new ArrayList<>();
        titleText.setText(CommonUtils.getRoleButtonText("JYHD", "BJZY", application.getRoleModules()) + "");
        // Values outside 0..2 fall back to 0; modeOption is then used both as the fragments' mode
        // argument and as the starting page.
        if (modeOption < 0 || modeOption > 2) {
            modeOption = 0;
        }

        roleButtons = application.getRoleModules();
        // The two fragments differ only in their first argument, 1 here and 3 for staff. Both
        // share modeOption, 9 and the role list.
        myNoticeFragment = SmsNoticeFragment.newInstance(1, modeOption, 9, roleButtons);
        fragments.add(myNoticeFragment);

        boolean hasStatisticsPermission = CommonUtils.hasChildPermission("JYHD",
                "BJZY", "DXTZ", roleButtons);
        // searchButton is made visible only here, so the statistics entry appears only with this
        // permission.
        if (hasStatisticsPermission) {
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setBackgroundResource(R.drawable.nav_statistics_btn_gray);
        }

        boolean hasStaffNoticePermission = CommonUtils.hasChildPermission("JYHD", "BJZY", "JZGD", roleButtons);
        // With the staff tab there are two pages and two titles, and an offscreen limit of 2 keeps
        // both fragments alive.
        if (hasStaffNoticePermission) {
            staffNoticeFragment = SmsNoticeFragment.newInstance(3, modeOption, 9, roleButtons);
            fragments.add(staffNoticeFragment);
            pagerAdapter = new ApprovalPagerAdapter(fragments, activity, getSupportFragmentManager(), new String[]{"我发布的", "职工发布"});
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(2);
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            // With one page the tab strip is hidden, since there is nothing to switch between.
            pagerAdapter = new ApprovalPagerAdapter(fragments, activity, getSupportFragmentManager(), new String[]{"我发布的"});
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(1);
            tabLayout.setVisibility(View.GONE);
        }
        viewPager.setCurrentItem(modeOption);
        tabLayout.setTabWidth(100);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setSelectedIndicatorColors(new int[]{getResources().getColor(R.color.green_1)});
        tabLayout.setViewPager(viewPager);
        currentPage = modeOption;
    }

    /**
     * 初始化监听器
     */
    @Override
    public void initListeners() {
        super.initListeners();
        tabLayout.setOnPageChangeListener(pageChangeListener);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SmsSumActivity.class);
                startActivity(intent);
                transitionForward();
            }
        });
    }


    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            LogUtils.logError("arg0: " + arg0);
            // Each selection reloads the selected fragment, not only the first time it is shown.
            currentPage = arg0;
            refreshCurrentFragment();
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Maps the page index to its fragment: 0 is my posts and 1 is staff posts, if that fragment
     * was created. Any other index does nothing.
     */
    private void refreshCurrentFragment() {
        switch (currentPage) {
            case 0:
                if (myNoticeFragment != null) {
                    myNoticeFragment.loadInitial();
                }
                break;
            case 1:
                if (staffNoticeFragment != null) {
                    staffNoticeFragment.loadInitial();
                }
                break;
            default:
                break;
        }
    }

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

    @Override
    protected void onResume() {
        super.onResume();
        // The page name is computed the same way as the title, so onPageStart and onPageEnd always
        // pair up under one name.
        MobclickAgent.onPageStart(CommonUtils.getRoleButtonText("JYHD", "BJZY", application.getRoleModules()) + ""); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This must match the name given to onPageStart in onResume, or the analytics session
        // would not close.
        MobclickAgent.onPageEnd(CommonUtils.getRoleButtonText("JYHD", "BJZY", application.getRoleModules()) + "");
        MobclickAgent.onPause(this);
    }
}

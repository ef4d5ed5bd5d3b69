/*
 * Tabbed page of SmsNoticeFragment lists built from the user's role modules. The "我发布的" tab,
 * created with type 1, always exists. A "职工发布" tab, created with type 3, is added only with the
 * JZGD child permission, and both fragments get the same third argument, 13. Selecting a page
 * calls loadInitial on that page's fragment. The search button, shown with the DXTZ permission,
 * opens SmsSumActivity. The title and the analytics page name both come from the JYHD/YRGH role
 * button text.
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

/**
 * 短信关怀,包括：我发布的、职工发布
 */
public class SmsCareActivity extends BaseBussActivity implements BaseFragment.FragmentCallBack{

    /**
     * Order of this list must match the order of the tab titles given to the pager adapter.
     */
    private List<Fragment> fragments;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private ApprovalPagerAdapter pagerAdapter;
    /**
     * Index of the page last selected, used by refreshCurrentFragment to pick which fragment
     * reloads.
     */
    private int currentPage;

    private SmsNoticeFragment publishedFragment;
    private SmsNoticeFragment staffFragment;

    private List<RoleModuleButtonBean> roleButtons;

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);
        setContentView(R.layout.sub_notify);
    }

    @Override
    public void findViews() {
        super.findViews();
        tabLayout = (SlidingTabLayout)findViewById(R.id.sub_count_indicator);
        viewPager = (ViewPager)findViewById(R.id.sub_count_viewpager);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        // A missing intent or missing "mode_type" extra leaves the mode at 0.
        int mode = 0;
        if(intent!=null){
            mode = intent.getIntExtra("mode_type", 0);
        }

        fragments = new ArrayList<>();
        titleText.setText(""+CommonUtils.getRoleButtonText("JYHD", "YRGH",
                application.getRoleModules()));
        // Modes below 0 or above 2 fall back to 0 before they are passed to the fragments and the
        // pager.
        if(mode<0||mode>2){
            mode = 0;
        }
        roleButtons = application.getRoleModules();
        // The mode is passed to each fragment as well as used for the starting page.
        publishedFragment = SmsNoticeFragment.newInstance(1, mode, 13, roleButtons);
        fragments.add(publishedFragment);

        // The DXTZ child permission reveals the search button, restyled with the statistics icon.
        if (CommonUtils.hasChildPermission("JYHD", "YRGH", "DXTZ", roleButtons)) {
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setBackgroundResource(R.drawable.nav_statistics_btn_gray);
        }

        // With JZGD there are two tabs, two offscreen pages kept and a visible tab strip. Without
        // it there is a single tab, one offscreen page and the strip is hidden.
        if (CommonUtils.hasChildPermission("JYHD", "YRGH", "JZGD", roleButtons)) {
            staffFragment = SmsNoticeFragment.newInstance(3, mode, 13, roleButtons);
            fragments.add(staffFragment);
            pagerAdapter = new ApprovalPagerAdapter(fragments, activity,
                    getSupportFragmentManager(), new String[]{
                    "我发布的",
                    "职工发布"
            });
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(2);
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            pagerAdapter = new ApprovalPagerAdapter(fragments, activity,
                    getSupportFragmentManager(), new String[]{
                    "我发布的"
            });
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(1);
            tabLayout.setVisibility(View.GONE);
        }

        // currentPage is synced with the starting page at the end so later selections are compared
        // against it.
        viewPager.setCurrentItem(mode);
        tabLayout.setTabWidth(100);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setSelectedIndicatorColors(new int[]{getResources().getColor(R.color.green_1)});
        tabLayout.setViewPager(viewPager);
        currentPage = mode;
    }


    @Override
    public void initListeners() {
        super.initListeners();
        // Page changes are observed through the tab layout's listener rather than directly on the
        // ViewPager.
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

        // Each selection records the index and reloads that page's fragment from the start.
        @Override
        public void onPageSelected(int arg0) {
            LogUtils.logError("arg0: " + arg0);
            currentPage = arg0;
            refreshCurrentFragment();
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Index 1 maps to the staff tab; staffFragment stays null without the JZGD permission, hence
     * the null check.
     */
    private void refreshCurrentFragment() {
        switch (currentPage) {
            case 0:

                if (publishedFragment != null) {
                    publishedFragment.loadInitial();
                }
                break;
            case 1:
                if (staffFragment != null) {
                    staffFragment.loadInitial();
                }
                break;
        }
    }

    /**
     * Fragment callbacks are accepted but ignored.
     */
    @Override
    public void onCallback(Object... params) {

    }

    @Override
    protected void onActivityResultData(int requestCode, Intent data, Bundle b) {
        super.onActivityResultData(requestCode, data, b);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart here is paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("" + CommonUtils.getRoleButtonText("JYHD", "YRGH",
                application.getRoleModules()));
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("" + CommonUtils.getRoleButtonText("JYHD", "YRGH",
                application.getRoleModules()));
        MobclickAgent.onPause(this);
    }
}

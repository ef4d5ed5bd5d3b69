/*
 * Tabbed SMS notice page built from the user's role modules, with "我发布的" (type 1) and "我接收的" (type
 * 2) tabs always present. A third "职工发布" tab (type 3) is added with the JZGD child permission, and
 * every fragment gets the same third argument, 5. Selecting a page calls loadInitial on that
 * page's fragment. The search button, shown with the DXTZ permission, opens SmsSumActivity. The
 * title and the analytics page name come from the JYHD/YSTZ role button text, and the tab strip is
 * always visible.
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
 * 短信通知
 *
 */
public class SmsNoticeActivity extends BaseBussActivity implements BaseFragment.FragmentCallBack{

    /**
     * Order of this list must match the tab title array handed to ApprovalPagerAdapter.
     */
    private List<Fragment> fragments;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private ApprovalPagerAdapter pagerAdapter;
    /**
     * Index of the page last selected, read by refreshCurrentFragment.
     */
    private int currentPage;

    private SmsNoticeFragment publishedFragment;
    private SmsNoticeFragment receivedFragment;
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
        titleText.setText(""+CommonUtils.getRoleButtonText("JYHD", "YSTZ",
                application.getRoleModules()));
        // Clamping keeps the mode in 0..2, matching the three possible tabs; out-of-range values
        // become 0.
        if(mode<0||mode>2){
            mode = 0;
        }
        roleButtons = application.getRoleModules();
        // Both fragments are built before the permission checks because their tabs never depend on
        // permissions.
        publishedFragment = SmsNoticeFragment.newInstance(1, mode, 5, roleButtons);
        receivedFragment = SmsNoticeFragment.newInstance(2, mode, 5, roleButtons);
        fragments.add(publishedFragment);
        fragments.add(receivedFragment);

        // The DXTZ child permission shows the search button with the statistics icon.
        if (CommonUtils.hasChildPermission("JYHD", "YSTZ", "DXTZ", roleButtons)) {
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setBackgroundResource(R.drawable.nav_statistics_btn_gray);
        }

        // With JZGD there are three tabs and three offscreen pages; otherwise there are two of
        // each.
        if (CommonUtils.hasChildPermission("JYHD", "YSTZ", "JZGD", roleButtons)) {
            staffFragment = SmsNoticeFragment.newInstance(3, mode, 5, roleButtons);
            fragments.add(staffFragment);
            pagerAdapter = new ApprovalPagerAdapter(fragments, activity,
                    getSupportFragmentManager(), new String[]{
                    "我发布的",
                    "我接收的",
                    "职工发布"
            });
            viewPager.setAdapter(pagerAdapter);
            // An offscreen limit equal to the tab count keeps every page attached while switching
            // tabs.
            viewPager.setOffscreenPageLimit(3);
        } else {
            pagerAdapter = new ApprovalPagerAdapter(fragments, activity,
                    getSupportFragmentManager(), new String[]{
                    "我发布的",
                    "我接收的"
            });
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(2);
        }

        // currentPage is set to the same mode at the end so the first selection change is measured
        // from the start page.
        viewPager.setCurrentItem(mode);
        tabLayout.setTabWidth(100);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setSelectedIndicatorColors(new int[]{getResources().getColor(R.color.green_1)});
        tabLayout.setViewPager(viewPager);
        tabLayout.setVisibility(View.VISIBLE);
        currentPage = mode;
    }


    @Override
    public void initListeners() {
        super.initListeners();
        // Page changes are observed through the tab layout's listener slot rather than the
        // ViewPager's.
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

        // Every page selection reloads that page's fragment from its first page of data.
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
     * Indices 0, 1 and 2 map to published, received and staff. staffFragment is null without JZGD,
     * so its case is guarded.
     */
    private void refreshCurrentFragment() {
        switch (currentPage) {
            case 0:

                if (publishedFragment != null) {
                    publishedFragment.loadInitial();
                }
                break;
            case 1:

                if (receivedFragment != null) {
                    receivedFragment.loadInitial();
                }
                break;
            case 2:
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
        // The page name matches the title text, so the analytics start here pairs with the end
        // logged in onPause.
        MobclickAgent.onPageStart("" + CommonUtils.getRoleButtonText("JYHD", "YSTZ",
                application.getRoleModules()));
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("" + CommonUtils.getRoleButtonText("JYHD", "YSTZ",
                application.getRoleModules()));
        MobclickAgent.onPause(this);
    }
}

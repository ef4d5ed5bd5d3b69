/*
 * Hosts the recipe message lists in tabs: the user's own posts always, and a staff tab only when
 * the role has that child permission. initData reads "mode_type", clamps it to 0–2, builds
 * SmsNoticeFragment pages and attaches SlidingTabLayout to the ViewPager. Each page change reloads
 * the selected fragment through refreshFragment. A search button, shown for one permission, opens
 * SmsSumActivity, and resume/pause report the page to MobclickAgent.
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
 * 食谱交流
 */
public class SmsRecipesActivity extends BaseBussActivity implements BaseFragment.FragmentCallBack {
    /**
     * 滑动条
     */
    private SlidingTabLayout tabLayout;
    /**
     * viewpager
     */
    private ViewPager viewPager;
    private ApprovalPagerAdapter pagerAdapter;

    private List<Fragment> fragments;
    /**
     * Index of the selected page, set from mode_type and updated on each page change;
     * refreshFragment uses it to pick the fragment.
     */
    private int currentIndex;

    private SmsNoticeFragment sentFragment;
    /**
     * Stays null when the role lacks the staff permission, which refreshFragment checks before
     * reloading.
     */
    private SmsNoticeFragment staffFragment;
    private List<RoleModuleButtonBean> roleButtons;

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true); // 显示标题
        setAutoInitToast(false);
        setContentView(R.layout.sub_notify);
    }

    @Override
    public void findViews() {
        super.findViews();
        tabLayout = (SlidingTabLayout) findViewById(R.id.sub_count_indicator);
        viewPager = (ViewPager) findViewById(R.id.sub_count_viewpager);
    }

    @Override
    public void initData() {
        super.initData();
        int type = 0;
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("mode_type", 0);
        }

        fragments = new ArrayList<Fragment>();
        // The title comes from the role-configured button text rather than a fixed string.
        titleText.setText("" + CommonUtils.getRoleButtonText("JYHD", "YSSP", application.getRoleModules()));
        // Out-of-range mode values fall back to the first page.
        if (type < 0 || type > 2) {
            type = 0;
        }
        roleButtons = application.getRoleModules();
        // 发布
        sentFragment = SmsNoticeFragment.newInstance(1, type, 10, roleButtons);
        // The own-posts page is always page 0, built with 1, the mode, 10 and the role list.
        fragments.add(sentFragment);
        // The button is shown only with the DXTZ child permission, though initListeners binds its
        // click handler in every case.
        if (CommonUtils.hasChildPermission("JYHD", "YSSP", "DXTZ", roleButtons)) {
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setBackgroundResource(R.drawable.nav_statistics_btn_gray);
        }
        // With the JZGD permission a second page built with 3 is added and the tab strip shown;
        // otherwise a one-page adapter is used and the tabs are hidden. The offscreen limit
        // matches the page count in both branches.
        if (CommonUtils.hasChildPermission("JYHD", "YSSP", "JZGD", roleButtons)) {
            // 职工
            staffFragment = SmsNoticeFragment.newInstance(3, type, 10, roleButtons);
            // 添加到activity
            fragments.add(staffFragment);
            pagerAdapter = new ApprovalPagerAdapter(fragments, activity, getSupportFragmentManager(), new String[]{"我发布的", "职工发布"});
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(2);

            tabLayout.setVisibility(View.VISIBLE);
        } else {
            pagerAdapter = new ApprovalPagerAdapter(fragments, activity, getSupportFragmentManager(), new String[]{"我发布的"});
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(1);

            tabLayout.setVisibility(View.GONE);
        }
        // ViewPager clamps an index past its last page, so a mode beyond the available pages lands
        // on the last one.
        viewPager.setCurrentItem(type);
        tabLayout.setTabWidth(100);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setSelectedIndicatorColors(new int[]{getResources().getColor(R.color.green_1)});
        tabLayout.setViewPager(viewPager);
        currentIndex = type;
    }

    @Override
    public void initListeners() {
        super.initListeners();
        tabLayout.setOnPageChangeListener(pageChangeListener);
        searchButton.setOnClickListener(
                new View.OnClickListener() {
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
        public void onPageSelected(int arg0) {
            LogUtils.logError("arg0: " + arg0);
            // Each page change reloads that page's list from the start.
            currentIndex = arg0;
            refreshFragment();
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * 刷新数据
     */
    private void refreshFragment() {
        // Only indexes 0 and 1 map to pages; any other value does nothing.
        switch (currentIndex) {
            case 0:
                if (sentFragment != null) {
                    sentFragment.loadInitial();
                }
                break;
            case 1:
                if (staffFragment != null) {
                    staffFragment.loadInitial();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 监听回调
     */
    @Override
    public void onCallback(Object... objects) {

    }

    @Override
    protected void onActivityResultData(int requestCode, Intent data, Bundle bunde) {
        super.onActivityResultData(requestCode, data, bunde);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name is the same role-configured title used in onPause, so start and end events
        // pair up.
        MobclickAgent.onPageStart(""
                + CommonUtils.getRoleButtonText("JYHD", "YSSP", application.getRoleModules())); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(""
                + CommonUtils.getRoleButtonText("JYHD", "YSSP", application.getRoleModules()));
        MobclickAgent.onPause(this);
    }
}

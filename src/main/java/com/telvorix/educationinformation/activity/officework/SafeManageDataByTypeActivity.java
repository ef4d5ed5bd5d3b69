/*
 * Shows hazard-management records in two tabs, unfinished and finished, each backed by its own
 * list fragment inside a ViewPager driven by a sliding tab strip. initData builds both fragments
 * from the same three intent extras (type, beginTime, statisticsOneId) and puts them in the pager
 * adapter with the tab titles. It then binds the pager to the tab layout. The listener registered
 * in initListeners loads a tab's data the first time that tab is selected, and a per-fragment flag
 * stops later visits from loading again.
 */
package com.telvorix.educationinformation.activity.officework;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.viewpager.ApprovalPagerAdapter;
import com.telvorix.educationinformation.component.smarttab.SlidingTabLayout;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.fragment.officework.SafeManageWWCFragment;
import com.telvorix.educationinformation.fragment.officework.SafeManageYJSFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全管理数据(状态为处理中和已办结的)
 * @name SafeManageDataByTypeActivity
 */
public class SafeManageDataByTypeActivity extends BaseBussActivity implements BaseFragment.FragmentCallBack {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    private List<Fragment> fragments;
    private SafeManageWWCFragment wwcFragment;
    private SafeManageYJSFragment yjsFragment;
    private ApprovalPagerAdapter pagerAdapter;

    /**
     * Index of the most recently selected tab: 0 is the unfinished list and any other value is the
     * finished list. It is written and read only inside pageChangeListener.
     */
    private int currentPage;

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
        fragments = new ArrayList<Fragment>();
        // Both fragments get the same filter extras from the launching intent, and only the
        // unfinished fragment gets the extra true argument. A missing extra reaches the fragments
        // as null.
        wwcFragment = new SafeManageWWCFragment(activity, R.layout.fm_common_list,
                getIntent().getStringExtra("type"),getIntent().getStringExtra("beginTime"),getIntent().getStringExtra("statisticsOneId"),true);
        yjsFragment = new SafeManageYJSFragment(activity, R.layout.fm_common_list,
                getIntent().getStringExtra("type"),getIntent().getStringExtra("beginTime"),getIntent().getStringExtra("statisticsOneId"));
        fragments.add(wwcFragment);
        fragments.add(yjsFragment);

        // Tab titles match fragments by position, so index 0 is the unfinished fragment and index
        // 1 is the finished one, in the order they were added.
        pagerAdapter = new ApprovalPagerAdapter(fragments, activity,getSupportFragmentManager(), new String[]{"未完成","已结束"});
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive in the pager, so a tab's loaded list and its loaded
        // flag survive switching between tabs.
        viewPager.setOffscreenPageLimit(2);

        tabLayout.setDistributeEvenly(true);
        tabLayout.setSelectedIndicatorColors(new int[]{getResources().getColor(R.color.green_1)});
        tabLayout.setViewPager(viewPager);
        if (fragments.size()>1)
            tabLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCallback(Object... params) {

    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The listener goes on the tab layout, not directly on viewPager, which relies on initData
        // having already bound the two with setViewPager.
        tabLayout.setOnPageChangeListener(pageChangeListener);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            try {
                currentPage = position;
                // load the selected page's data only once
                if (currentPage == 0) {
                    // The two fragments track "already loaded" through different accessors:
                    // isActive/setActive here and isDataLoaded/setDataLoaded below. Each flag is
                    // set right after the load starts, not when it finishes.
                    if (!wwcFragment.isActive()) {
                        wwcFragment.showLoading();
                        wwcFragment.loadTaskList();
                        wwcFragment.setActive(true);
                    }
                } else {
                    if (!yjsFragment.isDataLoaded()) {
                        yjsFragment.showLoading();
                        yjsFragment.loadData();
                        yjsFragment.setDataLoaded(true);
                    }
                }
            }catch (Exception e){
                // An exception thrown before the flag is set leaves it false, so the load is tried
                // again the next time that tab is selected.
                e.printStackTrace();
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
}

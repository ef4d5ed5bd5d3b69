/*
 * Shows a pager of food-safety task lists filtered by the type, start time and statistics id
 * passed in the launching intent. initData builds the fragments from those extras and binds a
 * one-page adapter to the pager, with the tab strip hidden. initData uses the views that findViews
 * looks up, so findViews must run first. Selecting a page starts that page's fragment loading its
 * list, at most once per fragment, tracked through each fragment's active flag.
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
import com.telvorix.educationinformation.fragment.officework.FoodSafeManageWWCFragment;
import com.telvorix.educationinformation.fragment.officework.FoodSafeManageYJSFragment;

import java.util.ArrayList;
import java.util.List;

public class FoodSafeManageDataByTypeActivity extends BaseBussActivity implements BaseFragment.FragmentCallBack {

    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private List<Fragment> fragments;
    private ApprovalPagerAdapter pagerAdapter;
    /**
     * Built from the same extras as yjsFragment, but it is only touched by the page listener when
     * a non-zero position is selected.
     */
    private FoodSafeManageWWCFragment wwcFragment;
    private FoodSafeManageYJSFragment yjsFragment;

    /**
     * Last position reported by onPageSelected; only the listener reads it.
     */
    private int currentPosition;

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
        tabLayout = (SlidingTabLayout) findViewById(R.id.sub_count_indicator);
        viewPager = (ViewPager) findViewById(R.id.sub_count_viewpager);
    }

    @Override
    public void initData() {
        super.initData();
        fragments = new ArrayList<>();
        // Both fragments get identical arguments; getStringExtra yields null for any extra the
        // caller did not put.
        wwcFragment = new FoodSafeManageWWCFragment(activity, R.layout.fm_common_list,
                getIntent().getStringExtra("type"), getIntent().getStringExtra("beginTime"), getIntent().getStringExtra("statisticsOneId"));
        yjsFragment = new FoodSafeManageYJSFragment(activity, R.layout.fm_common_list,
                getIntent().getStringExtra("type"), getIntent().getStringExtra("beginTime"), getIntent().getStringExtra("statisticsOneId"));
        // Only yjsFragment enters the list, so the adapter has one page, matching the single title
        // in the array below.
        fragments.add(yjsFragment);
        pagerAdapter = new ApprovalPagerAdapter(fragments, activity, getSupportFragmentManager(),
                new String[]{"已结束"});
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setSelectedIndicatorColors(new int[]{getResources().getColor(R.color.green_1)});
        tabLayout.setViewPager(viewPager);
        // The strip is bound to the pager and then hidden, so with one page no tab is shown.
        tabLayout.setVisibility(View.GONE);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        tabLayout.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onCallback(Object... params) {
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            try {
                currentPosition = position;
                // Position 0 maps to yjsFragment and any other position to wwcFragment. For
                // example, the first selection of page 0 finds active false, shows loading, loads
                // the list and sets active true, so later selections of page 0 do nothing.
                if (currentPosition != 0) {
                    if (!wwcFragment.getActive()) {
                        wwcFragment.showLoading();
                        wwcFragment.loadTaskList();
                        wwcFragment.setActive(true);
                    }
                } else {
                    if (!yjsFragment.getActive()) {
                        yjsFragment.showLoading();
                        yjsFragment.loadTaskList();
                        yjsFragment.setActive(true);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}

/*
 * Hosts two list tabs, pending and handled hidden dangers, in a ViewPager driven by a sliding tab
 * strip. onCreateView finds the views, builds both child fragments and the pager, then attaches
 * listeners, in that order, because each step uses fields the step before it set. Selecting a tab
 * reloads that child only when its own flag says its data is not currently shown.
 */
package com.telvorix.educationinformation.fragment.officework;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnykov.fab.FloatingActionButton;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.SafeManageTypeOrderActivity;
import com.telvorix.educationinformation.adapter.viewpager.ApprovalPagerAdapter;
import com.telvorix.educationinformation.component.smarttab.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全管理我的隐患页面
 */

public class SafeManageMyYhFrament extends Fragment {
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Hidden in setupPager, but its click handler still opens the type-order screen if it is ever
     * made visible.
     */
    private FloatingActionButton addButton;// 添加按钮

    /**
     * Records the selected tab index; only onPageSelected reads it.
     */
    private int currentPage;

    private ApprovalPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    private SafeManageDCLFragment dclFragment;
    private SafeManageYCLFragment yclFragment;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.safe_manage_my_yh_frament,null);
        initViews(rootView);
        setupPager();
        bindListeners();
        return rootView;
    }

    public void initViews(View view) {
        tabLayout =(SlidingTabLayout) view.findViewById(R.id.sub_count_indicator);
        viewPager = (ViewPager) view.findViewById(R.id.sub_count_viewpager);
        addButton = (FloatingActionButton) view.findViewById(R.id.type_img_id);

    }

    public void setupPager() {
        addButton.setVisibility(View.GONE);
        fragments = new ArrayList<>();

        // Both children use the shared common list layout; index 0 is pending and index 1 is
        // handled, matching the order of the title array.
        dclFragment = new SafeManageDCLFragment(getContext(), R.layout.fm_common_list);
        yclFragment = new SafeManageYCLFragment(getContext(), R.layout.fm_common_list);
        fragments.add(dclFragment);
        fragments.add(yclFragment);
        pagerAdapter = new ApprovalPagerAdapter(fragments,getContext(),getFragmentManager(),new String[]{"待处理","已处理"});
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive while swiping, so their loaded rows and flags
        // survive tab switches.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setTabWidth(100);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setSelectedIndicatorColors(new int[]{getResources().getColor(R.color.green_1)});
        tabLayout.setViewPager(viewPager);

    }
    public void bindListeners() {
        // The listener goes to the tab strip, which was given the pager in setupPager; the
        // listener is a field initialized at construction, so it already exists at this point.
        tabLayout.setOnPageChangeListener(pageChangeListener);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getContext(), SafeManageTypeOrderActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Only onPageSelected does any work; the scroll callbacks are empty.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;

            // Any index other than 0 is treated as the handled tab.
            switch (currentPage) {
                case 0:
                    // The pending tab reloads only after its view was destroyed, which clears
                    // dataVisible; the flag is set back to true once the request has been sent.
                    if (!dclFragment.isDataVisible()) {
                        dclFragment.showLoading();
                        dclFragment.loadTasks();
                        dclFragment.setDataVisible(true);
                    }
                    break;
                default:
                    // The handled tab follows the same reload-once pattern, using its own loaded
                    // flag and loadData.
                    if (!yclFragment.isDataLoaded()) {
                        yclFragment.showLoading();
                        yclFragment.loadData();
                        yclFragment.setDataLoaded(true);
                    }
                    break;

            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}

/*
 * A statistics screen with two swipeable pages, one for hidden-danger types and one for inspection
 * records, under a sliding tab bar. initData builds the two fragments and wraps them in a pager
 * adapter together with a matching title array. It then attaches the adapter to the ViewPager and
 * binds the tab bar to that pager. A page-change listener registered on the tab bar stores the
 * index of the selected page in currentPage.
 */
package com.telvorix.educationinformation.activity.officework;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.viewpager.ApprovalPagerAdapter;
import com.telvorix.educationinformation.component.smarttab.SlidingTabLayout;
import com.telvorix.educationinformation.fragment.officework.SafeManageRecordFrament;
import com.telvorix.educationinformation.fragment.officework.SafeManageTypeFrament;

import java.util.ArrayList;
import java.util.List;

public class SafeManageStatisticsActivity extends BaseBussActivity {

    /**
     * 顶部tab栏.
     */
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    /**
     * Index of the selected page: 0 for the type page, 1 for the record page, as set by
     * onPageSelected.
     */
    private int currentPage;

    /**
     * Fragment页适配器.
     */
    private ApprovalPagerAdapter pagerAdapter;

    private SafeManageTypeFrament typeFragment;
    private SafeManageRecordFrament recordFragment;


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

        fragments = new ArrayList<Fragment>();
        typeFragment = SafeManageTypeFrament.newInstance();
        recordFragment = SafeManageRecordFrament.newInstance();

        // The order in this list fixes the page indices, and the title array passed to the adapter
        // must use the same order: type first, records second.
        fragments.add(typeFragment);
        fragments.add(recordFragment);


        pagerAdapter = new ApprovalPagerAdapter(fragments, activity, getSupportFragmentManager(),
                new String[]{"隐患类型","排查记录"});
        viewPager.setAdapter(pagerAdapter);
        // With a limit of 2 and only two pages, neither fragment is destroyed when the user swipes
        // between them.
        viewPager.setOffscreenPageLimit(2);

        // 配置tab栏
        tabLayout.setTabWidth(140);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setSelectedIndicatorColors(new int[]{getResources().getColor(R.color.green_1)});
        // The tab bar is bound after the pager has its adapter, so the pager already holds both
        // pages and their titles at that point.
        tabLayout.setViewPager(viewPager);
        tabLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // 设置tab页面切换监听
        tabLayout.setOnPageChangeListener(pageChangeListener);
    }

    // Viewpager页面切换监听.
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageSelected(int arg0) {
            // arg0 is the newly selected page index, which is kept for the rest of the activity.
            currentPage = arg0;
            if (currentPage == 0) {
            } else if (currentPage == 1) {

            }
        }
    };
}

/*
 * Shows SchoolLiveFragment lists in a tabbed pager, one fragment per tab created with type 1, 2
 * and, when the role modules grant ZBJZGD under JYHD/TYZB, 3. Selecting a page through the tab
 * layout stores currentPage and calls startLoading on the matching fragment. The title and the
 * analytics page name both come from the role button text for JYHD/TYZB, so onResume and onPause
 * report the same page name.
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
import com.telvorix.educationinformation.component.smarttab.SlidingTabLayout;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.fragment.park.SchoolLiveFragment;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SchoolLiveActivity extends BaseBussActivity implements BaseFragment.FragmentCallBack {

    // tablayout
    private SlidingTabLayout tabLayout;
    // viewpager
    private ViewPager viewPager;
    // fragment list
    private List<Fragment> fragments;
    private ApprovalPagerAdapter pagerAdapter;


    // 第一个fragment
    private SchoolLiveFragment firstFragment;
    // 第二个fragment
    private SchoolLiveFragment secondFragment;
    // 第3个fragment
    private SchoolLiveFragment thirdFragment;
    /**
     * Index of the selected page, 0 to 2, read by refreshCurrentFragment.
     */
    private int currentPage;

     // 页面改变回调接口
     private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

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
        Intent intent = getIntent();
        fragments = new ArrayList<>();
        // 标题栏
        titleText.setText("" + CommonUtils.getRoleButtonText("JYHD",
				"TYZB", application.getRoleModules()));

        // The third argument (1, 2, 3) is the fragment's type and lines up with the tab titles in
        // the same order.
        firstFragment = new SchoolLiveFragment(activity,R.layout.fm_common_recyclelist_float,1);
        secondFragment = new SchoolLiveFragment(activity,R.layout.fm_common_recyclelist_float,2);
        fragments.add(firstFragment);
        fragments.add(secondFragment);



        // The third tab and its title are added only with this child permission. Otherwise
        // thirdFragment stays null and the pager has two pages.
        if (CommonUtils.hasChildPermission("JYHD",
                "TYZB", "ZBJZGD", application.getRoleModules())) {
            thirdFragment = new SchoolLiveFragment(activity,R.layout.fm_common_recyclelist_float,3);
            fragments.add(thirdFragment);
            pagerAdapter = new ApprovalPagerAdapter(fragments, activity,
                    getSupportFragmentManager(), new String[]{"我发布的","我接收的","职工发布"});
            viewPager.setAdapter(pagerAdapter);
            // The offscreen limit matches the page count, so no fragment is destroyed while
            // swiping between tabs.
            viewPager.setOffscreenPageLimit(3);
        } else {

            pagerAdapter = new ApprovalPagerAdapter(fragments, activity,
                    getSupportFragmentManager(), new String[]{"我发布的","我接收的"});
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(2);
        }
        viewPager.setCurrentItem(0);
        tabLayout.setTabWidth(100);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setSelectedIndicatorColors(new int[]{getResources().getColor(R.color.green_1)});
        // setViewPager must follow setAdapter so the tab layout can read the adapter's titles.
        tabLayout.setViewPager(viewPager);
        tabLayout.setVisibility(View.VISIBLE);

    }



    @Override
    public void initListeners() {
        super.initListeners();
        tabLayout.setOnPageChangeListener(pageChangeListener);

    }


    /**
     * The null checks matter for index 2 when the third fragment was never created; indexes
     * outside 0 to 2 do nothing.
     */
    private void refreshCurrentFragment() {
        switch (currentPage) {
            case 0:
                if (firstFragment != null) {
                    firstFragment.startLoading();
                }
                break;
            case 1:
                if (secondFragment != null) {
                    secondFragment.startLoading();
                }
                break;
            case 2:
                if (thirdFragment != null) {
                    thirdFragment.startLoading();
                }
                break;
            default:
                break;
        }
    }



    @Override
    public void onCallback(Object... object) {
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
        // onPageStart and onPageEnd use the same computed name so the analytics page session
        // opened here is closed in onPause.
        MobclickAgent.onPageStart("" + CommonUtils.getRoleButtonText("JYHD",
                "TYZB", application.getRoleModules()));
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("" + CommonUtils.getRoleButtonText("JYHD",
                "TYZB", application.getRoleModules()));
        MobclickAgent.onPause(this);
    }
}

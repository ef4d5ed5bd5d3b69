/*
 * Builds the smart-home screen, where a device page is always shown and a scene page is added only
 * for some users. The scene page, its tabs and the "add scene" title button appear only when the
 * role check for the "ZNYJ"/"QXJY"/"CJSZ" button passes and the teacher's air-device model is
 * empty or not "169". Otherwise only the device fragment is created and the tab strip is hidden.
 * Selecting a page sets loadingMore on that page's fragment, and onResume and onPause report
 * matching MobclickAgent page start and end events.
 */
package com.telvorix.educationinformation.activity.officework;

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
import com.telvorix.educationinformation.fragment.officework.PureHouseMachineFrament;
import com.telvorix.educationinformation.fragment.officework.PureHouseSceneFrament;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PureHouseActivity extends BaseBussActivity implements BaseFragment.FragmentCallBack {

    private SlidingTabLayout tabLayout;

    private ViewPager viewPager;

    private List<Fragment> fragments;

    private int currentPage;

    private ApprovalPagerAdapter pagerAdapter;

    /**
     * Created in both branches of initData, so it is non-null once initData has run.
     */
    private PureHouseMachineFrament machineFragment;

    /**
     * Stays null when the scene page is not added.
     */
    private PureHouseSceneFrament sceneFragment;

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
        titleText.setText("清馨家园");
        // Both parts must hold: the role permission, and a device model that is empty or anything
        // other than "169". For example, the model "170" with the permission gives two tabs, while
        // the model "169" gives the device page alone.
        if (CommonUtils.hasChildPermission("ZNYJ","QXJY","CJSZ", PageNameHelper.getRoleButtons()) &&
                (StringUtil.isEmpty(teacherData.getAirDeviceModel())||!teacherData.getAirDeviceModel().equals("169"))) {
            rightButtonText.setVisibility(View.VISIBLE);
            rightButtonText.setText("添加场景");
            machineFragment = PureHouseMachineFrament.newInstance();
            sceneFragment = PureHouseSceneFrament.newInstance();
            fragments.add(machineFragment);
            fragments.add(sceneFragment);
            pagerAdapter = new ApprovalPagerAdapter(fragments, activity, getSupportFragmentManager(), new String[]{"设备", "场景"});
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(2);
            // The fixed width of 100 is combined with even distribution across the two tabs.
            tabLayout.setTabWidth(100);
            tabLayout.setDistributeEvenly(true);
            tabLayout.setSelectedIndicatorColors(new int[]{getResources().getColor(R.color.green_1)});
            tabLayout.setViewPager(viewPager);
            tabLayout.setVisibility(View.VISIBLE);
        }else{
            rightButtonText.setVisibility(View.GONE);
            machineFragment = PureHouseMachineFrament.newInstance();
            fragments.add(machineFragment);
            // Only the device fragment is in the list here, and the tab strip is hidden, so the
            // two titles never appear on screen.
            pagerAdapter = new ApprovalPagerAdapter(fragments, activity, getSupportFragmentManager(), new String[]{"设备", "场景"});
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void initListeners() {
        super.initListeners();
        // This listener is attached in both modes. In single-page mode sceneFragment is null, so
        // the index-1 branch depends on there being no second page to select.
        tabLayout.setOnPageChangeListener(pageChangeListener);
        rightButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scene editor is started without a request code, so no result comes back to
                // this screen.
                Intent intent = new Intent(activity,PureHouseAddSceneActivity.class);
                PureHouseActivity.this.startActivity(intent);
            }
        });

    }

    @Override
    public void onCallback(Object... args) {

    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPage = position;

            // Page index follows the add order in initData: 0 is the device fragment, 1 is the scene
            // fragment. The loadingMore flag is only ever set to true here, never cleared.
            if (currentPage == 0) {
                if (!machineFragment.isLoadingMore())
                    machineFragment.setLoadingMore(true);
            } else if (currentPage == 1) {
                if (!sceneFragment.isLoadingMore())
                    sceneFragment.setLoadingMore(true);
            }

        }

        @Override
        public void onPageScrolled(int p1, float p2, int p3) {
        }

        @Override
        public void onPageScrollStateChanged(int p1) {
        }
    };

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
        // Prepending "" turns the role button text into a String, and a null text becomes "null".
        // onPause uses the same expression, so the start and end page names match.
        MobclickAgent.onPageStart(""+CommonUtils.getRoleButtonText("ZNYJ", "QXJY", PageNameHelper.getRoleButtons()));
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(""+CommonUtils.getRoleButtonText("ZNYJ", "QXJY", PageNameHelper.getRoleButtons()));
        MobclickAgent.onPause(this);
    }




}

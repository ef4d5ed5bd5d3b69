/*
 * Builds a screen that pages between ArchivesAttendanceFragment instances, using the launching
 * intent's unit id to decide whether both a class-code page and a school-code page appear or only
 * the school-code page. initLayout installs the layout and findViews looks up the tab strip and
 * the pager. initData depends on those views already being found: it builds the fragments,
 * attaches the adapter to the pager and binds the pager to the tab strip. The page-change listener
 * registered in initListeners records the selected page index.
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
import com.telvorix.educationinformation.fragment.park.ArchivesAttendanceFragment;
import com.telvorix.educationinformation.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫码录档案，按班级码/园所码分页
 */
public class ArchivesAttendanceActivity extends BaseBussActivity implements BaseFragment.FragmentCallBack {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragmentList;
    private ApprovalPagerAdapter pagerAdapter;
    private ArchivesAttendanceFragment classFragment;
    private ArchivesAttendanceFragment schoolFragment;

    /**
     * Starts at -1 and is replaced in initData by the "eduunitid" extra, which also defaults to -1
     * when absent; any value of 0 or less selects the single-page layout.
     */
    private Integer eduUnitId = -1;
    private String eduUnitName = "";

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

    private int currentPosition;

    @SuppressWarnings("deprecation")
    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        eduUnitId = intent.getIntExtra("eduunitid", -1);
        // Intent.getStringExtra returns null when the extra is absent, and that value is passed
        // unchanged to the class fragment.
        eduUnitName = intent.getStringExtra("eduunitname");
        fragmentList = new ArrayList<Fragment>();
        titleText.setText("扫码录档案");
        // Both fragments are always created. The trailing arguments 1 and 2 separate the class
        // page from the school page, and the school page gets unit 0 and an empty name.
        classFragment = new ArchivesAttendanceFragment(activity, R.layout.sub_archiaves_attendance_layout, 1, eduUnitId, eduUnitName);
        schoolFragment = new ArchivesAttendanceFragment(activity, R.layout.sub_archiaves_attendance_layout, 2, 0, "");
        // Example: eduunitid 15 gives two pages whose titles line up by index with fragmentList.
        // An id of -1 or 0 gives only the school page, and its tab strip is hidden.
        if (eduUnitId > 0) {
            fragmentList.add(classFragment);
            fragmentList.add(schoolFragment);
            pagerAdapter = new ApprovalPagerAdapter(fragmentList, activity, getSupportFragmentManager(), new String[]{"班级码", "园所码"});
            viewPager.setAdapter(pagerAdapter);
            // An offscreen limit of 2 lets the pager keep both fragments resident while either one
            // is shown.
            viewPager.setOffscreenPageLimit(2);
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            fragmentList.add(schoolFragment);
            pagerAdapter = new ApprovalPagerAdapter(fragmentList, activity, getSupportFragmentManager(),
                    new String[]{"园所码"});
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(1);
            tabLayout.setVisibility(View.GONE);
        }
        viewPager.setCurrentItem(0);
        // Width, even distribution and indicator colour are set on the strip before it is bound to
        // the pager.
        tabLayout.setTabWidth(100);
        tabLayout.setDistributeEvenly(true);
        // This deprecated Resources.getColor(int) call is why initData carries the deprecation
        // suppression.
        tabLayout.setSelectedIndicatorColors(new int[]{getResources().getColor(R.color.green_1)});
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The listener is registered on the tab strip, not directly on the pager.
        tabLayout.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * Only onPageSelected acts: it logs the index and stores it in currentPosition. The scroll
     * callbacks are left empty.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int arg0) {
            LogUtils.logError("arg0: " + arg0);
            currentPosition = arg0;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    @Override
    public void onCallback(Object... args) {
    }

    @Override
    protected void onActivityResultData(int requestCode, Intent data, Bundle extras) {
        super.onActivityResultData(requestCode, data, extras);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

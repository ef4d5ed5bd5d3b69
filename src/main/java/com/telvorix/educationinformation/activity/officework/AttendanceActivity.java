/*
 * A tabbed attendance screen: a ViewPager holds three fragments, for the user's own attendance,
 * students and staff, and a SlidingTabLayout labels them. initData builds the fragments in page
 * order, attaches the adapter and opens the tab given by the "type" extra. The title-bar "设置"
 * button opens a settings activity chosen by the current page. The page listener and onCallback
 * are empty hooks.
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
import com.telvorix.educationinformation.dao.ModuleButtonDao;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.fragment.officework.AttendanceDateFragment;
import com.telvorix.educationinformation.fragment.officework.AttendanceStudentFragment;
import com.telvorix.educationinformation.fragment.officework.AttendanceTeacherFragment;

import java.util.ArrayList;
import java.util.List;

public class AttendanceActivity extends BaseBussActivity implements BaseFragment.FragmentCallBack {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Starting page index from the "type" extra; 0 opens the first tab.
     */
    private int tabType = 0;
    private ModuleButtonDao moduleButtonDao;
    private AttendanceDateFragment dateFragment; // 我的考勤
    private AttendanceStudentFragment studentFragment; // 学生考勤
    private AttendanceTeacherFragment teacherFragment; // 教职工考勤
    private List<Fragment> fragments;
    private ArrayList<String> titleList;
    private ApprovalPagerAdapter pagerAdapter;

    /**
     * Every method is empty, so page changes trigger no extra work beyond what the tab layout does
     * itself.
     */
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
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
        tabType = getIntent().getIntExtra("type", 0);
        titleText.setText("考勤管理");
        moduleButtonDao = new ModuleButtonDao(activity);
        rightButtonText.setVisibility(View.VISIBLE);
        rightButtonText.setText("设置");
        fragments = new ArrayList<>();
        new ArrayList<>();
        // Built with type 1 and the logged-in teacher's id; AttendanceDateDetailActivity uses the
        // same constructor with values from its Intent.
        dateFragment = new AttendanceDateFragment(activity, R.layout.fm_sub_attendance_date, 1, teacherData.getTeacherid(), true);
        studentFragment = new AttendanceStudentFragment(activity, R.layout.fm_attendance_student, titleList);
        // The add order fixes the page indices: 0 is dateFragment, 1 is studentFragment and 2 is
        // teacherFragment. It must match the title array below and the check on currentItem == 1
        // in initListeners.
        fragments.add(dateFragment);
        teacherFragment = new AttendanceTeacherFragment(activity, R.layout.fm_attendance_teacher, titleList);
        fragments.add(studentFragment);
        fragments.add(teacherFragment);
        pagerAdapter = new ApprovalPagerAdapter(fragments, activity, getSupportFragmentManager(), new String[]{"我的考勤", "学生考勤", "教职工"});
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 is at least pages minus one, so all three fragments stay alive while the
        // user swipes.
        viewPager.setOffscreenPageLimit(3);
        // For example, type 1 opens the student tab; ViewPager clamps a value outside 0 to 2 to
        // the nearest page.
        viewPager.setCurrentItem(tabType);
        tabLayout.setTabWidth(100);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setSelectedIndicatorColors(new int[]{getResources().getColor(R.color.green_1)});
        // Called after the adapter and current item are set, so the tabs pick up the three titles
        // and the selected page.
        tabLayout.setViewPager(viewPager);
        tabLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        tabLayout.setOnPageChangeListener(pageListener);
        rightButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = viewPager.getCurrentItem();
                // Page 1 opens the student settings. Pages 0 and 2 both open the teacher settings.
                Intent intent =
                        currentItem == 1 ? new Intent(activity, AttendanceStudentConfigActivity.class) : new Intent(activity, AttendanceTeacherConfigActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * No fragment callback is acted on here.
     */
    @Override
    public void onCallback(Object... o) {

    }

    @Override
    protected void onActivityResultData(int id, Intent data, Bundle resultBundle) {
        super.onActivityResultData(id, data, resultBundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Shows one school's staff attendance for a single chosen day, with an attendance tab and an
 * absence tab whose labels carry that day's counts. The selected day lives in the shared fields
 * date and dateString. updateDate derives dateString from date, then both tab fragments and the
 * count request read it. Each date change (previous arrow, next arrow or the date picker) runs
 * updateDate, loadAttendanceCount and refreshCurrentPage in that order. The views fetched in
 * findViews must exist before initData runs, because updateDate writes to them.
 */
package com.telvorix.educationinformation.activity.park;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.viewpager.ApprovalPagerAdapter;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.park.TeacherCountData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.smarttab.SlidingTabLayout;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.fragment.park.TeachAttendanceFragment;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the click listener for the date controls and satisfies the fragment callback interface
 * with an empty handler.
 */
public class TeachAttendanceActivity extends BaseBussActivity implements View.OnClickListener, BaseFragment.FragmentCallBack {

    private ImageView previousDayImage, rightImage;
    private LinearLayout dayLayout;
    private TextView dayText, weekText, monthText;

    /**
     * Holds the two page fragments in tab order, so index 0 is attendance and index 1 is absence,
     * matching the page numbers handled in refreshCurrentPage.
     */
    private List<Fragment> fragments;

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private ApprovalPagerAdapter pagerAdapter;

    /**
     * Both pages use the same fragment class and layout and differ only by the type argument, 1
     * for attendance and 2 for absence.
     */
    private TeachAttendanceFragment attendanceFragment, leaveFragment;
    /**
     * Index of the page on screen, used to decide which fragment reloads when the date changes.
     */
    private int currentPage;
    private Dialog progressDialog;
    /**
     * The selected day as "yyyy-MM-dd", rewritten only by updateDate and read by the fragments,
     * the count request and the detail screen.
     */
    private String dateString = "";

    /**
     * Stays null until initData runs, so the click handlers rely on initData having run first.
     */
    private Date date = null;

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);
        setContentView(R.layout.sub_teach_attendance_layout);
    }

    @Override
    public void findViews() {
        super.findViews();
        previousDayImage = (ImageView) findViewById(R.id.teach_attendance_left_image);
        rightImage = (ImageView) findViewById(R.id.teach_attendance_right_image);
        dayLayout = (LinearLayout) findViewById(R.id.teach_attendance_day_layout);
        dayText = (TextView) findViewById(R.id.teach_attendance_day_text);
        weekText = (TextView) findViewById(R.id.teach_attendance_week_text);
        monthText = (TextView) findViewById(R.id.teach_attendance_month_text);
        tabLayout = (SlidingTabLayout) findViewById(R.id.sub_count_indicator);
        viewPager = (ViewPager) findViewById(R.id.sub_count_viewpager);

    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("教职工考勤");
        titleText.setTextColor(getResources().getColor(R.color.white));
        leftImage.setImageResource(R.drawable.btn_back_sel);
        titleLine.setBackgroundColor(getResources().getColor(R.color.blue1));
        rightButtonText.setVisibility(View.VISIBLE);
        rightButtonText.setText("我的");
        rightButtonText.setTextColor(getResources().getColor(R.color.white));
        rightButtonText.setBackgroundColor(getResources().getColor(R.color.blue1));
        titleLayout.setBackgroundColor(getResources().getColor(R.color.blue1));

        // Shown once here and dismissed by TeacherCountCallback, whether the first count request
        // succeeds or fails.
        progressDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        progressDialog.show();

        // Starts on the current day, and updateDate must run before the fragments are built so
        // they receive a filled dateString.
        date = new Date();
        updateDate();

        fragments = new ArrayList<>();
        attendanceFragment = new TeachAttendanceFragment(activity, R.layout.teach_attendance_layout, 1, dateString);
        leaveFragment = new TeachAttendanceFragment(activity, R.layout.teach_attendance_layout, 2, dateString);


        fragments.add(attendanceFragment);
        fragments.add(leaveFragment);

        pagerAdapter = new ApprovalPagerAdapter(fragments, activity, getSupportFragmentManager(), new String[]{"出勤", "缺勤",});

        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive while the user swipes
        // between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);

        tabLayout.setTabWidth(100);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setSelectedIndicatorColors(new int[]{getResources().getColor(R.color.green_1)});

        tabLayout.setViewPager(viewPager);
        tabLayout.setVisibility(View.VISIBLE);

        // Set by hand because selecting page 0 at startup is not reported through
        // pageChangeListener.
        currentPage = 0;

        // 加载各个类型数量
        loadAttendanceCount();
    }

    /**
     * The month line shows "yyyy-MM", the day line shows only "dd", and the weekday comes from the
     * day-of-week index turned into a long Chinese name.
     */
    private void updateDate() {
        dateString = DateUtils2.formatDate(date, "yyyy-MM-dd");
        weekText.setText(DateUtils2.getChineseWeekdayLong(DateUtils2.getDayOfWeek(date)));
        monthText.setText(DateUtils2.formatDate(date, "yyyy-MM"));
        dayText.setText(DateUtils2.formatDate(date, "dd"));
    }

    @Override
    public void initListeners() {
        super.initListeners();
        tabLayout.setOnPageChangeListener(pageChangeListener);
        previousDayImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        dayLayout.setOnClickListener(this);

        // Opens the detail screen for the signed-in teacher, passing the teacher id as a string,
        // the name and the day currently selected here.
        rightButtonText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, TeachAttendanceDetailActivity.class);
                intent.putExtra("userId","" + teacherData.getTeacherid());
                intent.putExtra("dateString",dateString);
                intent.putExtra("name",teacherData.getName());
                activity.startActivity(intent);
                transitionForward();
            }
        });
    }

    /**
     * Only onPageSelected does work; each tab switch reloads the newly shown page for the current
     * dateString.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int arg0) {
            LogUtils.logError("arg0: " + arg0);
            currentPage = arg0;
            refreshCurrentPage();
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Reloads only the visible fragment, and any other page index is ignored. The hidden fragment
     * catches up when it is selected, because onPageSelected calls this method again.
     */
    private void refreshCurrentPage() {
        switch (currentPage) {
            case 0:
                if (attendanceFragment != null) {
                    attendanceFragment.loadByDate(dateString);
                }
                break;
            case 1:
                if (leaveFragment != null) {
                    leaveFragment.loadByDate(dateString);
                }
                break;
        }
    }

    @Override
    public void onCallback(Object... arg0) {

    }

    @Override
    protected void onActivityResultData(int requestCode, Intent data, Bundle bundle) {
        super.onActivityResultData(requestCode, data, bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each branch updates the day first and then reloads, because loadAttendanceCount and
     * refreshCurrentPage both read dateString.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.teach_attendance_left_image:
                // Replaces date with a new value one day earlier; the next-day branch does the
                // same with +1.
                date = DateUtils2.addToDate(date, GregorianCalendar.DATE, -1);
                updateDate();
                loadAttendanceCount();
                refreshCurrentPage();
                break;
            case R.id.teach_attendance_day_layout:
                // The picker cannot go earlier than 365 * 20 * 24 * 60 * 60 * 1000L =
                // 630,720,000,000 ms, about 20 years before now. The long suffix keeps that
                // product from overflowing int. The wheel opens on the selected day, or on now if
                // date is null.
                TimePickerDialog datePickerDialog = new TimePickerDialog.Builder().setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // Changes the existing Date object in place instead of replacing it, so
                        // anything that holds the same reference sees the new day.
                        date.setTime(millseconds);
                        updateDate();
                        loadAttendanceCount();
                        refreshCurrentPage();
                    }
                }).setCancelStringId("取消").setSureStringId("确定")
                        .setTitleStringId("选择时间").setYearText(" 年").setMonthText(" 月").setDayText(" 日").setCyclic(true)
                        .setMinMillseconds(System.currentTimeMillis() - 365 * 20 * 24 * 60 * 60 * 1000L)
                        .setCurrentMillseconds(date == null ? System.currentTimeMillis() : date.getTime()).setThemeColor(getResources().getColor(R.color.green_1)).setType(Type.YEAR_MONTH_DAY)
                        .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color)).setWheelItemTextSelectorColor(getResources().getColor(R.color.green_1)).setWheelItemTextSize(14).build();
                datePickerDialog.show(getSupportFragmentManager(), "1");
                break;
            case R.id.teach_attendance_right_image:
                date = DateUtils2.addToDate(date, GregorianCalendar.DATE, 1);
                updateDate();
                loadAttendanceCount();
                refreshCurrentPage();
                break;
        }
    }


    /**
     * Writes the day's counts into the two tab labels, or falls back to the bare labels with no
     * number on any error.
     */
    private class TeacherCountCallback extends AppResponseCallback<TeacherCountData> {
        @Override
        public void handleResponse(Call<TeacherCountData> call, Response<TeacherCountData> response) {
            // Dismissing first means the dialog closes for every result, even when the body is
            // missing.
            progressDialog.dismiss();
            if (response != null && response.body() != null) {
                TeacherCountData teacherCountData = response.body();
                if (teacherCountData != null) {
                    switch (teacherCountData.getRtnCode()) {
                        // A return code of 10000 appends the counts, e.g. "出勤" with 12 becomes
                        // "出勤12". Any other code resets the labels so counts from an earlier day
                        // do not stay on screen.
                        case 10000:
                            ((TextView) tabLayout.getTabViews().get(0)).setText("出勤" + teacherCountData.getI_total_teacher_atten_count());
                            ((TextView) tabLayout.getTabViews().get(1)).setText("缺勤" + teacherCountData.getI_total_teacher_no_atten_count());
                            break;
                        default:
                            ((TextView) tabLayout.getTabViews().get(0)).setText("出勤");
                            ((TextView) tabLayout.getTabViews().get(1)).setText("缺勤");
                            break;
                    }
                }
            } else {
                ((TextView) tabLayout.getTabViews().get(0)).setText("出勤");
                ((TextView) tabLayout.getTabViews().get(1)).setText("缺勤");
            }
        }

        @Override
        public void handleFailure(Call<TeacherCountData> call, Throwable t) {
            progressDialog.dismiss();
            ((TextView) tabLayout.getTabViews().get(0)).setText("出勤");
            ((TextView) tabLayout.getTabViews().get(1)).setText("缺勤");
        }
    }

    /**
     * Asks for totals for the school of the signed-in teacher on the current dateString. The
     * request is sent asynchronously, and TeacherCountCallback applies the result later.
     */
    public void loadAttendanceCount() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("schoolId", teacherData.getSchoolid());
        map.put("date", dateString);
        retrofit.create(SchoolApi.class).getTeacherAttendanceCount(map).enqueue(new TeacherCountCallback());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name comes from the user's role modules, and the empty-string concatenation
        // turns a null result into the text "null".
        MobclickAgent.onPageStart(""+CommonUtils.getRoleButtonText("JWJX", "JZGKQ", application.getRoleModules()));
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends tracking under the same name built in onResume, so each start and end pair matches.
        MobclickAgent.onPageEnd(""+CommonUtils.getRoleButtonText("JWJX", "JZGKQ", application.getRoleModules()));
        MobclickAgent.onPause(this);
    }
}

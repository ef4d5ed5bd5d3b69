/*
 * Shows a teacher's attendance for one day, either as per-class totals across all their classes or
 * as per-student rows inside one class, and lets them step or pick the day, switch class, open a
 * student's detail screen, or record a supplementary check-in. initData derives unitMode,
 * unitNames and allEduUnitIds from the teacher's units, and every change of date or class then
 * goes through refreshAttendance. That method leaves days after today empty, and otherwise sends
 * the class request or the student request depending on eduUnitId. The two response callbacks fill
 * the three summary labels and pass the rows to showClassList or showStudentList, which build a
 * new adapter each time. Requests read dateString rather than date, so updateDateViews must run
 * after each date change and before the reload.
 */
package com.telvorix.educationinformation.activity.park;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.park.ClassAttendanceBean;
import com.telvorix.educationinformation.bean.park.ClassAttendanceData;
import com.telvorix.educationinformation.bean.park.StudentAttendanceBean;
import com.telvorix.educationinformation.bean.park.StudentAttendanceData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Description: 考勤
 */
public class StudentAttendanceActivity extends BaseBussActivity implements View.OnClickListener, XRecyclerView.LoadListener {

    /**
     * One list view serves both modes; whichever adapter was built last is the one it shows.
     */
    private XRecyclerView recyclerView;
    /**
     * Rebuilt on each non-empty class response; classItemListener reads the tapped row back from
     * it.
     */
    private ClassAttendanceAdapter classAdapter;
    /**
     * Rebuilt on each non-empty student response; studentItemListener and the supplement flow read
     * rows from it.
     */
    private StudentAttendanceAdapter studentAdapter;

    private ImageView leftArrow;
    private ImageView rightArrow;
    private LinearLayout dayLayout;
    private TextView dayText;
    private TextView weekText;
    private TextView monthText;
    /**
     * These three labels change meaning with the mode: in class mode they hold class count,
     * student count and present count; in student mode they hold student count, present count and
     * absent count.
     */
    private TextView classText;
    private TextView numText;
    private TextView workText;

    /**
     * -1 selects the all-classes view; refreshAttendance treats any value above zero as one chosen
     * class and loads its student list.
     */
    private int eduUnitId = -1;
    /**
     * The yyyy-MM-dd form of date that is sent in every request and passed to the detail screen;
     * only updateDateViews keeps it in step with date.
     */
    private String dateString = "";
    /**
     * The arrows replace this object with the result of addToDate, while the date picker changes
     * the same object in place with setTime.
     */
    private Date date = null;

    /**
     * Shown only around the supplementary check-in request and dismissed by SupplementCallback.
     */
    private Dialog progressDialog;

    /**
     * Entries for the class popup. With several classes, index 0 is the all-classes entry, so
     * popup position p maps to unit p - 1.
     */
    private ArrayList<String> unitNames = null;
    /**
     * Comma-joined ids of all the teacher's classes, built once in initData: units 3, 7 and 9 give
     * "3,7,9", a single unit 5 gives "5", and with no units it stays empty and is not sent.
     */
    private String allEduUnitIds = "";
    private int unitMode = 0; //0：老师没有班级；1：老师有多个班级；2：老师有一个班级

    @Override
    public void initLayout() {
        // Automatic toast setup is turned off here; findViews sets up those views itself through
        // initToastViews, after the content view exists.
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);
        setContentView(R.layout.sub_student_attendance_layout);
    }

    @Override
    public void findViews() {
        super.findViews();
        initToastViews();
        recyclerView = (XRecyclerView) findViewById(R.id.student_attendance_xrecycleview);
        leftArrow = (ImageView) findViewById(R.id.student_attendance_left_image);
        rightArrow = (ImageView) findViewById(R.id.student_attendance_right_image);
        dayLayout = (LinearLayout) findViewById(R.id.student_attendance_day_layout);
        dayText = (TextView) findViewById(R.id.student_attendance_day_text);
        weekText = (TextView) findViewById(R.id.student_attendance_week_text);
        monthText = (TextView) findViewById(R.id.student_attendance_month_text);
        classText = (TextView) findViewById(R.id.student_attendance_class_text);
        numText = (TextView) findViewById(R.id.student_attendance_num_text);
        workText = (TextView) findViewById(R.id.student_attendance_work_text);
    }

    @Override
    public void initData() {
        super.initData();

        titleText.setText("全部班级");
        titleText.setTextColor(getResources().getColor(R.color.white));
        leftImage.setImageResource(R.drawable.btn_back_sel);
        titleLine.setBackgroundColor(getResources().getColor(R.color.green_1));

        // Sets the text of the empty state that showStateView(STATE_NULL) displays when a day has
        // no records.
        setToast(null, "暂时还没有考勤记录哦", 0, true);

        rightButtonText.setVisibility(View.VISIBLE);
        rightButtonText.setText("扫码绑卡");
        rightButtonText.setTextColor(getResources().getColor(R.color.white));
        rightButtonText.setBackgroundColor(getResources().getColor(R.color.green_1));

        titleLayout.setBackgroundColor(getResources().getColor(R.color.green_1));

        progressDialog = CommonUtils.createTaskDialog(activity, "请稍候...");

        // Sends an analytics event tagged with the first role's name; teacherData must hold at
        // least one role, because get(0) is read.
        HashMap data = new HashMap();
        data.put("role", "" + teacherData.getRoles().get(0).getRolename());
        MobclickAgent.onEvent(activity, "child_attendance_enter", data);

        // Starts on the current day. The date views have to be filled before any request, since
        // dateString is read from there.
        date = new Date();
        updateDateViews();

        unitNames = new ArrayList<String>();
        if (teacherData.getUnits() != null && teacherData.getUnits().size() > 0) {
            // The drop-down arrow marks the title as a class picker; onClick opens the popup only
            // when unitMode is above zero, which matches the branch that draws it.
            Drawable drawable = activity.getResources()
                    .getDrawable(R.drawable.drop_down_btn_white);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleText.setCompoundDrawables(null, null, drawable, null);

            // With two units A (id 3) and B (id 7), unitNames becomes [全部班级, A, B], allEduUnitIds
            // becomes "3,7", and eduUnitId stays -1, so the first load is the class summary.
            if (teacherData.getUnits().size() > 1) {
                unitMode = 1;
                unitNames.add("全部班级");
                for (int i = 0; i < teacherData.getUnits().size(); i++) {
                    unitNames.add("" + teacherData.getUnits().get(i).getEduunitname());

                    // The last id is appended without a trailing comma.
                    if (i + 1 == teacherData.getUnits().size()) {
                        allEduUnitIds += teacherData.getUnits().get(i).getEduunitid();
                    } else {
                        allEduUnitIds += (teacherData.getUnits().get(i).getEduunitid() + ",");
                    }
                }
            } else {
                // A single class is selected straight away, so the first load is that class's
                // student list rather than a summary.
                unitMode = 2;
                eduUnitId = teacherData.getUnits().get(0).getEduunitid();
                unitNames.add("" + teacherData.getUnits().get(0).getEduunitname());
                titleText.setText("" + teacherData.getUnits().get(0).getEduunitname());
                allEduUnitIds += eduUnitId;
            }

            refreshAttendance();
        } else {
            // With no units, eduUnitId stays -1 and refreshAttendance shows the empty state
            // without sending a request.
            titleText.setText("暂未分配班级");
            unitMode = 0;
            refreshAttendance();
        }
    }

    /**
     * Compares the viewed day with today as yyyy-MM-dd strings, so the time of day plays no part.
     * If the viewed day is later than today, no request is sent and the labels show placeholders
     * in the layout of the current mode. For past days and today, it picks the class request or
     * the student request.
     */
    private void refreshAttendance() {
        String nowDate = DateUtils2.formatDate(date, "yyyy-MM-dd");
        String todayDate = DateUtils2.formatDate(new Date(), "yyyy-MM-dd");
        boolean flag = DateUtils2.isDateNotAfter(nowDate, todayDate, "yyyy-MM-dd");
        if (!flag) {
            // The placeholder layout follows eduUnitId just as the two callbacks do, so that the
            // labels keep the same meaning whichever way the view was cleared.
            if (eduUnitId > 0) {
                classText.setText("人数  --");
                numText.setText("出勤  --");
                workText.setText("缺勤  --");
                showStateView(STATE_NULL); //暂无考勤
            } else {
                classText.setText("班级  --");
                numText.setText("人数  --");
                workText.setText("出勤  --");
                showStateView(STATE_NULL); //暂无考勤
            }
            return;
        }

        // With no classes no request is sent even for past days; otherwise a positive eduUnitId
        // gives one class's student rows and -1 gives the per-class summary.
        if (unitMode == 0) {
            showStateView(STATE_NULL); //暂无考勤
        } else if (eduUnitId > 0) {
            loadStudentList();
        } else {
            loadClassList();
        }
    }

    /**
     * Derives four values from date: the request string, the weekday name, the year-month line and
     * the day number. Callers run it before refreshAttendance so that the request uses the new
     * day.
     */
    private void updateDateViews() {
        this.dateString = DateUtils2.formatDate(date, "yyyy-MM-dd");
        this.weekText.setText(DateUtils2.getChineseWeekdayLong(DateUtils2.getDayOfWeek(date)));
        this.monthText.setText(DateUtils2.formatDate(date, "yyyy-MM"));
        this.dayText.setText(DateUtils2.formatDate(date, "dd"));
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Pull-to-refresh and load-more are both turned off, so the list is reloaded through
        // refreshAttendance from the arrows, the picker, the class choices, retry and a successful
        // supplement.
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setLoadingListener(this);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        dayLayout.setOnClickListener(this);
        titleText.setOnClickListener(this);
        rightButtonText.setOnClickListener(this);
    }

    /**
     * Reached only while eduUnitId is -1 and the teacher has classes, so -1 is sent together with
     * the comma-joined id list; the reply goes to ClassAttendanceCallback.
     */
    private void loadClassList() {
        HashMap params = new HashMap();
        params.put("schoolId", teacherData.getSchoolid());
        params.put("eduUnitId", eduUnitId);
        params.put("date", dateString);
        if (!StringUtil.isEmpty(allEduUnitIds)) {
            params.put("allEduUnitIds", allEduUnitIds);
        }
        retrofit.create(SchoolApi.class).getClassAttendanceStats(params).enqueue(
                new ClassAttendanceCallback());
    }

    /**
     * Reached only with a positive eduUnitId; it sends the same keys as loadClassList, and the
     * reply goes to StudentAttendanceCallback.
     */
    private void loadStudentList() {
        HashMap params = new HashMap();
        params.put("schoolId", teacherData.getSchoolid());
        params.put("eduUnitId", eduUnitId);
        params.put("date", dateString);
        if (!StringUtil.isEmpty(allEduUnitIds)) {
            params.put("allEduUnitIds", allEduUnitIds);
        }
        retrofit.create(SchoolApi.class).getStudentAttendanceStats(params).enqueue(
                new StudentAttendanceCallback());
    }

    /**
     * An empty or null list shows the empty state and leaves the old adapter in place, though that
     * state hides the list. Otherwise a new adapter replaces the old one and gets the tap
     * listener.
     */
    private void showClassList(List<ClassAttendanceBean> datas) {
        if (datas == null || datas.size() <= 0) {
            this.showStateView(STATE_NULL); //暂无考勤
            return;
        }
        this.hideLoading();
        classAdapter = new ClassAttendanceAdapter(activity, R.layout.student_class_list_item, datas);
        recyclerView.setAdapter(classAdapter);
        classAdapter.setOnItemClickListener(classItemListener);
    }

    /**
     * Same flow as showClassList, for student rows and their detail-screen listener.
     */
    private void showStudentList(List<StudentAttendanceBean> datas) {
        if (datas == null || datas.size() <= 0) {
            this.showStateView(STATE_NULL); //暂无考勤
            return;
        }
        this.hideLoading();
        studentAdapter = new StudentAttendanceAdapter(activity,
                R.layout.class_attendance_list_item, datas);
        recyclerView.setAdapter(studentAdapter);
        studentAdapter.setOnItemClickListener(studentItemListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_tvTitle:
                // Only teachers with at least one class get the popup; it is anchored to the
                // bottom of the window through classText.
                if (unitMode > 0) {
                    StringPopup popup = new StringPopup(activity, unitNames);
                    popup.showAtLocation(classText, Gravity.BOTTOM, 0, 0);
                    popup.setOnStringSelectedListener(
                            new StringPopup.OnStringSelectedListener() {

                                @Override
                                public void onSelected(ArrayList<String> items, int position) {
                                    titleText.setText(items.get(position));
                                    // With one class the list has a single entry, so the selection
                                    // always maps to unit 0.
                                    if (unitMode == 2) {
                                        eduUnitId = teacherData.getUnits().get(0).getEduunitid();
                                        refreshAttendance();
                                    } else if (position == 0) {
                                        eduUnitId = -1;
                                        refreshAttendance();
                                    } else if (teacherData.getUnits().size() >= position) {
                                        eduUnitId = teacherData.getUnits().get(position - 1)
                                                .getEduunitid();
                                        refreshAttendance();
                                    }
                                }
                            });
                }
                break;
            case R.id.common_title_tv_btn:
                // The title bar's right button opens the card-binding scan screen.
                Intent intent = new Intent(activity, ScavengAttendanceActivity.class);
                activity.startActivity(intent);
                transitionForward();
                break;
            case R.id.student_attendance_left_image:
                // Steps back one calendar day; addToDate returns a new Date that replaces the
                // field.
                date = DateUtils2.addToDate(date, Calendar.DATE, -1);
                updateDateViews();
                refreshAttendance();
                break;
            case R.id.student_attendance_day_layout:
                // The day picker has cyclic wheels and a lower bound of 365 * 20 days before now,
                // which is 630,720,000 seconds or 630,720,000,000 ms. The 1000L turns the product
                // into a long. No upper bound is set, so refreshAttendance handles later days.
                new TimePickerDialog.Builder()
                        .setCallBack(new com.jzxiang.pickerview.listener.OnDateSetListener() {
                            @Override
                            public void onDateSet(TimePickerDialog timePickerView,
                                    long millseconds) {
                                // Changes the existing Date in place; updateDateViews then derives
                                // the labels and dateString from it.
                                date.setTime(millseconds);
                                updateDateViews();
                                refreshAttendance();
                            }
                        })
                        .setCancelStringId("取消")
                        .setSureStringId("确定")
                        .setTitleStringId("选择时间")
                        .setYearText(" 年")
                        .setMonthText(" 月")
                        .setDayText(" 日")
                        .setCyclic(true)
                        .setMinMillseconds(System.currentTimeMillis() - 365 * 20 * 24 * 3600 * 1000L)
                        .setCurrentMillseconds(date == null ? System.currentTimeMillis() : date.getTime())
                        .setThemeColor(getResources().getColor(R.color.green_1))
                        .setType(Type.YEAR_MONTH_DAY)
                        .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                        .setWheelItemTextSelectorColor(getResources().getColor(R.color.green_1))
                        .setWheelItemTextSize(14)
                        .build()
                        .show(getSupportFragmentManager(), "1");
                break;
            case R.id.student_attendance_right_image:
                // Steps forward one day with no upper limit; a day after today shows placeholders
                // and sends no request.
                date = DateUtils2.addToDate(date, Calendar.DATE, 1);
                updateDateViews();
                refreshAttendance();
                break;
        }
    }

    /**
     * Records a check-in for one student in the selected class, which is always positive here
     * because student rows appear only in that mode. cardTime joins the viewed day with the
     * current clock time, so viewing an earlier day at 14:30:00 sends that day's yyyy-MM-dd
     * followed by " 14:30:00".
     */
    private void supplementAttendance(StudentAttendanceBean item) {
        // Stays open until SupplementCallback dismisses it, on both the response path and the
        // failure path.
        progressDialog.show();
        HashMap params = new HashMap();
        params.put("schoolId", teacherData.getSchoolid());
        params.put("eduUnitId", eduUnitId);
        params.put("studentId", item.getI_user_id());
        params.put("teacherId", teacherData.getTeacherid());
        params.put("cardTime",
                dateString + " " + DateUtils2.formatDate(new Date(), "HH:mm:ss"));

        retrofit.create(SchoolApi.class).saveSupplementAttendance(params).enqueue(
                new SupplementCallback());
    }

    @Override
    public void onRefresh() {
        // toastType is a counter from the base class; pull refresh resets it before the same day
        // and class are reloaded.
        this.toastType = 0;
        refreshAttendance();
    }

    @Override
    public void onLoadMore() {
        // The counter is advanced, but the reload sends the same parameters as onRefresh(), so the whole
        // day is fetched again.
        this.toastType++;
        refreshAttendance();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // A retry resets the counter just as onRefresh() does.
        this.toastType = 0;
        refreshAttendance();
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // The list is hidden while loading, and hideLoading shows it again.
        this.recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        this.recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showStateView(int type) {
        // The base class shows the state view first; this override then sets the list's visibility
        // and, on failure or error, shows a short toast. Rows from the last successful load stay
        // visible in those two cases, while the empty state hides them.
        super.showStateView(type);
        switch (type) {
            case STATE_FAILURE: {
                this.recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(activity, "接口响应失败");
            }
            break;
            case STATE_NULL: //暂无内容
                this.recyclerView.setVisibility(View.GONE);
                break;
            case STATE_ERROR:
                this.recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(activity, "接口响应失败");
                break;
        }
    }

    /**
     * Tapping a class row drills into that class: the title shows its name and the positive
     * eduUnitId makes the next load a student list. Positions arrive one above the data index,
     * hence position - 1.
     */
    private ItemEventListener.OnItemClickListener classItemListener = new ItemEventListener.OnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            titleText.setText(classAdapter.getData().get(position - 1).getV_edu_unit_name());
            eduUnitId = classAdapter.getData().get(position - 1).getI_edu_unit_id();
            refreshAttendance();
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    };

    /**
     * Opens the per-student detail screen with the student's user id, the viewed day string and
     * the display name, again reading the row at position - 1.
     */
    private ItemEventListener.OnItemClickListener studentItemListener = new ItemEventListener.OnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            Intent intent = new Intent(activity, StudentAttendanceDetailActivity.class);
            intent.putExtra("userId", studentAdapter.getData().get(position - 1).getI_user_id());
            intent.putExtra("dateString", dateString);
            intent.putExtra("name",
                    studentAdapter.getData().get(position - 1).getV_real_name());
            activity.startActivity(intent);
            transitionForward();
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    };

    /**
     * Handles the all-classes summary reply. hideLoading runs first, and every outcome then either
     * fills or resets the class-mode labels, so they never keep numbers from another day.
     */
    private class ClassAttendanceCallback
            extends AppResponseCallback<ClassAttendanceData> {

        @Override
        public void handleResponse(Call<ClassAttendanceData> arg0,
                Response<ClassAttendanceData> response) {
            hideLoading();
            if (response != null && response.body() != null) {
                ClassAttendanceData body = response.body();
                switch (body.getRtnCode()) {
                    // Return code 10000 with rows fills the totals and the list; 10000 without
                    // rows and 10002 show the empty state; any other code or a missing body shows
                    // the failure state with its toast.
                    case 10000:
                        if (body.getRtnData() != null && !body.getRtnData().isEmpty()) {
                            classText.setText("班级  " + body.getI_total_edu_unit_count());
                            numText.setText("人数  " + body.getI_total_student_count());
                            workText.setText("出勤  " + body.getI_total_student_atten_count());
                            showClassList(body.getRtnData());
                        } else {
                            classText.setText("班级  --");
                            numText.setText("人数  --");
                            workText.setText("出勤  --");
                            showStateView(STATE_NULL); //暂无考勤
                        }
                        break;
                    case 10002:
                        classText.setText("班级  --");
                        numText.setText("人数  --");
                        workText.setText("出勤  --");
                        showStateView(STATE_NULL); //暂无考勤
                        break;
                    default:
                        classText.setText("班级  --");
                        numText.setText("人数  --");
                        workText.setText("出勤  --");
                        showStateView(STATE_FAILURE); //接口响应失败
                        break;
                }
            } else {
                classText.setText("班级  --");
                numText.setText("人数  --");
                workText.setText("出勤  --");
                showStateView(STATE_FAILURE); //接口响应失败
            }
        }

        @Override
        public void handleFailure(Call<ClassAttendanceData> arg0, Throwable arg1) {
            // A transport failure resets the labels just as a bad return code does.
            hideLoading();
            classText.setText("班级  --");
            numText.setText("人数  --");
            workText.setText("出勤  --");
            showStateView(STATE_FAILURE); //接口响应失败
        }
    }

    /**
     * Handles one class's student reply with the same branching as ClassAttendanceCallback, but
     * with the student-mode labels: students, present and absent.
     */
    private class StudentAttendanceCallback
            extends AppResponseCallback<StudentAttendanceData> {

        @Override
        public void handleResponse(Call<StudentAttendanceData> arg0,
                Response<StudentAttendanceData> response) {
            hideLoading();
            if (response != null && response.body() != null) {
                StudentAttendanceData body = response.body();
                switch (body.getRtnCode()) {
                    case 10000:
                        if (body.getRtnData() != null && !body.getRtnData().isEmpty()) {
                            classText.setText("人数  " + body.getI_total_student_count());
                            numText.setText("出勤  " + body.getI_total_student_atten_count());
                            workText.setText("缺勤  " + body.getI_total_student_no_atten_count());
                            showStudentList(body.getRtnData());
                        } else {
                            classText.setText("人数  --");
                            numText.setText("出勤  --");
                            workText.setText("缺勤  --");
                            showStateView(STATE_NULL); //暂无考勤
                        }
                        break;
                    case 10002:
                        classText.setText("人数  --");
                        numText.setText("出勤  --");
                        workText.setText("缺勤  --");
                        showStateView(STATE_NULL); //暂无考勤
                        break;
                    default:
                        classText.setText("人数  --");
                        numText.setText("出勤  --");
                        workText.setText("缺勤  --");
                        showStateView(STATE_FAILURE); //接口响应失败
                        break;
                }
            } else {
                classText.setText("人数  --");
                numText.setText("出勤  --");
                workText.setText("缺勤  --");
                showStateView(STATE_FAILURE); //接口响应失败
            }
        }

        @Override
        public void handleFailure(Call<StudentAttendanceData> arg0, Throwable arg1) {
            // The labels go back to the student-mode placeholders, and the failure state shows its
            // toast.
            hideLoading();
            classText.setText("人数  --");
            numText.setText("出勤  --");
            workText.setText("缺勤  --");
            showStateView(STATE_FAILURE); //接口响应失败
        }
    }

    /**
     * Binds a summary row; a null name or count becomes an empty string rather than being handed
     * to setText.
     */
    private class ClassAttendanceAdapter
            extends BaseRecyclerAdapter<ClassAttendanceBean> {

        public ClassAttendanceAdapter(Context context, int layoutResId,
                List<ClassAttendanceBean> datas) {
            super(context, layoutResId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, ClassAttendanceBean item,
                int position) {
            holder.setText(R.id.student_class_name_text,
                    item.getV_edu_unit_name() == null ? "" : item.getV_edu_unit_name());
            holder.setText(R.id.student_class_sum_text,
                    item.getI_student_count() == null ? "" : item.getI_student_count());
            holder.setText(R.id.student_class_work_text,
                    item.getI_student_atten_count() == null ? "" : item.getI_student_atten_count());
        }
    }

    /**
     * Binds a student row: the avatar falls back to the default head image, and the supplement
     * note shows only when it is non-empty.
     */
    private class StudentAttendanceAdapter
            extends BaseRecyclerAdapter<StudentAttendanceBean> {

        public StudentAttendanceAdapter(Context context, int layoutResId,
                List<StudentAttendanceBean> datas) {
            super(context, layoutResId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final StudentAttendanceBean item,
                int position) {
            holder.setImageUrl(R.id.class_attendance_head,
                    item.getV_header_image_path(), false,
                    R.drawable.user_head_img_default, R.drawable.user_head_img_default);
            holder.setText(R.id.class_attendance_name_text, item.getV_real_name());
            if (StringUtil.isEmpty(item.getV_supplement_content())) {
                holder.setVisible(R.id.class_attendance_name_card_text, false);
            } else {
                holder.setVisible(R.id.class_attendance_name_card_text, true);
                holder.setText(R.id.class_attendance_name_card_text,
                        item.getV_supplement_content());
            }
            // Only state 1 counts as present (green icon and text); any other value shows the
            // not-clocked icon in black.
            if (item.getI_atten_state() == 1) {
                holder.setImageResource(R.id.class_attendance_work_image,
                        R.drawable.attendance_icon);
                holder.setText(R.id.student_class_work_text, "出勤");
                holder.setTextColor(R.id.student_class_work_text,
                        getResources().getColor(R.color.green_1));
            } else {
                holder.setImageResource(R.id.class_attendance_work_image,
                        R.drawable.notclockin_icon);
                holder.setText(R.id.student_class_work_text, "未打卡");
                holder.setTextColor(R.id.student_class_work_text,
                        getResources().getColor(R.color.black));
            }

            // A click listener is set on every bind and captures this row's item. The popup opens
            // only for state 0, so a row in any other non-present state shows as not clocked but
            // gets no menu.
            holder.setOnClickListener(R.id.class_attendance_work_image, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //未打卡的可以补签
                    if (item.getI_atten_state() == 0) {
                        ArrayList<String> items = new ArrayList<String>();
                        items.add("补签");
                        StringPopup popup = new StringPopup(activity, items);
                        popup.showAtLocation(classText, Gravity.BOTTOM, 0, 0);
                        popup.setOnStringSelectedListener(
                                new StringPopup.OnStringSelectedListener() {
                                    @Override
                                    public void onSelected(ArrayList<String> items, int position) {
                                        // Logs the supplement event with the first role's name
                                        // before the request is sent.
                                        HashMap data = new HashMap();
                                        data.put("role",
                                                "" + teacherData.getRoles().get(0).getRolename());
                                        MobclickAgent.onEvent(activity,
                                                "child_attendance_supplement_continue", data);
                                        //开始补签
                                        supplementAttendance(item);
                                    }
                                });
                    }
                }
            });
        }
    }

    /**
     * On return code 10000 it shows a success toast, the loading view and then reloads the same
     * class and day, so the row shows its new state. Other codes only show a failure toast. With
     * no body the dialog closes and no toast is shown.
     */
    private class SupplementCallback
            extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> arg0,
                Response<AppData> response) {
            progressDialog.dismiss();
            if (response != null && response.body() != null) {
                switch (response.body().getRtnCode()) {
                    case 10000:
                        CommonUtils.showShortToast(activity, "补签成功");
                        showLoading();
                        refreshAttendance();
                        break;
                    default:
                        CommonUtils.showShortToast(activity, "补签失败");
                        break;
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> arg0, Throwable arg1) {
            // A transport failure closes the dialog and shows a failure toast; the list is not
            // reloaded.
            progressDialog.dismiss();
            CommonUtils.showShortToast(activity, "补签失败！");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics page name comes from the role-module button text for these two module
        // keys; onPause ends the page under the same name, so the start and end pair up.
        MobclickAgent.onPageStart("" + CommonUtils.getRoleButtonText("JWJX", "YRKQ", application.getRoleModules()));
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("" + CommonUtils.getRoleButtonText("JWJX", "YRKQ", application.getRoleModules()));
        MobclickAgent.onPause(this);
    }
}

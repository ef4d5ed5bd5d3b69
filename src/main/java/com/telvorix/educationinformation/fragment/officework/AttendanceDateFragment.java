/*
 * Shows one user's attendance as a month calendar grid, with the punch records of one chosen day
 * listed underneath; userType 0 is a student and any other value requests teacher data. initData
 * sets the dates and, when autoLoad is set, calls loadMonthAttendance. Its MonthCallback hands the
 * result to showMonthAttendance, which builds the grid, fills the counters and, while
 * pendingListLoad is set, fetches the day's records through loadRecords. Tapping a day changes
 * listDate and refetches records, while the title arrows move calendar by one month and reload the
 * grid. calendar, selectedDate, listDate and pendingListLoad are shared by these steps, and
 * loadingDialog is shown before requests and dismissed in the callbacks.
 */
package com.telvorix.educationinformation.fragment.officework;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.sub.AttendanceDateAdapter;
import com.telvorix.educationinformation.adapter.sub.StudentTodayAdapter;
import com.telvorix.educationinformation.adapter.sub.TeacherAttendanceAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AttMonthData;
import com.telvorix.educationinformation.bean.park.StudentAttenStateBean;
import com.telvorix.educationinformation.bean.data.AttMonthAppData;
import com.telvorix.educationinformation.bean.data.StuAttTadayAppData;
import com.telvorix.educationinformation.bean.data.TeaAttTadayAppData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.NoScrollGridView;
import com.telvorix.educationinformation.component.NoScrollListView;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class AttendanceDateFragment extends BaseFragment {

    private boolean loaded;
    private int userId;
    /**
     * 0 selects the student requests, counters and empty text; loadMonthAttendance treats every
     * other value as a teacher, while loadRecords only handles 0 and 1.
     */
    private int userType;
    private AttendanceDateAdapter dateAdapter;

    /**
     * Date whose year and month decide which month showMonthAttendance draws; in the current month
     * it also gives the last counted day.
     */
    private String selectedDate;
    private String todayDate;
    /**
     * Day whose records are listed and highlighted in the grid; it changes only on a day tap or on
     * a pending list load.
     */
    private String listDate = "";
    /**
     * Starts true so that the first month load also fetches the day's records; showMonthAttendance
     * clears it after using it.
     */
    private boolean pendingListLoad = true;
    /**
     * Besides starting the first load in initData, it decides whether roleId is sent with teacher
     * record requests.
     */
    private boolean autoLoad;
    private Dialog loadingDialog;
    private StudentTodayAdapter studentAdapter;
    private TeacherAttendanceAdapter teacherAdapter;
    private Date nowDate = new Date();
    /**
     * todayYear and todayMonth (0-based, as Calendar gives) let the month arrows spot the current
     * month.
     */
    private int todayYear;
    private int todayMonth;
    /**
     * Shared cursor: initData sets it to now, showMonthAttendance leaves it on the last day of the
     * drawn month, and the arrows step it from there.
     */
    private Calendar calendar = Calendar.getInstance();

    private LinearLayout titleBackLayout;
    private ImageView titleBackImg;
    private TextView titleLeftBtn;
    private ImageView titlePrevView;
    private TextView monthTitleText;
    private ImageView titleNextView;
    private TextView titleBtn3;
    private ImageView titleBtn1;
    private ImageView titleBtn2;

    private NoScrollGridView dayGridView;
    private TextView attendedText;
    private TextView unattendedText;
    private TextView leaveText;
    private NoScrollListView recordListView;
    private LinearLayout emptyLayout;
    private TextView dayText;
    private TextView emptyText;
    private ImageView emptyImage;

    public AttendanceDateFragment() {
    }

    /**
     * userType, userId and autoLoad are only set here, so the no-argument constructor leaves them
     * 0, 0 and false.
     */
    public AttendanceDateFragment(Context context, Integer layoutId, int userType, int userId, boolean autoLoad) {
        super(context, layoutId);
        this.userType = userType;
        this.userId = userId;
        this.autoLoad = autoLoad;
    }

    @Override
    protected void initView(View convertView) {
        super.initView(convertView);
        dayGridView = (NoScrollGridView) convertView.findViewById(R.id.sub_attendance_date_gridview);
        attendedText = (TextView) convertView.findViewById(R.id.sub_attendance_date_chuqin);
        unattendedText = (TextView) convertView.findViewById(R.id.sub_attendance_date_weichuqin);
        leaveText = (TextView) convertView.findViewById(R.id.sub_attendance_date_qingjia);
        recordListView = (NoScrollListView) convertView.findViewById(R.id.sub_attendance_date_list);
        emptyLayout = (LinearLayout) convertView.findViewById(R.id.sub_attendance_date_empty);
        dayText = (TextView) convertView.findViewById(R.id.sub_attendance_date_day_text);
        emptyText = (TextView) convertView.findViewById(R.id.sub_attendance_date_empty_text);
        emptyImage = (ImageView) convertView.findViewById(R.id.sub_attendance_date_img);

        titleBackLayout = (LinearLayout)convertView.findViewById(R.id.common_title_date_btnBack);
        titleBackImg = (ImageView)convertView.findViewById(R.id.common_title_date_btnBack_img);
        titlePrevView = (ImageView) convertView.findViewById(R.id.common_title_date_left_back);
        titleNextView = (ImageView) convertView.findViewById(R.id.common_title_date_right_next);
        titleLeftBtn = (TextView) convertView.findViewById(R.id.common_title_date_left_btn);
        monthTitleText = (TextView) convertView.findViewById(R.id.common_title_date_text);
        titleBtn3 = (TextView) convertView.findViewById(R.id.common_title_date_btn3);

        titleBtn1 = (ImageView) convertView.findViewById(R.id.common_title_date_btn1);
        titleBtn2 = (ImageView) convertView.findViewById(R.id.common_title_date_btn2);

    }

    @Override
    protected void initData() {
        super.initData();
        // loadMonthAttendance uses this dialog and selectedDate, so it must not run before
        // initData.
        loadingDialog = CommonUtils.createTaskDialog(context, "请稍候...");
        selectedDate = DateUtils2.formatDate(nowDate, "yyyy-MM-dd");
        todayDate = DateUtils2.formatDate(nowDate, "yyyy-MM-dd");
        // 初始化标题当前月份
        monthTitleText.setText(DateUtils2.formatDate(nowDate, "yyyy-MM"));
        calendar.setTime(nowDate);
        todayYear = calendar.get(Calendar.YEAR);
        todayMonth = calendar.get(Calendar.MONTH);
        // Students have no leave counter, and their list header names the day's punch records.
        if (userType == 0) {
            leaveText.setVisibility(View.GONE);
            dayText.setText("当日打卡记录");
        }
        if (autoLoad) {
            loadMonthAttendance();
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        dayGridView.setOnItemClickListener(dayItemClickListener);
        titlePrevView.setOnClickListener(dateNavListener);
        titleNextView.setOnClickListener(dateNavListener);
    }

    /**
     * 加载当月考勤月历
     */
    public void loadMonthAttendance() {
        // The dialog is dismissed by MonthCallback, which may show it again for a pending list
        // load before closing it.
        loadingDialog.show();
        EducationApi educationApi = retrofit.create(EducationApi.class);
        Map<String, String> params = new HashMap<String, String>();
        params.put("date", selectedDate);
        Call<AttMonthAppData> call = null;
        if (userType == 0) {
            params.put("studentId", userId+"");
            call = educationApi.getStudentMonthAttendanceStat(params);
        } else {
            params.put("teacherId", userId+"");
            call = educationApi.getTeacherMonthAttendanceStat(params);
        }
        call.enqueue(new MonthCallback());
    }

    /**
     * Code 10000 draws the first element of rtnData; an empty list or code 10002 draws a grid with
     * no marked days; any other code only shows a toast and keeps the old grid.
     */
    private class MonthCallback extends AppResponseCallback<AttMonthAppData> {
        @Override
        public void handleResponse(Call<AttMonthAppData> call, Response<AttMonthAppData> res) {
            if (res == null || res.body() == null)
                return;
            AttMonthAppData appData = res.body();
            if (appData != null) {
                switch (appData.getRtnCode()) {
                    case 10000:
                        if (appData.getRtnData() != null && !appData.getRtnData().isEmpty()) {
                            AttMonthData monthData = appData.getRtnData().get(0);
                            showMonthAttendance(monthData);
                        } else {
                            showMonthAttendance(null);
                        }
                        break;
                    case 10002:
                        showMonthAttendance(null);
                        break;
                    default:
                        CommonUtils.showShortToast(context, "获取当月考勤失败");
                        break;
                }
            } else {
                CommonUtils.showShortToast(context, "获取当月考勤失败");
            }
            loadingDialog.dismiss();
        }

        @Override
        public void handleFailure(Call<AttMonthAppData> call, Throwable t) {
            CommonUtils.showShortToast(context, "获取当月考勤失败");
            loadingDialog.dismiss();
        }
    }

    /**
     * monthData may be null, which draws every cell as state 1 and counts 0 attended and 0 leave.
     */
    private void showMonthAttendance(AttMonthData monthData) {
        LogUtils.logDebug(String.valueOf(monthData));
        // 解析日期
        String[] dateArr = selectedDate.split("-");
        calendar.clear();
        calendar.set(Integer.parseInt(dateArr[0]), Integer.parseInt(dateArr[1]) - 1, 1);
        // Turns Calendar's Sunday=1 numbering into Monday=1 … Sunday=7, so weeks start on Monday;
        // for a month starting on Wednesday, DAY_OF_WEEK 4 gives 3 and two blank cells come first,
        // and one starting on Sunday gives 7 and six blanks.
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekDay == 0) {
            weekDay = 7;
        }
        
        String yearMonth = dateArr[0] + "-" + dateArr[1];
        String nowYearMonth = DateUtils2.formatDate(new Date(), "yyyy-MM");

        List<String> days = new ArrayList<String>();
        List<String> showDays = new ArrayList<String>();
        for (int i = 1; i < weekDay; i++) {
            days.add("");
            showDays.add("");
        }
        // 解析本月最大天数
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // 寻找结束日
        int endDay = maxDay;
        // In the current month only days up to the day part of selectedDate count toward the
        // absent total; other months count every day of the month.
        if (yearMonth.equals(nowYearMonth)) {
            endDay = Integer.parseInt(dateArr[2]);
        }

        // days keeps the full yyyy-MM-dd key for matching against the server lists, and showDays
        // keeps the day number drawn in the cell.
        for(int i=1; i<=maxDay; i++) {
            calendar.clear();
            calendar.set(Integer.parseInt(dateArr[0]), Integer.parseInt(dateArr[1]) - 1, i);
            Date date = calendar.getTime();
            String showDate = DateUtils2.formatDate(date, "yyyy-MM-dd");
            days.add(showDate);
            showDays.add(i + "");
        }
        
        int daySize = days.size();
        // Pads to whole weeks: 2 leading blanks plus 31 days give 33 cells, 33 % 7 = 5, so (33 -
        // 5) / 7 + 1 = 5 weeks = 35 cells and 2 trailing blanks.
        if (daySize % 7 > 0) {
            daySize = (daySize - daySize % 7) / 7 + 1;
            daySize = daySize * 7;
            int restSize = daySize - days.size();
            for (int i=0; i<restSize; i++) {
                days.add("");
                showDays.add("");
            }
        }
        
        List<String> date1 = null;
        List<String> date2 = null;
        if (monthData != null) {
            date1 = monthData.getAttendanceDate();
            date2 = monthData.getCardyesDate();
        }
        
        // Before a different month is drawn, the old grid adapter is dropped and the record list
        // is swapped for the empty view.
        if (dateAdapter != null) {
            dateAdapter = null;
            dayGridView.setAdapter(null);
            showEmptyState();
        }
        
        // Only a pending load moves listDate to selectedDate; otherwise the list and grid
        // highlight stay on the last tapped day even when that day is in another month.
        if (pendingListLoad) {
            pendingListLoad = false;
            listDate = selectedDate;
            loadingDialog.show();
            loadRecords();
        }

        // One cell a day: attended days green (2), leave days black (5), other days up to today
        // marked absent (1); blank cells pad the weeks.
        List<StudentAttenStateBean> cells = new ArrayList<StudentAttenStateBean>();
        for (int i = 0; i < days.size(); i++) {
            StudentAttenStateBean cell = new StudentAttenStateBean();
            cell.setDay(showDays.get(i));
            cell.setV_date(days.get(i));
            // Attendance dates are checked before the cardyes dates, so a day in both lists gets
            // 2; padding cells and every unmatched day, future ones included, get 1.
            cell.setI_state(date1 != null && date1.contains(days.get(i)) ? 2 : date2 != null && date2.contains(days.get(i)) ? 5 : 1);
            cells.add(cell);
        }
        // listDate and todayDate go to the adapter, which can mark the selected day and today.
        dateAdapter = new AttendanceDateAdapter(context, cells, R.layout.fm_sub_attendance_date_gv, listDate, todayDate);
        dayGridView.setAdapter(dateAdapter);

        int size1 = 0;
        int size2 = 0;
        if (date1 == null) {
            size1 = 0;
        } else {
            size1 = date1.size();
        }
        if (date2 == null) {
            size2 = 0;
        } else {
            size2 = date2.size();
        }
        // Absent count is endDay minus attended and leave days; with endDay 15, 10 attended and 2
        // on leave it shows 3.
        int notout = endDay - size1 - size2;
        attendedText.setText("出勤(" + size1 + ")");
        unattendedText.setText("未出勤(" + notout + ")");
        leaveText.setText("请假(" + size2 + ")");
    }

    private void loadRecords() {
        // Only user types 0 and 1 load records; any other value leaves the list unchanged.
        switch (userType) {
            case 0:
                loadStudentRecords();
                break;
            case 1:
                loadTeacherRecords();
                break;
            default:
                break;
        }
    }

    /**
     * 加载老师考勤
     */
    private void loadTeacherRecords() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("date", listDate);
        params.put("schoolId", schoolId+"");
        params.put("teacherId", userId+"");
        // roleId, like schoolId, comes from the base class and is sent only when the fragment was
        // built without autoLoad.
        if (!autoLoad) {
            params.put("roleId", roleId+"");
        }
        EducationApi educationApi = retrofit.create(EducationApi.class);
        Call<TeaAttTadayAppData> call = educationApi.getTeacherTodayAttendance(params);
        // The callback keeps the date of this request, so the teacher adapter is labelled with the
        // day that was asked for even if listDate changes before the reply.
        call.enqueue(new TeacherRecordCallback(listDate));
    }

    /**
     * 加载学生考勤
     */
    private void loadStudentRecords() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("date", listDate);
        params.put("schoolId", schoolId+"");
        params.put("studentId", userId+"");
        EducationApi educationApi = retrofit.create(EducationApi.class);
        Call<StuAttTadayAppData> call = educationApi.getStudentTodayAttendance(params);
        call.enqueue(new StudentRecordCallback());
    }

    /**
     * Reuses one adapter after the first reply by clearing it, setting the new day and adding the
     * items, so the ListView keeps its adapter.
     */
    private class TeacherRecordCallback extends AppResponseCallback<TeaAttTadayAppData> {
        private String queryDate;

        public TeacherRecordCallback(String date) {
            queryDate = date;
        }

        @Override
        public void handleResponse(Call<TeaAttTadayAppData> call, Response<TeaAttTadayAppData> res) {
            if (res == null || res.body() == null)
                return;

            TeaAttTadayAppData appData = res.body();
            if (appData != null) {
                // A code other than 10000 shows the empty view with no toast; a failed call also
                // shows a toast.
                if (appData.getRtnCode() == 10000) {
                    if (appData.getRtnData() == null || appData.getRtnData().isEmpty()) {
                        showEmptyState();
                    } else {
                        recordListView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        if (teacherAdapter == null) {
                            teacherAdapter = new TeacherAttendanceAdapter(context, appData.getRtnData(), 
                                    R.layout.fm_sub_attendance_date_teacher_list_item, queryDate);
                            recordListView.setAdapter(teacherAdapter);
                        } else {
                            teacherAdapter.clear();
                            teacherAdapter.setMonthDay(queryDate);
                            teacherAdapter.addItems(appData.getRtnData());
                            teacherAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    showEmptyState();
                }
            } else {
                CommonUtils.showShortToast(context, "获取考勤失败");
                showEmptyState();
            }
            loadingDialog.dismiss();
        }

        @Override
        public void handleFailure(Call<TeaAttTadayAppData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(context, "获取考勤失败");
            showEmptyState();
        }
    }

    /**
     * Same flow as the teacher callback, except the student adapter gets no date.
     */
    private class StudentRecordCallback extends AppResponseCallback<StuAttTadayAppData> {
        @Override
        public void handleResponse(Call<StuAttTadayAppData> call, Response<StuAttTadayAppData> res) {
            if (res == null || res.body() == null)
                return;

            StuAttTadayAppData appData = res.body();
            if (appData != null) {
                if (appData.getRtnCode() == 10000) {
                    if (appData.getRtnData() == null || appData.getRtnData().isEmpty()) {
                        showEmptyState();
                    } else {
                        recordListView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        if (studentAdapter == null) {
                            studentAdapter = new StudentTodayAdapter(context, appData.getRtnData(),
                                    R.layout.fm_sub_attendance_date_student_list_item);
                            recordListView.setAdapter(studentAdapter);
                        } else {
                            studentAdapter.clear();
                            studentAdapter.addItems(appData.getRtnData());
                            studentAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    showEmptyState();
                }
            } else {
                CommonUtils.showShortToast(context, "获取考勤失败");
                showEmptyState();
            }
            loadingDialog.dismiss();
        }

        @Override
        public void handleFailure(Call<StuAttTadayAppData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(context, "获取考勤失败");
            showEmptyState();
        }

    }

    /**
     * Only listDate changes here; the local selectedDate hides the field of the same name, which
     * keeps the month being shown.
     */
    private AdapterView.OnItemClickListener dayItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 选择日期，需要改变ListView所显示的日期
            if (parent.getItemAtPosition(position) == null || StringUtil.isBlank(parent.getItemAtPosition(position).toString())) {
                return;
            }

            String selectedDate = parent.getItemAtPosition(position).toString();
            // Tapping the day that is already listed does nothing, so no duplicate request is
            // sent.
            if (!listDate.equals(selectedDate)) {
                listDate = selectedDate;
                dateAdapter.setSelectedDate(selectedDate);
                dateAdapter.notifyDataSetChanged();

                if (userType == 0 || userType == 1) {
                    loadingDialog.show();
                }
                loadRecords();
            }
        }
    };

    private View.OnClickListener dateNavListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.common_title_date_left_back:
                    // 切换到上一个月
                    calendar.add(Calendar.MONTH, -1);
                    // calendar sits on the last day of the drawn month, and Calendar.add clamps to
                    // the shorter month, so going back from a 31-day month to a 30-day one gives
                    // day 30.
                    selectedDate = DateUtils2.formatDate(calendar.getTime(), "yyyy-MM-dd");
                    monthTitleText.setText(DateUtils2.formatDate(calendar.getTime(), "yyyy-MM"));
                    // In the current month the selection becomes today, so the counters stop at
                    // today.
                    if (todayYear == calendar.get(Calendar.YEAR) && todayMonth == calendar.get(Calendar.MONTH)) {
                        setSelectedDate(todayDate);
                    } else {
                        setSelectedDate(selectedDate);
                    }
                    // Only a return to the current month queues a list load, so the list jumps
                    // back to today's records; in other months the list stays on the last tapped
                    // day.
                    if (selectedDate.equals(todayDate)) {
                        setPendingListLoad(true);
                    }
                    // 重新加载当月考勤
                    loadMonthAttendance();
                    break;
                case R.id.common_title_date_right_next:
                    // Same steps as the previous-month branch, stepping one month forward.
                    calendar.add(Calendar.MONTH, 1);
                    selectedDate = DateUtils2.formatDate(calendar.getTime(), "yyyy-MM-dd");
                    monthTitleText.setText(DateUtils2.formatDate(calendar.getTime(), "yyyy-MM"));
                    if (todayYear == calendar.get(Calendar.YEAR) && todayMonth == calendar.get(Calendar.MONTH)) {
                        setSelectedDate(todayDate);
                    } else {
                        setSelectedDate(selectedDate);
                    }
                    // 设置待加载
                    if (selectedDate.equals(todayDate)) {
                        setPendingListLoad(true);
                    }
                    loadMonthAttendance();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The record list is hidden for the empty view; students also get a white background, no image
     * and a message that they have not entered school today.
     */
    public void showEmptyState() {
        recordListView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        if (userType == 0) {
            emptyLayout.setBackgroundColor(getResources().getColor(R.color.white));
            emptyImage.setVisibility(View.GONE);
            emptyText.setText("今日未入校，无打卡信息");
        }
    }

    /**
     * Only stores the date and does not redraw; the next loadMonthAttendance uses it.
     */
    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the loaded flag when the view is torn down.
        loaded = false;
    }

    /**
     * Set true before loadMonthAttendance so the next month load also moves listDate to
     * selectedDate and fetches its records.
     */
    public void setPendingListLoad(boolean flag) {
        this.pendingListLoad = flag;
    }

}

/*
 * Edits one stored teacher attendance configuration: the launching intent supplies a TeaConfigData
 * under "data" plus a role name, and fillForm copies them into the form. The user then sets
 * weekdays through WeekChooseActivity, sign-in and sign-out times for one or two sessions in
 * time-picker dialogs, and late and leave-early minutes from popup lists. Picked values live in
 * the labels and in shared string and millisecond fields. On confirm, validateAndSave copies the
 * labels into the fields and checks them, and saveConfig sends a Teacherattendanceconfig through
 * Retrofit. SaveConfigCallback closes the screen with RESULT_OK only when the server returns code
 * 10000. initData uses views that findViews looks up, so it must run after findViews.
 */
package com.telvorix.educationinformation.activity.officework;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.main.WeekChooseActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.TeaConfigData;
import com.telvorix.educationinformation.bean.Teacherattendanceconfig;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 描述:教师考勤配置
 */
public class AttendanceTeacherConfigEditActivity extends BaseBussActivity {

    /**
     * Entries of the attendance_min string array. Both minute popups show each entry with a
     * minutes suffix and write the bare entry, picked by position, back into the label.
     */
    private String[] minuteOptions;
    /**
     * Non-cancellable progress dialog. validateAndSave shows it just before the request, and both
     * SaveConfigCallback methods dismiss it.
     */
    private Dialog loadingDialog;
    /**
     * Whether both sessions are shown. fillForm sets it when the stored config has any
     * second-session time, and each toggle click flips it.
     */
    private boolean expanded;
    private View firstDateView;
    private View secondDateView;
    private ImageView firstToggle;
    private ImageView secondToggle;
    private RelativeLayout deptRow;
    private RelativeLayout dateRow;
    private RelativeLayout firstSignInRow;
    private RelativeLayout secondSignInRow;
    private RelativeLayout firstSignOutRow;
    private RelativeLayout secondSignOutRow;
    private LinearLayout lateRow;
    private LinearLayout leaveRow;
    private TextView deptValue;
    private TextView dateValue;
    private TextView firstSignInValue;
    private TextView secondSignInValue;
    private TextView firstSignOutValue;
    private TextView secondSignOutValue;
    private TextView lateValue;
    private TextView leaveValue;
    /**
     * Chosen weekday numbers. fillForm parses them from the stored comma list, WeekChooseActivity
     * replaces them, and they are sent back to that screen as its preselection.
     */
    private List<Integer> selectedWeeks;
    /**
     * Comma-joined weekday numbers sent to the server. fillForm leaves the Chinese display form in
     * it, and validateAndSave rebuilds it from selectedWeeks whenever that list is non-empty.
     */
    private String weekDates;
    /**
     * Today as yyyy-MM-dd. The pickers put it in front of HH:mm times so sign-in and sign-out are
     * compared as millisecond values on the same day.
     */
    private String today;
    /**
     * Session times as HH:mm strings. They are loaded from the config, overwritten from the labels
     * on save, and set to empty when a toggle collapses their session.
     */
    private String firstBeginTime;
    private String firstEndTime;
    private String secondBeginTime;
    private String secondEndTime;
    /**
     * Kept as a string because it is read from a label; saveConfig turns it into a number with
     * Integer.parseInt, so it must hold digits only.
     */
    private String lateMinutes = "0";
    private String leaveMinutes = "0";
    /**
     * Configuration being edited. Its id and deptid are reused in the save request.
     */
    private TeaConfigData teaConfig;
    private String roleName;
    private String pickedSignInTime;
    private String pickedSignOutTime;
    private Calendar calendar = Calendar.getInstance();
    /**
     * Instants of the last picked or checked time on today's date, shared by both sessions'
     * pickers. While zero, a picker opens on the current time.
     */
    private long signInMillis;
    private long signOutMillis;

    /**
     * Single click handler for the title buttons and the form rows, chosen by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.common_title_left_img:
                    finish();
                    break;
                case R.id.common_title_tv_btn:
                    validateAndSave();
                    break;
                // Opens the weekday chooser with the current selection. The answer comes back
                // through onActivityResultData under request code 101.
                case R.id.fm_club_attendance_card_leader_class_set_add_new_date:
                    // 选择日期
                    Intent weekIntent = new Intent(activity, WeekChooseActivity.class);
                    weekIntent.putExtra("ModuleName", "选择班次日期");
                    Bundle dateBundle = new Bundle();
                    dateBundle.putSerializable("selectWeeks", (Serializable) selectedWeeks);
                    weekIntent.putExtras(dateBundle);
                    startActivityForResult(weekIntent, 101);
                    break;
                case R.id.fm_club_attendance_card_leader_class_set_add_new_edit1:
                    // 第一节考勤切换
                    if (expanded) {
                        expanded = false;
                        firstDateView.setVisibility(View.GONE);
                        firstSignInValue.setText("请选择(必填)");
                        firstSignOutValue.setText("请选择(必填)");
                        secondToggle.setImageResource(R.drawable.common_add_green);
                        firstBeginTime = "";
                        firstEndTime = "";
                    } else {
                        expanded = true;
                        secondDateView.setVisibility(View.VISIBLE);
                        firstToggle.setImageResource(R.drawable.common_cross_red);
                        secondToggle.setImageResource(R.drawable.common_cross_red);
                    }
                    break;
                case R.id.fm_club_attendance_card_leader_class_set_add_new_sign_in1:
                    // 第一节签到
                    String value = firstSignInValue.getText().toString();
                    // When no time is shown yet, the current time is split into hour and minute
                    // parts. Otherwise the shown HH:mm is split. The picker writes into the first
                    // session's labels.
                    if (StringUtil.isEmpty(value) || value.equals("请选择(必填)")) {
                        Date date1 = new Date();
                        String ss = DateUtils2.formatDate(date1, "HH:mm");
                        DateUtils2.parseDate(DateUtils2.formatDate(date1, "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
                        String[] split1 = ss.split(":");
                        showSignInPicker(split1, firstSignInValue, firstSignOutValue);
                    } else {
                        String[] split1 = value.split(":");
                        showSignInPicker(split1, firstSignInValue, firstSignOutValue);
                    }
                    break;
                case R.id.fm_club_attendance_card_leader_class_set_add_new_sign_out1:
                    // 第一节签退
                    String value1 = firstSignOutValue.getText().toString();
                    if (StringUtil.isEmpty(value1) || value1.equals("请选择(必填)")) {
                        // Makes the current time as HH:mm by formatting, parsing and formatting
                        // again at minute precision, then splits it at the colon.
                        String[] split1 = DateUtils2.formatDate(DateUtils2.parseDate(DateUtils2.formatDate(new Date(), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm"), "HH:mm").split(":");
                        showSignOutPicker(split1, firstSignInValue, firstSignOutValue);
                    } else {
                        String[] split1 = value1.split(":");
                        showSignOutPicker(split1, firstSignInValue, firstSignOutValue);
                    }
                    break;
                case R.id.fm_club_attendance_card_leader_class_set_add_new_edit2:
                    // 第二节考勤切换
                    if (expanded) {
                        secondSignInValue.setText("请选择(必填)");
                        secondSignOutValue.setText("请选择(必填)");
                        expanded = false;
                        secondDateView.setVisibility(View.GONE);
                        firstToggle.setImageResource(R.drawable.common_add_green);
                        secondBeginTime = "";
                        secondEndTime = "";
                    } else {
                        expanded = true;
                        firstDateView.setVisibility(View.VISIBLE);
                        firstToggle.setImageResource(R.drawable.common_cross_red);
                        secondToggle.setImageResource(R.drawable.common_cross_red);
                    }
                    break;
                case R.id.fm_club_attendance_card_leader_class_set_add_new_sign_in2:
                    // 第二节签到
                    String value2 = firstSignInValue.getText().toString();
                    // Uses the same seed as the first-session sign-in, but the picker's checks and
                    // results use the second session's labels.
                    if (StringUtil.isEmpty(value2) || value2.equals("请选择(必填)")) {
                        Date date1 = new Date();
                        String ss = DateUtils2.formatDate(date1, "HH:mm");
                        DateUtils2.parseDate(DateUtils2.formatDate(date1, "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
                        String[] split2 = ss.split(":");
                        showSignInPicker(split2, secondSignInValue, secondSignOutValue);
                    } else {
                        String[] split2 = value2.split(":");
                        showSignInPicker(split2, secondSignInValue, secondSignOutValue);
                    }
                    break;
                case R.id.fm_club_attendance_card_leader_class_set_add_new_sign_out2:
                    // 第二节签退
                    String value3 = firstSignOutValue.getText().toString();
                    // Mirrors the first-session sign-out branch, with the picker bound to the
                    // second session's labels.
                    if (StringUtil.isEmpty(value3) || value3.equals("请选择(必填)")) {
                        String[] split2 = DateUtils2.formatDate(DateUtils2.parseDate(DateUtils2.formatDate(new Date(), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm"), "HH:mm").split(":");
                        showSignOutPicker(split2, secondSignInValue, secondSignOutValue);
                    } else {
                        String[] split2 = value3.split(":");
                        showSignOutPicker(split2, secondSignInValue, secondSignOutValue);
                    }
                    break;
                case R.id.fm_club_attendance_card_leader_class_set_add_new_late:
                    // 迟到分钟
                    ArrayList<String> list1 = new ArrayList<>();
                    for (String ss : minuteOptions) {
                        list1.add(ss + "分钟");
                    }
                    StringPopup stringPopup1 = new StringPopup(activity, list1);
                    stringPopup1.showAtLocation(lateValue, Gravity.BOTTOM, 0, 0);
                    stringPopup1.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
                        @Override
                        public void onSelected(ArrayList<String> items, int position) {
                            lateValue.setText(minuteOptions[position]);
                        }
                    });
                    break;
                case R.id.fm_club_attendance_card_leader_class_set_add_new_leave:
                    // 早退分钟
                    ArrayList<String> list11 = new ArrayList<>();
                    for (String ss : minuteOptions) {
                        list11.add(ss + "分钟");
                    }
                    StringPopup stringPopup3 = new StringPopup(activity, list11);
                    stringPopup3.showAtLocation(leaveValue, Gravity.BOTTOM, 0, 0);
                    stringPopup3.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
                        @Override
                        public void onSelected(ArrayList<String> items, int position) {
                            leaveValue.setText(minuteOptions[position]);
                        }
                    });
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void initLayout() {
        // The base class's initLayout runs before this screen's layout is set. activity is
        // assigned here because the later hooks and dialogs use it as their context.
        super.initLayout();
        setContentView(R.layout.sub_attendance_teacher_config_add);
        setShowTitleBar(true);
        activity = this;
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        // Looks up every row and label. initData and initListeners use these references, so this
        // must run first.
        super.findViews();
        firstToggle = (ImageView) findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_edit1);
        secondToggle = (ImageView) findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_edit2);
        firstDateView = findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_dateview1);
        secondDateView = findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_dateview2);
        deptRow = (RelativeLayout) findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_dept);
        dateRow = (RelativeLayout) findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_date);
        firstSignInRow = (RelativeLayout) findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_sign_in1);
        secondSignInRow = (RelativeLayout) findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_sign_in2);
        firstSignOutRow = (RelativeLayout) findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_sign_out1);
        secondSignOutRow = (RelativeLayout) findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_sign_out2);
        lateRow = (LinearLayout) findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_late);
        leaveRow = (LinearLayout) findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_leave);
        deptValue = (TextView) findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_dept_value);
        dateValue = (TextView) findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_date_value);
        firstSignInValue = (TextView) findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_sign_in1_value);
        secondSignInValue = (TextView) findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_sign_in2_value);
        firstSignOutValue = (TextView) findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_sign_out1_value);
        secondSignOutValue = (TextView) findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_sign_out2_value);
        lateValue = (TextView) findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_late_value);
        leaveValue = (TextView) findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_leave_value);
    }

    @Override
    public void initData() {
        // Sets the title and confirm button, builds the loading dialog and reads today's date and
        // the minute options before any prefill.
        super.initData();
        titleText.setText("编辑设置");
        rightButtonText.setVisibility(View.VISIBLE);
        rightButtonText.setText("确定");
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        today = DateUtils2.formatDate(new Date(), "yyyy-MM-dd");
        minuteOptions = getResources().getStringArray(R.array.attendance_min);
        // Removes the department row's icon, sets a 6dp right padding and turns off clicks, so the
        // department cannot be changed on this screen.
        deptValue.setCompoundDrawables(null, null, null, null);
        deptValue.setPadding(0, 0, CommonUtils.dpToPx(activity, 6.0F), 0);
        deptRow.setClickable(false);
        // 填充数据
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().getSerializable("data") != null) {
                teaConfig = (TeaConfigData) getIntent().getExtras().getSerializable("data");
                roleName = getIntent().getExtras().getString("roleName");
                fillForm();
            }
        }
    }


    @Override
    public void initListeners() {
        // deptRow gets no listener, which matches its being made non-clickable in initData.
        super.initListeners();
        rightButtonText.setOnClickListener(clickListener);
        leftImage.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        firstToggle.setOnClickListener(clickListener);
        secondToggle.setOnClickListener(clickListener);
        dateRow.setOnClickListener(clickListener);
        firstSignInRow.setOnClickListener(clickListener);
        secondSignInRow.setOnClickListener(clickListener);
        firstSignOutRow.setOnClickListener(clickListener);
        secondSignOutRow.setOnClickListener(clickListener);
        lateRow.setOnClickListener(clickListener);
        leaveRow.setOnClickListener(clickListener);
    }


    private void saveConfig() {
        // Builds the request from the fields that validateAndSave has just set. A null deptid is
        // sent as 0, and schoolId is an inherited field.
        Teacherattendanceconfig teacherattendanceconfig = new Teacherattendanceconfig();
        teacherattendanceconfig.setId(teaConfig.getId());
        // parseInt throws NumberFormatException for text that is not an integer. Values from
        // minuteOptions or from the stored Integer minutes are digit strings.
        teacherattendanceconfig.setBelateminutes(Integer.parseInt(lateMinutes));
        teacherattendanceconfig.setDates(weekDates);
        teacherattendanceconfig.setFirstbegintime(firstBeginTime);
        teacherattendanceconfig.setFirstendtime(firstEndTime);
        teacherattendanceconfig.setLeaveminutes(Integer.parseInt(leaveMinutes));
        teacherattendanceconfig.setDeptid(teaConfig.getDeptid() == null ? 0 : teaConfig.getDeptid());
        teacherattendanceconfig.setSchoolid(schoolId);
        teacherattendanceconfig.setSecondbegintime(secondBeginTime);
        teacherattendanceconfig.setSecondendtime(secondEndTime);
        // Enqueued asynchronously. The screen stays open until SaveConfigCallback answers.
        retrofit.create(EducationApi.class).saveTeacherAttendanceConfig(teacherattendanceconfig).enqueue(new SaveConfigCallback());
    }


    private void fillForm() {
        // Falls back to "全校人员" when no role name was passed.
        deptValue.setText(StringUtil.isEmpty(roleName) ? "全校人员" : roleName);
        firstBeginTime = teaConfig.getFirstbegintime();
        secondBeginTime = teaConfig.getSecondbegintime();
        firstEndTime = teaConfig.getFirstendtime();
        secondEndTime = teaConfig.getSecondendtime();
        // An empty stored time leaves that label on its layout text, so validateAndSave does not
        // overwrite the field with it.
        if (!StringUtil.isEmpty(firstBeginTime)) {
            firstSignInValue.setText(firstBeginTime);
        }
        if (!StringUtil.isEmpty(secondBeginTime)) {
            secondSignInValue.setText(secondBeginTime);
        }
        if (!StringUtil.isEmpty(firstEndTime)) {
            firstSignOutValue.setText(firstEndTime);
        }
        if (!StringUtil.isEmpty(secondEndTime)) {
            secondSignOutValue.setText(secondEndTime);
        }
        // Either stored second-session time shows the second view and puts the cross icon on both
        // toggles.
        if (!StringUtil.isEmpty(secondBeginTime) || !StringUtil.isEmpty(secondEndTime)) {
            firstToggle.setImageResource(R.drawable.common_cross_red);
            secondToggle.setImageResource(R.drawable.common_cross_red);
            secondDateView.setVisibility(View.VISIBLE);
            expanded = true;
        }
        weekDates = teaConfig.getDates();

        if (!StringUtil.isEmpty(weekDates)) {
            // selectedWeeks gets the numbers before weekDates is turned into display text. Each
            // digit is then replaced by its weekday name, so "1,3,7" becomes "周一,周三,周日".
            selectedWeeks = CommonUtils2.splitToIntegers(",", weekDates);
            weekDates = weekDates.replaceAll("1", "周一");
            weekDates = weekDates.replaceAll("2", "周二");
            weekDates = weekDates.replaceAll("3", "周三");
            weekDates = weekDates.replaceAll("4", "周四");
            weekDates = weekDates.replaceAll("5", "周五");
            weekDates = weekDates.replaceAll("6", "周六");
            weekDates = weekDates.replaceAll("7", "周日");
            dateValue.setText(weekDates);
        }

        // A null value keeps the default "0" in the field and the layout text in the label.
        if (teaConfig.getBelateminutes() != null) {
            lateMinutes = teaConfig.getBelateminutes() + "";
            lateValue.setText(lateMinutes);
        }
        if (teaConfig.getLeaveminutes() != null) {
            leaveMinutes = teaConfig.getLeaveminutes() + "";
            leaveValue.setText(leaveMinutes);
        }

    }

    private void validateAndSave() {
        // Stays false unless one of the visible-session cases below finds every required time, so
        // save is refused when both session views are gone.
        boolean dateOk = false;

        // 选择的日期
        if (selectedWeeks != null && !selectedWeeks.isEmpty()) {
            // Rebuilds the numeric list. For example, [1, 3] becomes "1,3", replacing any display
            // text fillForm left in weekDates.
            weekDates = CommonUtils2.joinIntegers(",", selectedWeeks);
        }

        // 签到签退时间
        if (!StringUtil.isEmpty(firstSignInValue.getText().toString()) && !firstSignInValue.getText().toString().equals("请选择(必填)")) {
            firstBeginTime = firstSignInValue.getText().toString();
        }
        if (!StringUtil.isEmpty(firstSignOutValue.getText().toString()) && !firstSignOutValue.getText().toString().equals("请选择(必填)")) {
            firstEndTime = firstSignOutValue.getText().toString();
        }
        if (!StringUtil.isEmpty(secondSignInValue.getText().toString()) && !secondSignInValue.getText().toString().equals("请选择(必填)")) {
            secondBeginTime = secondSignInValue.getText().toString();
        }
        if (!StringUtil.isEmpty(secondSignOutValue.getText().toString()) && !secondSignOutValue.getText().toString().equals("请选择(必填)")) {
            secondEndTime = secondSignOutValue.getText().toString();
        }

        // The minute labels are taken as they are. They hold either layout text, a stored number
        // or a popup entry.
        lateMinutes = lateValue.getText().toString();
        leaveMinutes = leaveValue.getText().toString();

        // 检查签到签退时间
        if (firstDateView.getVisibility() == View.VISIBLE && secondDateView.getVisibility() == View.VISIBLE) {
            dateOk = !StringUtil.isEmpty(firstBeginTime) && !StringUtil.isEmpty(firstEndTime) && !StringUtil.isEmpty(secondBeginTime) && !StringUtil.isEmpty(secondEndTime);
        } else if (firstDateView.getVisibility() == View.GONE && secondDateView.getVisibility() == View.VISIBLE) {
            dateOk = !StringUtil.isEmpty(secondBeginTime) && !StringUtil.isEmpty(secondEndTime);
        } else if (firstDateView.getVisibility() == View.VISIBLE && secondDateView.getVisibility() == View.GONE) {
            dateOk = !StringUtil.isEmpty(firstBeginTime) && !StringUtil.isEmpty(firstEndTime);
        }

        // An empty weekday string or missing times stops the save with one toast. No dialog is
        // shown and no request is sent.
        if (StringUtil.isEmpty(weekDates) || !dateOk) {
            CommonUtils.showShortToast(activity, "您有未选择的项");
            return;
        }
        loadingDialog.show();
        saveConfig();

    }

    /**
     * The callback turns the picked instant into HH:mm and ties it to today. It fills the sign-in
     * label only when no sign-out is shown yet or the sign-in is strictly earlier.
     */
    private void showSignInPicker(String[] split1, final TextView begin, final TextView end) {
        /**
         * 当没有初始化时间时，显示当前时间
         */
        new TimePickerDialog.Builder().setCallBack(new com.jzxiang.pickerview.listener.OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                Date date = new Date();
                date.setTime(millseconds);
                pickedSignInTime = DateUtils2.formatDate(date, "HH:mm");
                String signIn = today + " " + pickedSignInTime;
                // signInMillis is stored before the comparison, so even a rejected pick becomes
                // the picker's next starting time.
                signInMillis = DateUtils2.parseDate(signIn, "yyyy-MM-dd HH:mm").getTime();

                // 签到时间必须小于签退时间
                String currentSignOut = end.getText().toString();

                // With sign-out still empty or on the placeholder, any time is accepted. The order
                // check happens when the other end is picked.
                if (StringUtil.isEmpty(currentSignOut) || currentSignOut.equals("请选择(必填)")) {
                    begin.setText(pickedSignInTime);
                } else {
                    Date parseDate = DateUtils2.parseDate(today + " " + currentSignOut, "yyyy-MM-dd HH:mm");
                    signOutMillis = parseDate.getTime();
                    // Equal times fail. With sign-out 08:00, a pick of 08:00 shows the toast and
                    // keeps the old label, while 07:59 is accepted.
                    if (signInMillis < signOutMillis) {
                        begin.setText(pickedSignInTime);
                    } else {
                        CommonUtils.showShortToast(activity, "签到时间必须小于签退时间");
                    }
                }
            }
        }).setCancelStringId("取消").setSureStringId("确定").setTitleStringId("选择时间")
                .setCurrentMillseconds(signInMillis == 0 ? System.currentTimeMillis() : signInMillis)
                .setCyclic(true)
                .setThemeColor(getResources().getColor(R.color.green_1))
                .setType(Type.HOURS_MINS)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.green_1))
                .setWheelItemTextSize(15)
                .build().show(getSupportFragmentManager(), "1");
    }


    /**
     * Mirror of showSignInPicker. It stores signOutMillis, refreshes signInMillis from the shown
     * sign-in, and accepts only a sign-out strictly later than it.
     */
    private void showSignOutPicker(String[] split1, final TextView begin, final TextView end) {
        new TimePickerDialog.Builder().setCallBack(new com.jzxiang.pickerview.listener.OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                Date date = new Date();
                date.setTime(millseconds);
                pickedSignOutTime = DateUtils2.formatDate(date, "HH:mm");
                String signOut = today + " " + pickedSignOutTime;
                signOutMillis = DateUtils2.parseDate(signOut, "yyyy-MM-dd HH:mm").getTime();

                // 签退时间必须大于签到时间
                String currentSignIn = begin.getText().toString();
                // Without a shown sign-in, the sign-out is accepted as it is.
                if (StringUtil.isEmpty(currentSignIn) || currentSignIn.equals("请选择(必填)")) {
                    end.setText(pickedSignOutTime);
                } else {
                    Date parseDate = DateUtils2.parseDate(today + " " + currentSignIn, "yyyy-MM-dd HH:mm");
                    signInMillis = parseDate.getTime();
                    // With sign-in 17:00, a sign-out of 16:30 or 17:00 is refused and 17:01 is
                    // accepted.
                    if (signInMillis < signOutMillis) {
                        end.setText(pickedSignOutTime);
                    } else {
                        CommonUtils.showShortToast(activity, "签退时间必须大于签到时间");
                    }
                }
            }
        }).setCancelStringId("取消").setSureStringId("确定").setTitleStringId("选择时间")
        .setCurrentMillseconds(signOutMillis == 0 ? System.currentTimeMillis() : signOutMillis)
        .setCyclic(true)
        .setThemeColor(getResources().getColor(R.color.green_1))
        .setType(Type.HOURS_MINS)
        .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
        .setWheelItemTextSelectorColor(getResources().getColor(R.color.green_1))
        .setWheelItemTextSize(15)
        .build().show(getSupportFragmentManager(), "1");

    }


    @Override
    protected void onActivityResultData(int requestCode, Intent data, Bundle b) {
        // Handles the weekday chooser's answer. Request code 100 is matched but does nothing.
        super.onActivityResultData(requestCode, data, b);
        switch (requestCode) {
            case 100:
                break;
            case 101:
                // 班次日期回调
                if (b != null && b.getSerializable("selectWeeks") != null) {
                    selectedWeeks = (ArrayList<Integer>) b.getSerializable("selectWeeks");
                    if (!selectedWeeks.isEmpty()) {
                        ArrayList<String> dateArray = new ArrayList<>();
                        for (Integer i : selectedWeeks) {
                            // Weekdays are reduced modulo 7 before lookup, so 7 asks for index 0
                            // and 1 to 6 keep their values.
                            String s = DateUtils2.getChineseWeekdayShort(i % 7);
                            dateArray.add(s);
                        }
                        // Only the label is updated here. weekDates is rebuilt from selectedWeeks
                        // in validateAndSave.
                        String dateString = StringUtil.join(dateArray, ",");
                        dateValue.setText(dateString);
                    } else {
                        dateValue.setText("请选择(必填)");
                        if (selectedWeeks != null) {
                            selectedWeeks.clear();
                        }
                        weekDates = null;
                    }
                } else {
                    dateValue.setText("请选择(必填)");
                    if (selectedWeeks != null) {
                        selectedWeeks.clear();
                    }
                    weekDates = null;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Receives the save result. Success needs a non-null body with return code 10000; every other
     * reply and any network failure shows "编辑失败" and keeps the form open for another try.
     */
    private class SaveConfigCallback extends AppResponseCallback<AppData> {
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                final AppData appData = response.body();
                if (appData != null) {
                    if (appData.getRtnCode() == 10000) {
                        CommonUtils.showShortToast(activity, "编辑成功");
                        // RESULT_OK is set before finish so the calling screen receives it.
                        AttendanceTeacherConfigEditActivity.this.setResult(RESULT_OK);
                        finish();
                    } else {
                        CommonUtils.showShortToast(activity, "编辑失败");
                    }
                } else {
                    CommonUtils.showShortToast(activity, "编辑失败");
                }
            } else {
                CommonUtils.showShortToast(activity, "编辑失败");
            }
            // Runs after every branch above, including success after finish, so the dialog is
            // always closed.
            loadingDialog.dismiss();
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            // A transport failure leaves all fields as they are, so confirming again sends the
            // same request.
            CommonUtils.showShortToast(activity, "编辑失败");
            loadingDialog.dismiss();
        }
    }


}

/*
 * Builds and submits one teacher attendance rule: which roles it covers, which weekdays it applies
 * to, one or two sign-in/sign-out time windows, and the grace minutes for arriving late and
 * leaving early. One click listener handles every tap. It sends role selection to request 100 and
 * weekday selection to request 101, and onActivityResultData writes those results back into
 * selectedItems and selectedWeeks. The time pickers write HH:mm text into the value TextViews.
 * validateAndSubmit later reads that text back into the string fields, checks completeness and
 * window overlap, and then calls submitForm, whose AddCallback closes the screen with RESULT_OK on
 * success.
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
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.main.WeekChooseActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.TeaConfForm;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 教师考勤设置添加
 */

public class AttendanceTeacherConfigAddActivity extends BaseBussActivity {
    /**
     * Non-cancelable progress dialog. It is shown just before submitForm, and each AddCallback
     * branch dismisses it.
     */
    private Dialog loadingDialog;
    /**
     * 日期
     */
    private String dates;
    /**
     * 部门ID，逗号分隔
     */
    private String deptIds;
    /**
     * 第一次签到
     */
    private String firstSignInTime;
    /**
     * 第一次签退
     */
    private String firstSignOutTime;
    /**
     * 第二次签到
     */
    private String secondSignInTime;
    /**
     * 第二次签退
     */
    private String secondSignOutTime;
    /**
     * Minute choices loaded from the attendance_min array resource. The late and early-leave
     * popups show them with a minutes suffix, but only the bare value is written back to the
     * TextView.
     */
    private String[] minuteOptions;
    /**
     * Attendance ids passed in by the caller, if any. They are forwarded unchanged to the role
     * selection screen.
     */
    private ArrayList<String> attendanceIdList;
    /**
     * Last HH:mm chosen in the sign-in picker. It is shown only if it passes the ordering check
     * against the paired sign-out value.
     */
    private String pickedSignInHourMin;
    private String pickedSignOutHourMin;
    /**
     * 当前选中的签到时间
     */
    private long signInMillis;
    /**
     * 当前选中的签退时间
     */
    private long signOutMillis;

    /**
     * Today's date as yyyy-MM-dd, set once in initData. Picked times are anchored to it so sign-in
     * and sign-out compare by time of day alone.
     */
    private String today;
    private View firstDateView;//第一个设置View
    private View secondDateView;//第二个设置View
    /**
     * True while both time-window groups are visible. Either edit icon flips it: tapping while
     * true hides one group, tapping while false shows both.
     */
    private boolean editMode;
    private ImageView firstEditIcon;//第一组编辑按钮图标
    private ImageView secondEditIcon;//第二组编辑按钮图标
    private RelativeLayout deptLayout;//部门选择
    private RelativeLayout dateLayout;//日期选择
    private RelativeLayout signIn1Layout;//第一次签到时间选择
    private RelativeLayout signIn2Layout;//第二次签到时间选择
    private RelativeLayout signOut1Layout;//第一次签退时间选择
    private RelativeLayout signOut2Layout;//第二次签退时间选择
    private LinearLayout lateLayout; //晚到时间选择
    private LinearLayout leaveLayout;// 早退时间选择
    private TextView deptValue;//部门显示
    private TextView dateValue;//日期显示
    private TextView signIn1Value;//第一次签到时间显示
    private TextView signIn2Value;//第二次签到时间显示
    private TextView signOut1Value;//第一次签退时间显示
    private TextView signOut2Value;//第二次签退时间显示
    private TextView lateValue; //晚到时间显示
    private TextView leaveValue; //早退时间显示
    /**
     * Weekday numbers returned by WeekChooseActivity. validateAndSubmit joins them with commas
     * into dates.
     */
    private ArrayList<Integer> selectedWeeks;
    /**
     * Roles returned by SelectRoleActivity. They are passed back to that screen as its initial
     * selection and turned into roleIds and deptIds on submit.
     */
    private ArrayList<AddressListItemData> selectedItems;
    /**
     * Integer role ids sent in the form. It is cleared and rebuilt from selectedItems on each
     * submit attempt that has a selection.
     */
    private ArrayList<Integer> roleIds;
    private Calendar calendar = Calendar.getInstance();
    /**
     * Late and early-leave minutes as text. validateAndSubmit copies them from the TextViews, and
     * submitForm parses them with Integer.parseInt.
     */
    private String lateMinutes = "0";//晚到时间
    private String leaveMinutes = "0";//早退时间

    /**
     * Sets the content layout and turns on the shared title bar from the base activity. It also
     * stores this instance in activity, the context used by dialogs, toasts and intents
     * throughout.
     */
    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_attendance_teacher_config_add);
        setShowTitleBar(true);
        activity = this;
        setAutoInitToast(false);
    }

    /**
     * Binds the two edit icons, the two window containers, the clickable row layouts and the
     * TextViews that show each current value.
     */
    @Override
    public void findViews() {
        super.findViews();
        firstEditIcon = (ImageView) findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_edit1);
        secondEditIcon = (ImageView) findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_edit2);
        firstDateView = findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_dateview1);
        secondDateView = findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_dateview2);

        deptLayout = (RelativeLayout) findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_dept);
        dateLayout = (RelativeLayout) findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_date);
        signIn1Layout = (RelativeLayout) findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_sign_in1);
        signIn2Layout = (RelativeLayout) findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_sign_in2);
        signOut1Layout = (RelativeLayout) findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_sign_out1);
        signOut2Layout = (RelativeLayout) findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_sign_out2);
        lateLayout = (LinearLayout) findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_late);
        leaveLayout = (LinearLayout) findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_leave);

        deptValue = (TextView) findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_dept_value);
        dateValue = (TextView) findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_date_value);
        signIn1Value = (TextView) findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_sign_in1_value);
        signIn2Value = (TextView) findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_sign_in2_value);
        signOut1Value = (TextView) findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_sign_out1_value);
        signOut2Value = (TextView) findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_sign_out2_value);
        lateValue = (TextView) findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_late_value);
        leaveValue = (TextView) findViewById(R.id.fm_club_attendance_card_leader_class_set_add_new_leave_value);

    }

    /**
     * Sets the title and the confirm button, builds the loading dialog, caches today's date and
     * the minute options, and reads the optional attendanceIdList extra.
     */
    @Override
    public void initData() {
        super.initData();
        titleText.setText("添加设置");
        rightButtonText.setVisibility(View.VISIBLE);
        rightButtonText.setText("确定");
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        today = DateUtils2.formatDate(new Date(), "yyyy-MM-dd");
        minuteOptions = getResources().getStringArray(R.array.attendance_min);
        roleIds = new ArrayList<>();
        // The extra is read only when the intent, its extras and the value are all non-null.
        // Otherwise attendanceIdList stays null and null is forwarded to role selection.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getSerializable("attendanceIdList") != null) {
            attendanceIdList = (ArrayList<String>) getIntent().getExtras().getSerializable("attendanceIdList");
        }
    }

    /**
     * Routes the title buttons, both edit icons and every selection row to the single
     * clickListener below.
     */
    @Override
    public void initListeners() {
        super.initListeners();
        rightButtonText.setOnClickListener(clickListener);
        leftImage.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        firstEditIcon.setOnClickListener(clickListener);
        secondEditIcon.setOnClickListener(clickListener);
        deptLayout.setOnClickListener(clickListener);
        dateLayout.setOnClickListener(clickListener);
        signIn1Layout.setOnClickListener(clickListener);
        signIn2Layout.setOnClickListener(clickListener);
        signOut1Layout.setOnClickListener(clickListener);
        signOut2Layout.setOnClickListener(clickListener);
        lateLayout.setOnClickListener(clickListener);
        leaveLayout.setOnClickListener(clickListener);
    }

    /**
     * Dispatches by view id. Each picker case opens a screen, dialog or popup whose result updates
     * a TextView. Nothing is sent until the confirm button runs validateAndSubmit.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The left title image closes the screen without saving.
                case R.id.common_title_left_img:
                    finish();
                    break;
                // The right title text is the confirm button. It validates and, if the input
                // passes, submits.
                case R.id.common_title_tv_btn:
                    validateAndSubmit();
                    break;
                // Opens role selection with the current selection and the attendance ids. The
                // result comes back through onActivityResultData with request code 100.
                case R.id.fm_club_attendance_card_leader_class_set_add_new_dept:
                    Intent intent = new Intent(activity, SelectRoleActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("select", selectedItems);
                    bundle.putSerializable("attendanceIdList", attendanceIdList);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 100);
                    break;
                // Opens weekday selection seeded with the current weeks. The result returns as
                // request code 101.
                case R.id.fm_club_attendance_card_leader_class_set_add_new_date:
                    intent = new Intent(activity, WeekChooseActivity.class);
                    intent.putExtra("moduleName", "选择考勤日期");
                    bundle = new Bundle();
                    bundle.putSerializable("selectWeeks", selectedWeeks);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 101);
                    break;
                // First-window sign-in. If the label is empty or still shows the placeholder, the
                // current time is split into hour and minute; otherwise the shown HH:mm is split.
                // Both branches open the same picker tied to the first-window labels.
                case R.id.fm_club_attendance_card_leader_class_set_add_new_sign_in1:
                    String signInTime = signIn1Value.getText().toString();
                    if (StringUtil.isEmpty(signInTime) || signInTime.equals("请选择(必填)")) {
                        Date date = new Date();
                        String hourMin = DateUtils2.formatDate(date, "HH:mm");
                        String time = DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm");
                        Date d = DateUtils2.parseDate(time, "yyyy-MM-dd HH:mm");
                        String[] values2 = hourMin.split(":");
                        pickSignInTime(values2, signIn1Value, signOut1Value);
                    } else {
                        String[] values = signInTime.split(":");

                        pickSignInTime(values, signIn1Value, signOut1Value);
                    }

                    break;
                // First-window sign-out. The seed is chosen the same way, and the picker then
                // checks the new time against the first-window sign-in label.
                case R.id.fm_club_attendance_card_leader_class_set_add_new_sign_out1:
                    String signOutTime = signOut1Value.getText().toString();
                    if (StringUtil.isEmpty(signOutTime) || signOutTime.equals("请选择(必填)")) {
                        String time = DateUtils2.formatDate(new Date(), "yyyy-MM-dd HH:mm");
                        Date date = DateUtils2.parseDate(time, "yyyy-MM-dd HH:mm");
                        String hourMin = DateUtils2.formatDate(date, "HH:mm");
                        String[] values2 = hourMin.split(":");
                        pickSignOutTime(values2, signIn1Value, signOut1Value);
                    } else {
                        String[] values = signOutTime.split(":");
                        pickSignOutTime(values, signIn1Value, signOut1Value);
                    }

                    break;
                // First edit icon. While both groups are shown it removes the first window: it
                // hides the group, resets its labels and clears its saved times so a later submit
                // cannot send them. Otherwise it shows the second group and marks both icons for
                // removal.
                case R.id.fm_club_attendance_card_leader_class_set_add_new_edit1:
                    if (editMode) {
                        editMode = false;
                        firstDateView.setVisibility(View.GONE);
                        signIn1Value.setText("请选择(必填)");
                        signOut1Value.setText("请选择(必填)");
                        secondEditIcon.setImageResource(R.drawable.common_add_green);
                        firstSignInTime = null;
                        firstSignOutTime = null;
                    } else {
                        editMode = true;
                        secondDateView.setVisibility(View.VISIBLE);
                        firstEditIcon.setImageResource(R.drawable.common_cross_red);
                        secondEditIcon.setImageResource(R.drawable.common_cross_red);
                    }
                    break;
                // Second-window sign-in. It works like the first-window case but uses the
                // second-window labels, so each window is ordered only within itself.
                case R.id.fm_club_attendance_card_leader_class_set_add_new_sign_in2:
                    String signInTime2 = signIn2Value.getText().toString();
                    if (StringUtil.isEmpty(signInTime2) || signInTime2.equals("请选择(必填)")) {
                        Date date = new Date();
                        String hourMin = DateUtils2.formatDate(date, "HH:mm");
                        String time = DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm");
                        Date d = DateUtils2.parseDate(time, "yyyy-MM-dd HH:mm");
                        String[] values2 = hourMin.split(":");
                        pickSignInTime(values2, signIn2Value, signOut2Value);
                    } else {
                        String[] values = signInTime2.split(":");
                        pickSignInTime(values, signIn2Value, signOut2Value);
                    }
                    break;
                // Second-window sign-out. It uses the same seed choice as the other time rows,
                // paired with the second-window sign-in label.
                case R.id.fm_club_attendance_card_leader_class_set_add_new_sign_out2:
                    String signOutTime2 = signOut2Value.getText().toString();
                    if (StringUtil.isEmpty(signOutTime2) || signOutTime2.equals("请选择(必填)")) {
                        String time = DateUtils2.formatDate(new Date(), "yyyy-MM-dd HH:mm");
                        Date date = DateUtils2.parseDate(time, "yyyy-MM-dd HH:mm");
                        String hourMin = DateUtils2.formatDate(date, "HH:mm");
                        String[] values2 = hourMin.split(":");
                        pickSignOutTime(values2, signIn2Value, signOut2Value);
                    } else {
                        String[] values = signOutTime2.split(":");
                        pickSignOutTime(values, signIn2Value, signOut2Value);
                    }
                    break;
                // Second edit icon, the mirror of the first. While both groups are shown it
                // removes the second window and clears its times; otherwise it shows the first
                // group again.
                case R.id.fm_club_attendance_card_leader_class_set_add_new_edit2:
                    if (editMode) {
                        signIn2Value.setText("请选择(必填)");
                        signOut2Value.setText("请选择(必填)");
                        editMode = false;
                        secondDateView.setVisibility(View.GONE);
                        firstEditIcon.setImageResource(R.drawable.common_add_green);
                        secondSignInTime = null;
                        secondSignOutTime = null;
                    } else {
                        editMode = true;
                        firstDateView.setVisibility(View.VISIBLE);
                        firstEditIcon.setImageResource(R.drawable.common_cross_red);
                        secondEditIcon.setImageResource(R.drawable.common_cross_red);
                    }
                    break;
                // Builds a list of minute labels and shows it as a bottom popup anchored to the
                // late value. The selected index maps back into minuteOptions, so the TextView
                // gets the bare number, without the suffix.
                case R.id.fm_club_attendance_card_leader_class_set_add_new_late:
                    ArrayList<String> dataList = new ArrayList<>();
                    for (String minute : minuteOptions) {
                        dataList.add(minute + "分钟");
                    }
                    StringPopup stringPopup = new StringPopup(activity, dataList);
                    stringPopup.showAtLocation(lateValue, Gravity.BOTTOM, 0, 0);
                    stringPopup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
                        @Override
                        public void onSelected(ArrayList<String> result, int selectedIndex) {
                            lateValue.setText(minuteOptions[selectedIndex]);
                        }
                    });
                    break;
                // Same popup flow for the early-leave minutes. It writes to leaveValue.
                case R.id.fm_club_attendance_card_leader_class_set_add_new_leave:
                    ArrayList<String> dataList2 = new ArrayList<>();
                    for (String minute : minuteOptions) {
                        dataList2.add(minute + "分钟");
                    }
                    StringPopup stringPopup2 = new StringPopup(activity, dataList2);
                    stringPopup2.showAtLocation(leaveValue, Gravity.BOTTOM, 0, 0);
                    stringPopup2.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
                        @Override
                        public void onSelected(ArrayList<String> result, int selectedIndex) {
                            leaveValue.setText(minuteOptions[selectedIndex]);
                        }
                    });
                    break;
            }
        }
    };


    /**
     * Copies the validated fields into a TeaConfForm and posts it asynchronously. The time fields
     * of a removed window stay null, and AddCallback handles the reply.
     */
    private void submitForm() {
        TeaConfForm teaConfForm = new TeaConfForm();
        // Integer.parseInt needs the late text to be a plain integer, such as a value taken from
        // minuteOptions.
        teaConfForm.setBelateminutes(Integer.parseInt(lateMinutes));
        teaConfForm.setDates(dates);
        teaConfForm.setFirstbegintime(firstSignInTime);
        teaConfForm.setFirstendtime(firstSignOutTime);
        teaConfForm.setLeaveminutes(Integer.parseInt(leaveMinutes));
        teaConfForm.setRoleIds(roleIds);
        teaConfForm.setSchoolid(schoolId);
        teaConfForm.setSecondbegintime(secondSignInTime);
        teaConfForm.setSecondendtime(secondSignOutTime);
        // The teacher's name from the base activity is recorded as the creator.
        teaConfForm.setAddby(teacherData.getName());
        Call<AppData> call = retrofit.create(EducationApi.class).addTeacherAttendanceConfig(teaConfForm);
        call.enqueue(new AddCallback());
    }

    /**
     * Turns the on-screen selections into the fields submitForm sends, then decides between three
     * outcomes: a missing-item toast, an overlap toast, or showing the loading dialog and
     * submitting.
     */
    private void validateAndSubmit() {
        boolean legal = true;
        boolean timeOverlapped = false;
        // Weeks are joined only when there is a selection. An empty selection leaves dates as it
        // was, and onActivityResultData has already set it to null in that case.
        if (selectedWeeks != null && !selectedWeeks.isEmpty()) {
            dates = CommonUtils2.joinIntegers(",", selectedWeeks);
        }
        // Rebuilds roleIds and a comma-separated deptIds from the chosen roles. For example, ids 3
        // and 7 give roleIds [3, 7] and deptIds "3,7".
        if (selectedItems != null && !selectedItems.isEmpty()) {
            roleIds.clear();
            for (int i = 0; i < selectedItems.size(); i++) {
                AddressListItemData item = selectedItems.get(i);
                roleIds.add(Integer.valueOf(item.getItemId()));
                if (i == 0) {
                    deptIds = item.getItemId() + "";
                } else {
                    deptIds += "," + item.getItemId() + "";
                }
            }
        }
        // A label is copied into its time field only when it holds a picked time. A placeholder
        // leaves the field unchanged; removing a window has already set its fields to null.
        if (!StringUtil.isEmpty(signIn1Value.getText().toString()) && !signIn1Value.getText().toString().equals("请选择(必填)")) {
            firstSignInTime = signIn1Value.getText().toString();
        }
        if (!StringUtil.isEmpty(signOut1Value.getText().toString()) && !signOut1Value.getText().toString().equals("请选择(必填)")) {
            firstSignOutTime = signOut1Value.getText().toString();
        }
        if (!StringUtil.isEmpty(signIn2Value.getText().toString()) && !signIn2Value.getText().toString().equals("请选择(必填)")) {
            secondSignInTime = signIn2Value.getText().toString();
        }
        if (!StringUtil.isEmpty(signOut2Value.getText().toString()) && !signOut2Value.getText().toString().equals("请选择(必填)")) {
            secondSignOutTime = signOut2Value.getText().toString();
        }
        // The minute values are read straight from their TextViews at submit time.
        lateMinutes = lateValue.getText().toString();
        leaveMinutes = leaveValue.getText().toString();

        //检测 打卡时间是否交叉
        if (firstDateView.getVisibility() == View.VISIBLE && secondDateView.getVisibility() == View.VISIBLE) {
            // With both windows shown, all four times must be set. They are parsed onto the same
            // fixed day so they compare as times of day.
            if (!StringUtil.isEmpty(firstSignInTime) && !StringUtil.isEmpty(firstSignOutTime) && !StringUtil.isEmpty(secondSignInTime) && !StringUtil.isEmpty(secondSignOutTime)) {
                Date firstBeginTime = DateUtils2.parseDate("1970-01-01 " + firstSignInTime, "yyyy-MM-dd HH:mm");
                Date firstEndTime = DateUtils2.parseDate("1970-01-01 " + firstSignOutTime, "yyyy-MM-dd HH:mm");
                Date secondBeginTime = DateUtils2.parseDate("1970-01-01 " + secondSignInTime, "yyyy-MM-dd HH:mm");
                Date secondEndTime = DateUtils2.parseDate("1970-01-01 " + secondSignOutTime, "yyyy-MM-dd HH:mm");
                long f1 = firstBeginTime.getTime();
                long f2 = firstEndTime.getTime();
                long s1 = secondBeginTime.getTime();
                long s2 = secondEndTime.getTime();
                // The windows are apart only if the second starts strictly after the first ends,
                // or ends strictly before it starts. For 08:00-12:00 with 13:00-17:00 the first
                // test holds. For 11:00-14:00, and for a second window starting exactly at 12:00,
                // both tests fail, so the times count as overlapping.
                if (s1 > f2 || s2 < f1) {
                    timeOverlapped = false;
                } else {
                    timeOverlapped = true;
                }
            } else {
                legal = false;
            }
        } else if (firstDateView.getVisibility() == View.GONE && secondDateView.getVisibility() == View.VISIBLE) {
            if (StringUtil.isEmpty(secondSignInTime) || StringUtil.isEmpty(secondSignOutTime)) {
                legal = false;
            }
        } else if (firstDateView.getVisibility() == View.VISIBLE && secondDateView.getVisibility() == View.GONE) {
            if (StringUtil.isEmpty(firstSignInTime) || StringUtil.isEmpty(firstSignOutTime)) {
                legal = false;
            }
        } else {
            // Reached when neither group is visible, which counts as an incomplete form.
            legal = false;
        }

        // Missing weekdays, roles or times take priority over the overlap message.
        if (StringUtil.isEmpty(dates) || StringUtil.isEmpty(deptIds) || legal == false) {
            CommonUtils.showShortToast(activity, "您有未选择的项");
        } else if (timeOverlapped == true) {
            CommonUtils.showShortToast(activity, "两个打卡时间不能交叉");
        } else {
            loadingDialog.show();
            submitForm();
        }

    }


    /**
     * Shows an hour-and-minute picker seeded from signInMillis, or from the current time when it
     * is 0. On confirm it accepts the time only if it is earlier than the paired sign-out label.
     * The values array is not read here.
     */
    private void pickSignInTime(String[] values, final TextView signInTextView, final TextView signOutTextView) {
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // The picked instant is reduced to HH:mm and reparsed on today's date, so
                        // its date part does not affect the comparison.
                        Date d = new Date();
                        d.setTime(millseconds);
                        pickedSignInHourMin = DateUtils2.formatDate(d, "HH:mm");
                        String time = today + " " + pickedSignInHourMin;
                        Date date = DateUtils2.parseDate(time, "yyyy-MM-dd HH:mm");
                        signInMillis = date.getTime();
                        String signOutText = signOutTextView.getText().toString();
                        // With no sign-out chosen yet, any sign-in is accepted.
                        if (!StringUtil.isEmpty(signOutText) && !signOutText.equals("请选择(必填)")) {
                            String signOutTime = today + " " + signOutText;
                            Date date2 = DateUtils2.parseDate(signOutTime, "yyyy-MM-dd HH:mm");
                            signOutMillis = date2.getTime();
                            // Equal times are rejected. For example, sign-in 09:00 against
                            // sign-out 09:00 fails because the check uses strictly less than.
                            if (signInMillis < signOutMillis) {
                                signInTextView.setText(pickedSignInHourMin);
                            } else {
                                // On rejection the label keeps its old value, and signInMillis is
                                // reset to 0 so the next picker opens at the current time.
                                signInMillis = 0;
                                CommonUtils.showShortToast(activity, "签到时间必须小于签退时间");
                            }
                        } else {
                            signInTextView.setText(pickedSignInHourMin);
                        }

                    }
                }).setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("选择时间")
                .setCurrentMillseconds(signInMillis == 0 ? System.currentTimeMillis() : signInMillis)
                .setCyclic(true)
                .setThemeColor(getResources().getColor(R.color.green_1))
                .setType(Type.HOURS_MINS)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.green_1))
                .setWheelItemTextSize(15)
                .build();
        mDialogAll.show(getSupportFragmentManager(), "1");
    }


    /**
     * Mirror of pickSignInTime for the sign-out time. The chosen time must be strictly later than
     * the paired sign-in label.
     */
    private void pickSignOutTime(String[] values, final TextView signInTextView, final TextView signOutTextView) {
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        Date d = new Date();
                        d.setTime(millseconds);
                        pickedSignOutHourMin = DateUtils2.formatDate(d, "HH:mm");
                        String time = today + " " + pickedSignOutHourMin;
                        Date date = DateUtils2.parseDate(time, "yyyy-MM-dd HH:mm");
                        signOutMillis = date.getTime();
                        String signInText = signInTextView.getText().toString();
                        if (!StringUtil.isEmpty(signInText) && !signInText.equals("请选择(必填)")) {
                            // The paired sign-in label is converted to today's millis and stored
                            // in signInMillis, which the sign-in picker also uses as its seed.
                            String signOutTime = today + " " + signInText;
                            Date date2 = DateUtils2.parseDate(signOutTime, "yyyy-MM-dd HH:mm");
                            signInMillis = date2.getTime();
                            if (signInMillis < signOutMillis) {
                                signOutTextView.setText(pickedSignOutHourMin);
                            } else {
                                // On rejection the sign-out label is left as it was, and the next
                                // picker opens at the current time.
                                signOutMillis = 0;
                                CommonUtils.showShortToast(activity, "签退时间必须大于签到时间");
                            }
                        } else {
                            signOutTextView.setText(pickedSignOutHourMin);
                        }

                    }
                }).setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("选择时间")
                .setCurrentMillseconds(signOutMillis == 0 ? System.currentTimeMillis() : signOutMillis)
                .setCyclic(true)
                .setThemeColor(getResources().getColor(R.color.green_1))
                .setType(Type.HOURS_MINS)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.green_1))
                .setWheelItemTextSize(15)
                .build();
        mDialogAll.show(getSupportFragmentManager(), "1");


    }

    /**
     * Receives results from the two selection screens. Code 100 updates the roles and their label;
     * code 101 updates the weekdays and their label. An empty or missing result clears the
     * selection and its joined field, so validateAndSubmit reports the item as missing.
     */
    @Override
    protected void onActivityResultData(int requestCode, Intent data, Bundle bundle) {
        super.onActivityResultData(requestCode, data, bundle);
        if (requestCode == 100) {
            if (bundle != null && bundle.getSerializable("select") != null) {
                selectedItems = (ArrayList<AddressListItemData>) bundle.getSerializable("select");
                // Joins the role names with commas for display. For example, names A and B show as
                // "A,B".
                if (!selectedItems.isEmpty()) {
                    String deptNames = null;
                    for (int i = 0; i < selectedItems.size(); i++) {
                        AddressListItemData item = selectedItems.get(i);
                        if (i == 0) {
                            deptNames = item.getName();
                        } else {
                            deptNames += "," + item.getName();
                        }
                    }
                    deptValue.setText(deptNames);
                } else {
                    // An empty returned list resets the label to the placeholder and clears
                    // deptIds. deptIds is rebuilt only on submit.
                    deptValue.setText("请选择(必填)");
                    if (selectedItems != null) {
                        selectedItems.clear();
                    }
                    deptIds = null;
                }
            } else {
                deptValue.setText("请选择(必填)");
                if (selectedItems != null) {
                    selectedItems.clear();
                }
                deptIds = null;
            }
        } else if (requestCode == 101) {
            if (bundle != null && bundle.getSerializable("selectWeeks") != null) {
                selectedWeeks = (ArrayList<Integer>) bundle.getSerializable("selectWeeks");
                if (!selectedWeeks.isEmpty()) {
                    ArrayList<String> displayWeeks = new ArrayList<>();
                    for (Integer i : selectedWeeks) {

                        String weekStr = DateUtils2.getChineseWeekdayShort(i % 7);
                        displayWeeks.add(weekStr);
                    }
                    String showWeekStr = StringUtil.join(displayWeeks, ",");
                    dateValue.setText(showWeekStr);
                } else {
                    dateValue.setText("请选择(必填)");
                    if (selectedWeeks != null) {
                        selectedWeeks.clear();
                    }
                    // Clearing dates makes validateAndSubmit's empty check fail until weekdays are
                    // chosen again.
                    dates = null;
                }
            } else {
                dateValue.setText("请选择(必填)");
                if (selectedWeeks != null) {
                    selectedWeeks.clear();
                }
                dates = null;
            }
        }
    }

    /**
     * Handles the add request's reply. Success shows a toast, returns RESULT_OK and closes the
     * screen; other outcomes show a failure toast and keep the form for another try.
     */
    private class AddCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            // A null response or body is treated as failure and returns early, after dismissing
            // the dialog itself.
            if (response == null || response.body() == null) {
                CommonUtils.showShortToast(activity, "添加失败");
                loadingDialog.dismiss();
                return;
            }
            AppData myData = response.body();
            if (myData != null) {
                // Only return code 10000 counts as success. Any other code keeps the user on the
                // form.
                if (myData.getRtnCode() == 10000) {
                    CommonUtils.showShortToast(activity, "添加成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    CommonUtils.showShortToast(activity, "添加失败");
                }

            } else {
                CommonUtils.showShortToast(activity, "添加失败");
            }
            // Dismisses the loading dialog on every path that did not return early, including
            // after finish.
            loadingDialog.dismiss();
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "添加失败");
            loadingDialog.dismiss();
        }
    }


}

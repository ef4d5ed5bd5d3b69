/*
 * Lets staff view and edit a school's student swipe-card attendance settings: four daily time
 * windows (morning enter, morning leave, afternoon enter, afternoon leave), a swipe interval in
 * seconds and a show-student-number switch. initData fixes today's allowed time bounds, shows a
 * blocking dialog and requests the saved config, which LoadConfigCallback hands to bindConfig to
 * fill the fields and labels. Each row opens a child page with startActivityForResult, and
 * onActivityResultData writes the returned values back into the same fields and labels. The save
 * button runs checkInput, which calls saveConfig only when every check passes; SaveConfigCallback
 * closes the page on success.
 */
package com.telvorix.educationinformation.activity.officework;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.Studentattendanceconfig;
import com.telvorix.educationinformation.bean.data.StuConfigAppData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 描述: 学生考勤设置页
 */
public class AttendanceStudentConfigActivity extends BaseBussActivity {

    /**
     * Shared by the load and save requests: it is shown before each request and dismissed by
     * LoadConfigCallback or SaveConfigCallback.
     */
    private Dialog loadingDialog;

    //当前日期
    private String currentDate;
    //上午入校时间下限
    private long morningEnterMin;
    //上午入校时间上限
    private long morningEnterMax;
    //上午离校时间下限
    private long morningLeaveMin;
    //上午离校时间上限
    private long morningLeaveMax;
    //下午入校时间下限
    private long afternoonEnterMin;
    //下午入校时间上限
    private long afternoonEnterMax;
    //下午离校时间下限
    private long afternoonLeaveMin;
    //下午离校时间上限
    private long afternoonLeaveMax;

    //入校View
    private RelativeLayout enterLayout;
    //离校View
    private RelativeLayout leaveLayout;
    //刷卡间隔View
    private RelativeLayout splitLayout;

    //打卡间隔显示控件
    private TextView tvSplitValue;
    //入校时间显示控件
    private TextView tvEnterTime;
    //离校时间显示控件
    private TextView tvLeaveTime;

    //上午入校开始时间
    private String morningEnterStart;
    //上午入校结束时间
    private String morningEnterEnd;
    //上午离校开始时间
    private String morningLeaveStart;
    //上午离校结束时间
    private String morningLeaveEnd;
    //下午入校开始时间
    private String afternoonEnterStart;
    //下午入校结束时间
    private String afternoonEnterEnd;
    //下午离校开始时间
    private String afternoonLeaveStart;
    //下午离校结束时间
    private String afternoonLeaveEnd;

    //打卡间隔
    private Integer cardInterval = 2;
    //打卡方式
    private Integer cardType = 1;
    //状态
    private Integer status = 1;

    //下午入校View
    private RelativeLayout pmEnterLayout;
    //下午离校View
    private RelativeLayout pmLeaveLayout;
    //下午入校时间显示控件
    private TextView tvPmEnterTime;
    //下午离校时间显示控件
    private TextView tvPmLeaveTime;

    //是否显示学生号码开关
    private ToggleButton stuNumSwitch;
    //是否显示学生号码View
    private RelativeLayout stuNumLayout;
    //是否显示学生号码
    private Integer showStuNum;
    /**
     * The first record of the list returned by the server, kept by bindConfig as the source of the
     * initial field values.
     */
    private Studentattendanceconfig studentConfig;

    /**
     * Layout and title-bar setup; it must run before findViews so that the view lookups below can
     * find their ids.
     */
    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_attendance_student_config);
        activity = this;
        setShowTitleBar(true);
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
        enterLayout = (RelativeLayout) findViewById(R.id.club_sub_safetransport_enter);
        leaveLayout = (RelativeLayout) findViewById(R.id.club_sub_safetransport_leave);
        splitLayout = (RelativeLayout) findViewById(R.id.club_sub_safetransport_split);
        tvEnterTime = (TextView) findViewById(R.id.club_sub_safetransport_enter_time);
        tvLeaveTime = (TextView) findViewById(R.id.club_sub_safetransport_leave_time);
        tvSplitValue = (TextView) findViewById(R.id.club_sub_safetransport_split_value);
        stuNumSwitch = (ToggleButton) findViewById(R.id.club_sub_safetransport_stu_switch);
        stuNumLayout = (RelativeLayout) findViewById(R.id.club_sub_safetransport_stu);
        pmEnterLayout = (RelativeLayout) findViewById(R.id.club_sub_safetransport_pm_enter);
        pmLeaveLayout = (RelativeLayout) findViewById(R.id.club_sub_safetransport_pm_leave);
        tvPmEnterTime = (TextView) findViewById(R.id.club_sub_safetransport_pm_enter_time);
        tvPmLeaveTime = (TextView) findViewById(R.id.club_sub_safetransport_pm_leave_time);
    }

    /**
     * The bounds below are epoch milliseconds for today's date. Each HH:mm window is later parsed
     * against the same date, so comparing the longs compares clock times. For example,
     * morningEnterMax is today at 11:59, so a morning enter end of 12:00 fails the range check.
     */
    @Override
    public void initData() {
        super.initData();
        titleText.setText("设置");
        currentDate = DateUtils2.formatDate(new Date(), "yyyy-MM-dd");

        // Morning windows may start from 00:00. Morning enter must end by 11:59 and morning leave
        // by 12:59, while both afternoon windows run from 13:00 to 23:59.
        morningEnterMin = DateUtils2.parseDate(currentDate + " " + "00:00", "yyyy-MM-dd HH:mm").getTime();
        morningEnterMax = DateUtils2.parseDate(currentDate + " " + "11:59", "yyyy-MM-dd HH:mm").getTime();

        morningLeaveMin = DateUtils2.parseDate(currentDate + " " + "00:00", "yyyy-MM-dd HH:mm").getTime();
        morningLeaveMax = DateUtils2.parseDate(currentDate + " " + "12:59", "yyyy-MM-dd HH:mm").getTime();

        afternoonEnterMin = DateUtils2.parseDate(currentDate + " " + "13:00", "yyyy-MM-dd HH:mm").getTime();
        afternoonEnterMax = DateUtils2.parseDate(currentDate + " " + "23:59", "yyyy-MM-dd HH:mm").getTime();

        afternoonLeaveMin = DateUtils2.parseDate(currentDate + " " + "13:00", "yyyy-MM-dd HH:mm").getTime();
        afternoonLeaveMax = DateUtils2.parseDate(currentDate + " " + "23:59", "yyyy-MM-dd HH:mm").getTime();

        // Defaults for the two windows that checkInput always needs, so they hold values even if
        // loading fails. The morning leave and afternoon enter fields stay null until bindConfig
        // or a picker result sets them.
        morningEnterStart = "00:00";
        morningEnterEnd = "11:59";

        afternoonLeaveStart = "13:00";
        afternoonLeaveEnd = "23:59";

        // The dialog cannot be cancelled by the user, so the page stays blocked until a load
        // callback dismisses it.
        loadingDialog = CommonUtils.createTaskDialog(this, "请稍候...");
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        rightButtonText.setText("保存");
        rightButtonText.setVisibility(View.VISIBLE);
        // Asynchronous call; the fields above keep their defaults until the response reaches
        // bindConfig.
        loadConfig();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        stuNumSwitch.setOnCheckedChangeListener(stuSwitchListener);
        enterLayout.setOnClickListener(clickListener);
        leaveLayout.setOnClickListener(clickListener);
        splitLayout.setOnClickListener(clickListener);
        rightButtonText.setOnClickListener(clickListener);
        pmEnterLayout.setOnClickListener(clickListener);
        pmLeaveLayout.setOnClickListener(clickListener);
    }

    /**
     * Keeps showStuNum at 1 when the switch is on and 0 when it is off. It also fires when
     * bindConfig sets the switch to a state that differs from the current one.
     */
    private CompoundButton.OnCheckedChangeListener stuSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.club_sub_safetransport_stu_switch:
                    if (isChecked) {
                        showStuNum = 1;
                    } else {
                        showStuNum = 0;
                    }
                    break;
            }
        }
    };

    /**
     * Type selects the window: 0 is morning enter, 1 morning leave, 2 afternoon enter and 3
     * afternoon leave. The current start and end go along as extras. The picker must return the
     * same type in its result bundle so that onActivityResultData under request code 1000 updates
     * the matching pair.
     */
    private void openTimePicker(int type) {
        Intent intent = new Intent(activity, AttendanceStudentConfigTimeActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("currentDate", currentDate);
        switch (type) {
            case 0:
                intent.putExtra("start", morningEnterStart);
                intent.putExtra("end", morningEnterEnd);
                break;
            case 1:
                intent.putExtra("start", morningLeaveStart);
                intent.putExtra("end", morningLeaveEnd);
                break;
            case 2:
                intent.putExtra("start", afternoonEnterStart);
                intent.putExtra("end", afternoonEnterEnd);
                break;
            case 3:
                intent.putExtra("start", afternoonLeaveStart);
                intent.putExtra("end", afternoonLeaveEnd);
                break;
            default:
                break;
        }
        startActivityForResult(intent, 1000);
        transitionForward();
    }

    /**
     * Checks the windows in a fixed order and stops at the first failure with a toast. Morning
     * enter and afternoon leave are required. Morning leave and afternoon enter are optional but
     * must be set together. Every window must have start before end and lie within its bounds, and
     * the set windows must follow one another in time. saveConfig runs only on the two success
     * paths.
     */
    private void checkInput() {
        // Emptiness is judged from the label text rather than the string fields. bindConfig and
        // onActivityResultData clear a label whenever either end of its window is empty, so an
        // empty label means the window is unset.
        if (!StringUtil.isEmpty(tvEnterTime.getText().toString())) {
            long tmpMorningEnterStart = DateUtils2.parseDate(currentDate + " " + morningEnterStart, "yyyy-MM-dd HH:mm").getTime();
            long tmpMorningEnterEnd = DateUtils2.parseDate(currentDate + " " + morningEnterEnd, "yyyy-MM-dd HH:mm").getTime();
            // The comparison is strict, so a window such as 08:00-08:00 is rejected.
            if (tmpMorningEnterStart < tmpMorningEnterEnd) {
                if (tmpMorningEnterStart >= morningEnterMin && tmpMorningEnterStart <= morningEnterMax && tmpMorningEnterEnd <= morningEnterMax && tmpMorningEnterEnd >= morningEnterMin) {
                    if (StringUtil.isEmpty(tvPmLeaveTime.getText().toString())) {
                        CommonUtils.showShortToast(activity, "下午离校时间不能为空");
                        return ;
                    }

                    long tmpAfternoonLeaveStart = DateUtils2.parseDate(currentDate + " " + afternoonLeaveStart, "yyyy-MM-dd HH:mm").getTime();
                    long tmpAfternoonLeaveEnd = DateUtils2.parseDate(currentDate + " " + afternoonLeaveEnd, "yyyy-MM-dd HH:mm").getTime();
                    if (tmpAfternoonLeaveStart < tmpAfternoonLeaveEnd) {
                        if (tmpAfternoonLeaveStart >= afternoonLeaveMin && tmpAfternoonLeaveStart <= afternoonLeaveMax && tmpAfternoonLeaveStart <= afternoonLeaveMax && tmpAfternoonLeaveEnd >= afternoonLeaveMin) {
                            // Both optional windows are set, so the full check runs. For example,
                            // 07:00-08:00, 11:30-12:30, 13:30-14:00 and 17:00-18:00 pass every
                            // range test and the ordering checks below (11:30 > 08:00, 13:30 >
                            // 12:30 and 14:00 < 17:00), so the config is saved.
                            if (!StringUtil.isEmpty(tvLeaveTime.getText().toString()) && !StringUtil.isEmpty(tvPmEnterTime.getText().toString())) {

                                long tmpMorningLeaveStart = DateUtils2.parseDate(currentDate + " " + morningLeaveStart, "yyyy-MM-dd HH:mm").getTime();
                                long tmpMorningLeaveEnd = DateUtils2.parseDate(currentDate + " " + morningLeaveEnd, "yyyy-MM-dd HH:mm").getTime();
                                long tmpAfternoonEnterStart = DateUtils2.parseDate(currentDate + " " + afternoonEnterStart, "yyyy-MM-dd HH:mm").getTime();
                                long tmpAfternoonEnterEnd = DateUtils2.parseDate(currentDate + " " + afternoonEnterEnd, "yyyy-MM-dd HH:mm").getTime();
                                if (tmpMorningLeaveStart < tmpMorningLeaveEnd) {
                                    if (tmpMorningLeaveStart >= morningLeaveMin && tmpMorningLeaveStart <= morningLeaveMax && tmpMorningLeaveEnd <= morningLeaveMax && tmpMorningLeaveEnd >= morningLeaveMin) {

                                        if (tmpAfternoonEnterStart < tmpAfternoonEnterEnd) {
                                            if (tmpAfternoonEnterStart >= afternoonLeaveMin && tmpAfternoonEnterStart <= afternoonLeaveMax && tmpAfternoonEnterEnd <= afternoonEnterMax && tmpAfternoonEnterEnd >= afternoonEnterMin) {

                                                // These three tests chain the four windows in time.
                                                // Each window must begin after the previous one
                                                // ends, so touching windows such as 08:00 and 08:00
                                                // are refused.
                                                if (tmpMorningLeaveStart > tmpMorningEnterEnd) {
                                                    if (tmpAfternoonEnterStart > tmpMorningLeaveEnd) {
                                                        if (tmpAfternoonEnterEnd < tmpAfternoonLeaveStart) {
                                                            // The dialog is shown again here and is dismissed by
                                                            // SaveConfigCallback.
                                                            loadingDialog.show();
                                                            saveConfig();
                                                        } else {
                                                            CommonUtils.showShortToast(activity, "下午离校开始时间必须大于下午入校结束时间！");
                                                        }
                                                    } else {
                                                        CommonUtils.showShortToast(activity, "下午入校开始时间必须大于上午离校结束时间！");
                                                    }
                                                } else {
                                                    CommonUtils.showShortToast(activity, "上午离校开始时间必须大于上午入校结束时间！");
                                                }
                                            } else {
                                                CommonUtils.showShortToast(activity, "下午入校时间应在13:00~23:59之间！");
                                            }
                                        } else {
                                            CommonUtils.showShortToast(activity, "下午入校开始时间必须大于入校结束时间！");
                                        }
                                    } else {
                                        CommonUtils.showShortToast(activity, "上午离校时间应在00:00~12:59之间！");
                                    }
                                } else {
                                    CommonUtils.showShortToast(activity, "上午离校开始时间必须大于离校结束时间！");
                                }
                            } else if (!StringUtil.isEmpty(tvLeaveTime.getText().toString()) || !StringUtil.isEmpty(tvPmEnterTime.getText().toString())) {
                                CommonUtils.showShortToast(activity, "上午离校、下午入校必须同时设置！");
                            } else {
                                // Neither optional window is set, so the only ordering rule is
                                // that morning enter ends before afternoon leave starts. For
                                // example, 07:00-08:00 with 17:00-18:00 passes.
                                if (tmpMorningEnterEnd < tmpAfternoonLeaveStart) {
                                    loadingDialog.show();
                                    saveConfig();
                                } else {
                                    CommonUtils.showShortToast(activity, "上午入校结束时间必须大于下午离校开始时间！");
                                }
                            }
                        } else {
                            CommonUtils.showShortToast(activity, "下午离校时间应在13:00~23:59之间！");
                        }
                    } else {
                        CommonUtils.showShortToast(activity, "下午离校开始时间必须大于离校结束时间！");
                    }
                } else {
                    CommonUtils.showShortToast(activity, "上午入校时间应在00:00~11:59之间！");
                }
            } else {
                CommonUtils.showShortToast(activity, "上午入校开始时间必须大于入校结束时间！");
            }
        } else {
            CommonUtils.showShortToast(activity, "上午入校时间不能为空");
        }
    }

    /**
     * A single handler for all rows and the save button, dispatched by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // This id is the title bar's right button (rightButtonText), which was set up as "保存"
                // in initData.
                case R.id.common_title_tv_btn:
                    checkInput();
                    break;
                case R.id.club_sub_safetransport_enter:
                    openTimePicker(0);
                    break;
                case R.id.club_sub_safetransport_leave:
                    openTimePicker(1);
                    break;
                case R.id.club_sub_safetransport_pm_enter:
                    openTimePicker(2);
                    break;
                case R.id.club_sub_safetransport_pm_leave:
                    openTimePicker(3);
                    break;
                case R.id.club_sub_safetransport_split:
                    // Opens the interval editor with the current value. Request code 1003 routes
                    // its result to the interval branch of onActivityResultData.
                    Intent intent = new Intent(activity, AttendanceStudentConfigSplitActivity.class);
                    intent.putExtra("cardInterval", cardInterval);
                    startActivityForResult(intent, 1003);
                    transitionForward();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Return code 10000 means success and passes the config list to bindConfig. Any other code
     * shows a toast and leaves the current defaults in place. When the response has a body, the
     * dialog is dismissed after either branch.
     */
    private class LoadConfigCallback extends AppResponseCallback<StuConfigAppData> {

        @Override
        public void handleResponse(Call<StuConfigAppData> call, Response<StuConfigAppData> response) {
            if (response != null && response.body() != null) {
                StuConfigAppData appData = response.body();
                if (appData != null) {
                    switch (appData.getRtnCode()) {
                        case 10000:
                            bindConfig(appData.getRtnData());
                            break;
                        default:
                            CommonUtils.showShortToast(activity, "获取配置失败");
                            break;
                    }
                } else {
                    CommonUtils.showShortToast(activity, "获取配置失败");
                }
                loadingDialog.dismiss();
            }
        }

        /**
         * Network or parse failure: the page is unblocked and keeps its defaults.
         */
        @Override
        public void handleFailure(Call<StuConfigAppData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "获取配置失败");
        }
    }

    /**
     * Return code 10000 closes the page. The toast still uses the activity as its context after
     * finish() has been called.
     */
    private class SaveConfigCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData appData = response.body();
                if (appData != null) {
                    switch (appData.getRtnCode()) {
                        case 10000:
                            // Closing only on success keeps the page open, with the user's edits,
                            // after a failed save so that they can retry.
                            finish();
                            CommonUtils.showShortToast(activity, "修改成功");
                            break;
                        default:
                            CommonUtils.showShortToast(activity, "修改失败");
                            break;
                    }
                } else {
                    CommonUtils.showShortToast(activity, "修改失败");
                }
                loadingDialog.dismiss();
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "修改失败");
        }
    }

    /**
     * schoolId is sent as a string in the query map.
     */
    private void loadConfig() {
        Map<String, String> params = new HashMap<>();
        params.put("schoolId", schoolId + "");
        retrofit.create(EducationApi.class).getStudentAttendanceConfig(params).enqueue(new LoadConfigCallback());
    }

    /**
     * Builds a new config object from the current fields instead of editing studentConfig. The
     * show-number flag is read from the switch's checked state at save time.
     */
    private void saveConfig() {
        Studentattendanceconfig config = new Studentattendanceconfig();
        config.setCardinterval(cardInterval);
        config.setIsshowstunum(stuNumSwitch.isChecked() ? 1 : 0);
        config.setOnecardbegintime(morningEnterStart);
        config.setOnecardendtime(morningEnterEnd);
        config.setTwocardbegintime(morningLeaveStart);
        config.setTwocardendtime(morningLeaveEnd);
        config.setPmonecardbegintime(afternoonEnterStart);
        config.setPmonecardendtime(afternoonEnterEnd);
        config.setPmtwocardbegintime(afternoonLeaveStart);
        config.setPmtwocardendtime(afternoonLeaveEnd);
        config.setSchoolid(schoolId);
        retrofit.create(EducationApi.class).saveStudentAttendanceConfig(config).enqueue(new SaveConfigCallback());
    }

    /**
     * Uses only the first record. Morning enter and afternoon leave fall back to defaults when
     * empty. Morning leave and afternoon enter are copied as they are and may stay empty, which
     * leaves their labels blank and marks them as unset for checkInput.
     */
    public void bindConfig(List<Studentattendanceconfig> configs) {
        if (configs != null && !configs.isEmpty()) {
            studentConfig = configs.get(0);
            // An empty server value gives "00:01"-"11:59", whereas initData's own default start is
            // "00:00".
            morningEnterStart = StringUtil.isEmpty(studentConfig.getOnecardbegintime()) ? "00:01" : studentConfig.getOnecardbegintime();
            morningEnterEnd = StringUtil.isEmpty(studentConfig.getOnecardendtime()) ? "11:59" : studentConfig.getOnecardendtime();

            morningLeaveStart = studentConfig.getTwocardbegintime();
            morningLeaveEnd = studentConfig.getTwocardendtime();
            afternoonEnterStart = studentConfig.getPmonecardbegintime();
            afternoonEnterEnd = studentConfig.getPmonecardendtime();

            afternoonLeaveStart = StringUtil.isEmpty(studentConfig.getPmtwocardbegintime()) ? "13:00" : studentConfig.getPmtwocardbegintime();
            afternoonLeaveEnd = StringUtil.isEmpty(studentConfig.getPmtwocardendtime()) ? "23:59" : studentConfig.getPmtwocardendtime();

            if (studentConfig.getCardinterval() != null) {
                cardInterval = studentConfig.getCardinterval();
            }
            if (studentConfig.getCardtype() != null) {
                cardType = studentConfig.getCardtype();
            }
            if (studentConfig.getStatus() != null) {
                status = studentConfig.getStatus();
            }
            // A missing flag is treated as 1, so the switch starts on.
            if (studentConfig.getIsshowstunum() != null) {
                showStuNum = studentConfig.getIsshowstunum();
            } else {
                showStuNum = 1;
            }

            if (showStuNum == 1) {
                stuNumSwitch.setChecked(true);
            } else {
                stuNumSwitch.setChecked(false);
            }
            // Labels use the "start-end" form, for example "07:00-08:00".
            tvEnterTime.setText(morningEnterStart + "-" + morningEnterEnd);
            if (!StringUtil.isEmpty(morningLeaveStart) && !StringUtil.isEmpty(morningLeaveEnd)) {
                tvLeaveTime.setText(morningLeaveStart + "-" + morningLeaveEnd);
            } else {
                tvLeaveTime.setText("");
            }
            if (!StringUtil.isEmpty(afternoonEnterStart) && !StringUtil.isEmpty(afternoonEnterEnd)) {
                tvPmEnterTime.setText(afternoonEnterStart + "-" + afternoonEnterEnd);
            } else {
                tvPmEnterTime.setText("");
            }
            tvPmLeaveTime.setText(afternoonLeaveStart + "-" + afternoonLeaveEnd);
            // The interval is shown with a seconds suffix, for example "2秒".
            tvSplitValue.setText(cardInterval + "秒");

        } else {
            // An empty or missing list keeps the defaults from initData.
            CommonUtils.showShortToast(activity, "获取配置失败");
        }
    }

    /**
     * Request 1000 returns from the time picker and request 1003 from the interval editor. Only
     * the fields and labels change here; nothing is saved until checkInput passes.
     */
    @Override
    protected void onActivityResultData(int requestCode, Intent data, Bundle bundle) {
        super.onActivityResultData(requestCode, data, bundle);
        switch (requestCode) {
            case 1000:
                //打卡时间返回
                if (bundle != null) {
                    // A missing type defaults to 0, so such a result updates the morning enter
                    // window.
                    int type = bundle.getInt("type", 0);
                    switch (type) {
                        case 0:
                            morningEnterStart = bundle.getString("start");
                            morningEnterEnd = bundle.getString("end");
                            // If either returned end is empty, the label is cleared, and
                            // checkInput then reports this required window as empty.
                            if (!StringUtil.isEmpty(morningEnterStart) && !StringUtil.isEmpty(morningEnterEnd)) {
                                tvEnterTime.setText(morningEnterStart + "-" + morningEnterEnd);
                            } else {
                                tvEnterTime.setText("");
                            }

                            break;
                        case 1:
                            morningLeaveStart = bundle.getString("start");
                            morningLeaveEnd = bundle.getString("end");
                            // An empty label here marks morning leave as unset, which checkInput
                            // accepts only if afternoon enter is unset too.
                            if (!StringUtil.isEmpty(morningLeaveStart) && !StringUtil.isEmpty(morningLeaveEnd)) {
                                tvLeaveTime.setText(morningLeaveStart + "-" + morningLeaveEnd);
                            } else {
                                tvLeaveTime.setText("");
                            }
                            break;
                        case 2:
                            afternoonEnterStart = bundle.getString("start");
                            afternoonEnterEnd = bundle.getString("end");
                            if (!StringUtil.isEmpty(afternoonEnterStart) && !StringUtil.isEmpty(afternoonEnterEnd)) {
                                tvPmEnterTime.setText(afternoonEnterStart + "-" + afternoonEnterEnd);
                            } else {
                                tvPmEnterTime.setText("");
                            }
                            break;
                        case 3:
                            afternoonLeaveStart = bundle.getString("start");
                            afternoonLeaveEnd = bundle.getString("end");
                            if (!StringUtil.isEmpty(afternoonLeaveStart) && !StringUtil.isEmpty(afternoonLeaveEnd)) {
                                tvPmLeaveTime.setText(afternoonLeaveStart + "-" + afternoonLeaveEnd);
                            } else {
                                tvPmLeaveTime.setText("");
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 1003:
                if (bundle != null) {
                    // AttendanceStudentConfigSplitActivity sets its result only after checking
                    // that the value is between 1 and 60, and the key defaults to 0 if it is
                    // missing.
                    cardInterval = bundle.getInt("cardInterval");
                    tvSplitValue.setText(cardInterval + "秒");
                }
                break;
        }
    }
}

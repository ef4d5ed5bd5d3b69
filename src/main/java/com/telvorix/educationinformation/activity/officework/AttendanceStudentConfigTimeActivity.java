/*
 * Lets the user pick a start and end time of day for one attendance window and hands them back to
 * the calling screen. initData reads the window type, a yyyy-MM-dd date and any existing HH:mm
 * times from the launching intent, and derives the allowed millisecond range for that date. Each
 * picker callback stores the chosen time both as text and as milliseconds on that same date, so
 * every comparison happens within one day. The title-bar button validates the pair against the
 * type's rules and, on success, finishes with RESULT_OK and a bundle holding start, end and type.
 */
package com.telvorix.educationinformation.activity.officework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.Date;

/**
 * @ClassName: AttendanceStudentConfigTimeActivity
 * @Description: (学生考勤时间段设置)
 */
public class AttendanceStudentConfigTimeActivity extends BaseBussActivity {

    private Button resetButton;
    private RelativeLayout startLayout, endLayout;
    private TextView startText, endText, noticeText;
    /**
     * startTime and endTime hold HH:mm text and may be null or empty; currentDate is the
     * yyyy-MM-dd prefix that every time is parsed with.
     */
    private String startTime, endTime, currentDate;
    /**
     * Zero in startMillis or endMillis means no time has been loaded or chosen; the two range
     * fields are the allowed window bounds on currentDate and stay zero for a type outside 0 to 3.
     */
    private long startMillis, endMillis, rangeStartMillis, rangeEndMillis;
    private int type;// 0、2--入校时间段，1、3--离校时间段

    @Override
    public void initLayout() {
        super.initLayout();
        // The views looked up in findViews come from this layout.
        setContentView(R.layout.sub_attendance_student_config_time);
        activity = this;
        setShowTitleBar(true);
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
        startLayout = (RelativeLayout) findViewById(R.id.club_sub_safetransport_start);
        endLayout = (RelativeLayout) findViewById(R.id.club_sub_safetransport_end);
        startText = (TextView) findViewById(R.id.club_sub_safetransport_start_text);
        endText = (TextView) findViewById(R.id.club_sub_safetransport_end_text);
        noticeText = (TextView) findViewById(R.id.club_sub_safetransport_notice);
        resetButton = (Button) findViewById(R.id.club_sub_safetransport_reset);
    }

    @Override
    public void initData() {
        super.initData();
        if (getIntent() != null) {
            // Type defaults to 0 when the extra is absent; a value outside 0 to 3 matches no case
            // below, leaving both range bounds at zero.
            type = getIntent().getIntExtra("type", 0);
            currentDate = getIntent().getStringExtra("currentDate");
            // Each case sets the title, the hint and the window bounds. Only types 1 and 2 show
            // the reset button, which matches the save rules that let just those two types be left
            // fully blank. Type 0 ends at 11:59 and type 1 at 12:59, while types 2 and 3 span
            // 13:00 to 23:59.
            switch (type) {
                case 0:
                    titleText.setText("入校时间段设置");
                    noticeText.setText("注：请在00:00~11:59进行选择");
                    // The bounds use the same pattern and date as the chosen times, so all of them
                    // are comparable millisecond values on one day.
                    rangeStartMillis = DateUtils2.parseDate(currentDate + " 00:00", "yyyy-MM-dd HH:mm").getTime();
                    rangeEndMillis = DateUtils2.parseDate(currentDate + " 11:59", "yyyy-MM-dd HH:mm").getTime();
                    break;
                case 1:
                    titleText.setText("离校时间段设置");
                    resetButton.setVisibility(View.VISIBLE);
                    noticeText.setText("注：请在00:00~12:59进行选择");
                    rangeStartMillis = DateUtils2.parseDate(currentDate + " 00:00", "yyyy-MM-dd HH:mm").getTime();
                    rangeEndMillis = DateUtils2.parseDate(currentDate + " 12:59", "yyyy-MM-dd HH:mm").getTime();
                    break;
                case 2:
                    titleText.setText("入校时间段设置");
                    resetButton.setVisibility(View.VISIBLE);
                    noticeText.setText("注：请在13:00~23:59进行选择");
                    rangeStartMillis = DateUtils2.parseDate(currentDate + " 13:00", "yyyy-MM-dd HH:mm").getTime();
                    rangeEndMillis = DateUtils2.parseDate(currentDate + " 23:59", "yyyy-MM-dd HH:mm").getTime();
                    break;
                case 3:
                    titleText.setText("离校时间段设置");
                    noticeText.setText("注：请在13:00~23:59进行选择");
                    rangeStartMillis = DateUtils2.parseDate(currentDate + " 13:00", "yyyy-MM-dd HH:mm").getTime();
                    rangeEndMillis = DateUtils2.parseDate(currentDate + " 23:59", "yyyy-MM-dd HH:mm").getTime();
                    break;
            }
            startTime = getIntent().getStringExtra("start");
            endTime = getIntent().getStringExtra("end");
            // An empty incoming time leaves its millis at zero, which makes its picker open at the
            // current time.
            if (!StringUtil.isEmpty(startTime)) {
                startMillis = DateUtils2.parseDate(currentDate + " " + startTime, "yyyy-MM-dd HH:mm").getTime();
            }
            if (!StringUtil.isEmpty(endTime)) {
                endMillis = DateUtils2.parseDate(currentDate + " " + endTime, "yyyy-MM-dd HH:mm").getTime();
            }
            // The raw extras are displayed, so a missing time shows as blank.
            startText.setText(startTime);
            endText.setText(endTime);
            // The title-bar text button is labelled as save and shown; its clicks go to the shared
            // listener registered below.
            rightButtonText.setText("保存");
            rightButtonText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // One listener serves all four views and dispatches on the clicked view's id.
        startLayout.setOnClickListener(clickListener);
        endLayout.setOnClickListener(clickListener);
        resetButton.setOnClickListener(clickListener);
        rightButtonText.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.club_sub_safetransport_start:
                    new TimePickerDialog.Builder()
                            .setCallBack(new OnDateSetListener() {
                                @Override
                                public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                                    Date date = new Date();
                                    date.setTime(millseconds);
                                    startTime = DateUtils2.formatDate(date, "HH:mm");
                                    String datetime = currentDate + " " + startTime;
                                    startMillis = DateUtils2.parseDate(datetime, "yyyy-MM-dd HH:mm").getTime();
                                    startText.setText(startTime);
                                }
                            })
                            .setCancelStringId("取消").setSureStringId("确定").setTitleStringId("选择时间")
                            .setCurrentMillseconds(startMillis == 0 ? System.currentTimeMillis() : startMillis)
                            .setCyclic(true).setThemeColor(getResources().getColor(R.color.green_1))
                            .setType(Type.HOURS_MINS).setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                            .setWheelItemTextSelectorColor(getResources().getColor(R.color.green_1)).setWheelItemTextSize(15)
                            .build().show(getSupportFragmentManager(), "1");
                    break;
                case R.id.club_sub_safetransport_end:
                    new TimePickerDialog.Builder()
                            .setCallBack(new OnDateSetListener() {
                                @Override
                                public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                                    Date date = new Date();
                                    date.setTime(millseconds);
                                    // The value stored here is overwritten by the same-day reparse
                                    // below, as in the start callback.
                                    endMillis = millseconds;
                                    endTime = DateUtils2.formatDate(date, "HH:mm");
                                    String datetime = currentDate + " " + endTime;
                                    endMillis = DateUtils2.parseDate(datetime, "yyyy-MM-dd HH:mm").getTime();
                                    endText.setText(endTime);
                                }
                            })
                            .setCancelStringId("取消").setSureStringId("确定").setTitleStringId("选择时间")
                            .setCyclic(true).setCurrentMillseconds(endMillis == 0 ? System.currentTimeMillis() : endMillis)
                            .setThemeColor(getResources().getColor(R.color.green_1))
                            .setType(Type.HOURS_MINS).setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                            .setWheelItemTextSelectorColor(getResources().getColor(R.color.green_1)).setWheelItemTextSize(15)
                            .build().show(getSupportFragmentManager(), "2");
                    break;
                // Zero and empty values let types 1 and 2 save an empty window; types 0 and 3 then
                // refuse to save until both times are set again.
                case R.id.club_sub_safetransport_reset:
                    startMillis = 0;
                    endMillis = 0;
                    startTime = "";
                    endTime = "";
                    startText.setText("");
                    endText.setText("");
                    break;
                case R.id.common_title_tv_btn:
                    // validate turns true only when the type's required-fields rule passes;
                    // otherwise a toast is shown and nothing else happens.
                    boolean validate = false;
                    switch (type) {
                        // Types 0 and 3 require both times.
                        case 0:
                        case 3:
                            if (StringUtil.isEmpty(startTime) || StringUtil.isEmpty(endTime)) {
                                CommonUtils.showShortToast(activity, "开始时间或结束时间不能为空");
                            } else {
                                validate = true;
                            }
                            break;
                        // Types 1 and 2 accept both set or both empty and reject only a
                        // half-filled pair.
                        case 1:
                        case 2:
                            if ((!StringUtil.isEmpty(startTime) && !StringUtil.isEmpty(endTime))
                                    || (StringUtil.isEmpty(startTime) && StringUtil.isEmpty(endTime))) {
                                validate = true;
                            } else {
                                CommonUtils.showShortToast(activity, "开始时间或结束时间必须同时设置或者同时不设置");
                            }
                            break;
                    }
                    if (validate) {
                        // A fully empty pair for types 1 and 2 skips the order and range checks
                        // and returns whatever empty values startTime and endTime hold, together
                        // with the type.
                        if ((type == 1 || type == 2) && StringUtil.isEmpty(startTime) && StringUtil.isEmpty(endTime)) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("start", startTime);
                            bundle.putString("end", endTime);
                            bundle.putInt("type", type);
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                            return;
                        }
                        // Equal times fail as well: start 08:00 and end 08:00 give equal millis
                        // and show the message for arrival types 0 and 2, or the departure message
                        // for any other type.
                        if (startMillis >= endMillis) {
                            if (type == 0 || type == 2) {
                                CommonUtils.showShortToast(activity, "入校开始时间必须小于入校结束时间！");
                            } else {
                                CommonUtils.showShortToast(activity, "离校开始时间必须小于离校结束时间！");
                            }
                            return;
                        }
                        boolean flag = false;
                        // Types 0 and 1 are checked only against the upper bound: start must lie
                        // strictly before it and end at or before it. Example for type 0: 11:00 to
                        // 11:59 passes, while an end of 12:10 exceeds 11:59 and fails.
                        if (type == 0 || type == 1) {
                            if (startMillis >= rangeEndMillis || endMillis > rangeEndMillis) {
                                CommonUtils.showShortToast(activity, "请选择有效的时间范围");
                            } else {
                                flag = true;
                            }
                        } else {
                            // Types 2 and 3 need start in [rangeStart, rangeEnd) and end in
                            // (rangeStart, rangeEnd]. Example: a start of 12:30 lies before 13:00
                            // and fails, while 13:00 to 23:59 passes.
                            if (rangeStartMillis <= startMillis && startMillis < rangeEndMillis
                                    && rangeStartMillis < endMillis && endMillis <= rangeEndMillis) {
                                flag = true;
                            } else {
                                CommonUtils.showShortToast(activity, "请选择有效的时间范围");
                            }
                        }
                        if (flag) {
                            // The result uses the same keys as the empty case, so the caller reads
                            // one format: start and end as HH:mm plus the unchanged type. When any
                            // check fails, the activity stays open with only a toast.
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("start", startTime);
                            bundle.putString("end", endTime);
                            bundle.putInt("type", type);
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                    break;
            }
        }
    };

}

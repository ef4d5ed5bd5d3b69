/*
 * Collects a leave request and submits it to the server. Leave type comes from a popup, start and
 * end times from wheel pickers, and the approver from SelectApprovalActivity, whose result arrives
 * through request code 100; the days field is typed by hand or filled from the chosen time span.
 * The title bar's right button checks that every field is filled, that start is before end and
 * that days lie between 0 and 1000, then shows a progress dialog and sends an ApplyAttendanceForm
 * through Retrofit. ApplyCallback dismisses that dialog on every path and closes the screen with
 * RESULT_OK when the return code is 10000.
 */
package com.telvorix.educationinformation.activity.officework;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.data.ApplyAttendanceForm;
import com.telvorix.educationinformation.bean.data.Approvalstatus;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Class：请假
 */

public class LeaveActivity extends BaseBussActivity {

    private LinearLayout objectLayout;
    private LinearLayout timeLayout, endTimeLayout, peopleLayout;
    private TextView leaveTypeText, startTimeText, endTimeText, approverText;
    private EditText daysEdit, remarkEdit;


    /**
     * Formatted as "yyyy-MM-dd HH:mm" by the pickers; these strings, not the millisecond values,
     * are what submitLeave sends.
     */
    private String startTime, endTime;
    /**
     * One-based index of the chosen entry in the leave type popup: the first entry gives 1 and the
     * eighth gives 8.
     */
    private int leaveType;
    /**
     * Raw picker times that drive the ordering checks; an endMillis of 0 means no end time has
     * been picked yet, and the start picker relies on that.
     */
    private long startMillis, endMillis;
    /**
     * Set from the days field in submitLeave so that ApplyCallback can choose its failure message
     * from it.
     */
    private float days;
    private Dialog progressDialog;

    /**
     * The single approver built in onActivityResultData; submitLeave sends it as a one-element
     * list.
     */
    private Approvalstatus mApprovalStatus;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_leave);
        setAutoInitToast(false);
        setShowTitleBar(true);
    }

    @Override
    public void findViews() {
        super.findViews();
        objectLayout = (LinearLayout) findViewById(R.id.fm_sub_finance_account_income_object);
        timeLayout = (LinearLayout) findViewById(R.id.fm_sub_finance_account_income_time);
        endTimeLayout = (LinearLayout) findViewById(R.id.fm_sub_finance_account_income_endtime);
        peopleLayout = (LinearLayout) findViewById(R.id.fm_sub_finance_account_income_people);
        leaveTypeText = (TextView) findViewById(R.id.fm_sub_finance_account_income_object_value);
        startTimeText = (TextView) findViewById(R.id.fm_sub_finance_account_income_object_time);
        endTimeText = (TextView) findViewById(R.id.fm_sub_finance_account_income_object_endtime);
        approverText = (TextView) findViewById(R.id.fm_sub_finance_account_income_object_people);
        daysEdit = (EditText) findViewById(R.id.fm_sub_finance_account_income_edit);
        remarkEdit = (EditText) findViewById(R.id.fm_sub_finance_account_income_remark);
    }

    @Override
    public void initData() {
        super.initData();
        // Turning off single-line mode and horizontal scrolling lets the reason text wrap over
        // several lines.
        remarkEdit.setSingleLine(false);
        remarkEdit.setHorizontallyScrolling(false);
        // Shown just before submitting and dismissed in every branch of ApplyCallback; taps
        // outside it do not close it while the request runs.
        progressDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        progressDialog.setCanceledOnTouchOutside(false);
        titleText.setText("请假");
        titleText.setTextColor(Color.BLACK);
        rightButton.setText("提交");
        rightButton.setVisibility(View.VISIBLE);
        leftButton.setText("取消");
        leftButton.setVisibility(View.VISIBLE);
        leftImage.setVisibility(View.GONE);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        rightButton.setOnClickListener(clickListener);
        leftButton.setOnClickListener(clickListener);
        objectLayout.setOnClickListener(clickListener);
        timeLayout.setOnClickListener(clickListener);
        endTimeLayout.setOnClickListener(clickListener);
        peopleLayout.setOnClickListener(clickListener);
        // Limits the days field to at most one digit after the decimal point and clears a lone
        // ".".
        daysEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String st = editable.toString();
                if (st.equals(".")) {
                    editable.clear();
                } else {
                    // A result of -1 (no dot) or 0 (dot first, as in ".5") returns early, so such
                    // input is left unchanged.
                    int posDot = st.indexOf(".");
                    if (posDot <= 0) return;
                    // Counts the characters after the dot and deletes the second one. For "2.55":
                    // posDot=1, 4-1-1=2>1, so the character at index 3 is removed, leaving "2.5";
                    // it removes one character per edit, which covers typing one digit at a time.
                    if (st.length() - posDot - 1 > 1) {
                        editable.delete(posDot + 2, posDot + 3);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResultData(int requestCode, Intent data, Bundle bundle) {
        super.onActivityResultData(requestCode, data, bundle);
        // Matches the request code used when the approver row starts SelectApprovalActivity; the
        // "bean" extra carries the chosen AddressListItemData.
        if (requestCode == 100 && bundle.getSerializable("bean") != null) {
            AddressListItemData mAddressItem = (AddressListItemData) bundle.getSerializable("bean");
            mApprovalStatus = new Approvalstatus();
            mApprovalStatus.setApprovalerid(mAddressItem.getItemId());
            mApprovalStatus.setApprovaler(mAddressItem.getName());
            // The approver is given sort 1 because it is the only entry in the approval list.
            mApprovalStatus.setSort(1);
            // Setting this text is what lets the submit check pass, since that check only looks at
            // the approver label.
            approverText.setText(StringUtil.isEmpty(mAddressItem.getName()) ? "" : mAddressItem.getName());
        }
    }

    /**
     * A single listener routes taps from the title bar buttons and the four selector rows by view
     * id; the picker and popup helpers live inside it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.common_title_tv_btn:
                    // The check reads the displayed texts rather than the fields behind them, so a
                    // time label cleared by a picker blocks submission even though its millisecond
                    // value is still stored.
                    if (!TextUtils.isEmpty(leaveTypeText.getText())
                            && !TextUtils.isEmpty(startTimeText.getText())
                            && !TextUtils.isEmpty(endTimeText.getText())
                            && !TextUtils.isEmpty(remarkEdit.getText())
                            && !TextUtils.isEmpty(daysEdit.getText())
                            && !TextUtils.isEmpty(approverText.getText())) {
                        // Checked again here because the start picker can store a startMillis that
                        // is not before endMillis.
                        if (startMillis >= endMillis) {
                            CommonUtils.showShortToast(activity, "开始时间要早于结束时间哦");
                            return;
                        }
                        // Accepted values are 0 < num < 1000; 0.5 goes on to submit, 0 and 1000
                        // each get their own message.
                        float num = Float.parseFloat(daysEdit.getText().toString());
                        if (num <= 0) {
                            CommonUtils.showShortToast(activity, "请假天数不能为0天");
                        } else if (num > 0 && num < 1000) {
                            progressDialog.show();
                            submitLeave();
                        } else {
                            CommonUtils.showShortToast(activity, "请假天数不能超过1000天");
                        }
                    } else {
                        CommonUtils.showShortToast(activity, "您有未填写或选择的项");
                    }
                    break;
                // Closes the screen without a result; transitionBack runs after finish.
                case R.id.common_title_left_btn:
                    LeaveActivity.this.finish();
                    transitionBack();
                    break;
                case R.id.fm_sub_finance_account_income_object:
                    showLeaveTypeDialog();
                    break;
                case R.id.fm_sub_finance_account_income_time:
                    showStartTimePicker();
                    break;
                case R.id.fm_sub_finance_account_income_endtime:
                    // The end picker opens only after a start time is shown, so calculateLeaveDays
                    // always has a start to compare against.
                    if (TextUtils.isEmpty(startTimeText.getText().toString().trim())) {
                        CommonUtils.showShortToast(activity, "请先选择开始时间");
                    } else {
                        showEndTimePicker();
                    }
                    break;
                case R.id.fm_sub_finance_account_income_people:
                    Intent intent = new Intent(activity, SelectApprovalActivity.class);
                    startActivityForResult(intent, 100);
                    break;
                default:
                    break;
            }
        }

        // Picker limited to month, day, hour and minute, starting at the current time; the year
        // used is whatever the picker puts into the millisecond value.
        private void showStartTimePicker() {
            new TimePickerDialog.Builder()
                    .setCallBack(new com.jzxiang.pickerview.listener.OnDateSetListener() {
                        @Override
                        public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                            Date dt = new Date();
                            dt.setTime(millseconds);
                            startTime = DateUtils2.formatDate(dt, "yyyy-MM-dd HH:mm");
                            startTimeText.setText(startTime);
                            startMillis = dt.getTime();
                            // If an end time already exists and the new start is not before it,
                            // the label is cleared and the days field is left as it was; with no
                            // end time yet, only the label is set.
                            if (endMillis != 0 && startMillis - endMillis >= 0) {
                                CommonUtils.showShortToast(activity, "开始时间要早于结束时间哦");
                                startTimeText.setText("");
                            } else if (endMillis != 0 && (startMillis - endMillis) < 0) {
                                startTimeText.setText(startTime);
                                calculateLeaveDays();
                            }
                        }
                    })
                    .setCancelStringId("取消")
                    .setSureStringId("确定")
                    .setTitleStringId("选择时间")
                    .setYearText(" 年")
                    .setMonthText(" 月")
                    .setDayText(" 日")
                    .setHourText(" 时")
                    .setMinuteText(" 分")
                    .setCyclic(true)
                    .setCurrentMillseconds(System.currentTimeMillis())
                    .setThemeColor(getResources().getColor(R.color.green_1))
                    .setType(Type.MONTH_DAY_HOUR_MIN)
                    .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                    .setWheelItemTextSelectorColor(getResources().getColor(R.color.green_1))
                    .setWheelItemTextSize(14)
                    .build()
                    .show(getSupportFragmentManager(), "1");
        }

        // Every pick updates endMillis and recomputes the days field, which is cleared if the end
        // is not after the start.
        private void showEndTimePicker() {
            new TimePickerDialog.Builder()
                    .setCallBack(new com.jzxiang.pickerview.listener.OnDateSetListener() {
                        @Override
                        public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                            Date dt = new Date();
                            dt.setTime(millseconds);
                            endTime = DateUtils2.formatDate(dt, "yyyy-MM-dd HH:mm");
                            endTimeText.setText(endTime);
                            endMillis = dt.getTime();
                            calculateLeaveDays();
                        }
                    })
                    .setCancelStringId("取消")
                    .setSureStringId("确定")
                    .setTitleStringId("选择时间")
                    .setYearText(" 年")
                    .setMonthText(" 月")
                    .setDayText(" 日")
                    .setHourText(" 时")
                    .setMinuteText(" 分")
                    .setCyclic(true)
                    .setCurrentMillseconds(System.currentTimeMillis())
                    .setThemeColor(getResources().getColor(R.color.green_1))
                    .setType(Type.MONTH_DAY_HOUR_MIN)
                    .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                    .setWheelItemTextSelectorColor(getResources().getColor(R.color.green_1))
                    .setWheelItemTextSize(14)
                    .build()
                    .show(getSupportFragmentManager(), "1");
        }

        // Turns the gap between start and end into days in half-day steps, counting whole hours
        // only.
        private void calculateLeaveDays() {
            if (startMillis >= endMillis) {
                CommonUtils.showShortToast(activity, "开始时间要早于结束时间哦");
                daysEdit.setText("");
            } else {
                long diff = endMillis - startMillis;
                Log.e("LeaveActivity", "时间差： " + diff);
                // Integer division drops leftover minutes: a 30-minute gap gives 0 hours and a
                // result of 0.0, which the submit check then rejects.
                int diffHours = (int) (diff / (1000 * 60 * 60));
                double day1 = 0;
                // Whole 24-hour blocks add one day each; the remaining hours are rounded below.
                day1 += (diffHours / 24);
                diffHours = diffHours % 24;
                // Remainders of 1 to 4 hours add half a day and 5 to 23 hours add a whole day.
                // Example: 09:00 to 14:00 the next day is 29 hours, which is 1 day plus 5 hours,
                // giving 2.0; 3 hours alone gives 0.5.
                if (diffHours <= 4 && diffHours > 0) { //一天的一半
                    day1 += 0.5;
                } else if (diffHours > 4) {
                    day1 += 1;
                }
                daysEdit.setText(String.valueOf(day1));
            }
        }

        // Leave types are fixed in this order; their positions set leaveType, so reordering the
        // list changes the numbers sent to the server.
        private void showLeaveTypeDialog() {
            final ArrayList<String> items = new ArrayList<>();
            items.add("事假");
            items.add("产假");
            items.add("年假");
            items.add("调休");
            items.add("丧假");
            items.add("婚假");
            items.add("病假");
            items.add("护理假");
            StringPopup stringPopup = new StringPopup(activity, items);
            // Shown before its listener is set; the listener is only called when the user picks an
            // entry later on.
            stringPopup.showAtLocation(leaveTypeText, Gravity.BOTTOM, 0, 0);
            stringPopup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
                @Override
                public void onSelected(ArrayList<String> objects, int position) {
                    leaveType = position + 1;
                    leaveTypeText.setText(items.get(position));
                }
            });
        }
    };

    /**
     * Builds the request from the screen state; called only after the click checks pass and the
     * progress dialog is shown.
     */
    protected void submitLeave() {
        // Parsed again here and kept in the days field of the activity for ApplyCallback.
        days = Float.parseFloat(daysEdit.getText().toString());
        String remark = remarkEdit.getText().toString();
        ApplyAttendanceForm mApplyAttendanceForm = new ApplyAttendanceForm();
        mApplyAttendanceForm.setLeavetype(leaveType);
        mApplyAttendanceForm.setAttBeginTime(startTime);;
        mApplyAttendanceForm.setAttEndTime(endTime);;
        mApplyAttendanceForm.setDays(days);
        // Every "€" character is stripped from the reason text before it is sent.
        mApplyAttendanceForm.setReason(remark.replaceAll("€", ""));
        mApplyAttendanceForm.setSchoolid(schoolId);
        mApplyAttendanceForm.setLoginId(teacherData.getUsersid());
        mApplyAttendanceForm.setApplyerid(teacherData.getTeacherid());
        List<Approvalstatus> mApprovalStatusLists = new ArrayList<Approvalstatus>();
        mApprovalStatusLists.add(mApprovalStatus);
        // The approval id is read from the approver record built in onActivityResultData.
        mApplyAttendanceForm.setApprovalid(mApprovalStatus.getApprovalid());
        mApplyAttendanceForm.setApprovalers(mApprovalStatusLists);
        retrofit.create(EducationApi.class).saveAttendanceApply(mApplyAttendanceForm)
                .enqueue(new ApplyCallback());
    }

    /**
     * Handles the save response on the Retrofit callback and turns it into a toast and, on
     * success, a closed screen.
     */
    private class ApplyCallback extends AppResponseCallback<AppData> {
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            // A missing response or body counts as a failure; the dialog is dismissed here because
            // this path returns before the shared dismiss below.
            if (response == null || response.body() == null) {
                progressDialog.dismiss();
                CommonUtils.showShortToast(activity, "申请失败");
                return;
            }
            AppData data = response.body();
            progressDialog.dismiss();
            if (data != null) {
                // 10000 is the only return code treated as success; the form labels and saved
                // times are reset before the screen finishes with RESULT_OK.
                if (data.getRtnCode() == 10000) {
                    leaveTypeText.setText("");
                    startTimeText.setText("");
                    endTimeText.setText("");
                    daysEdit.setText("");
                    startTime = null;
                    endTime = null;
                    CommonUtils.showShortToast(activity, "申请成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // For any other return code, the stored days value picks the message; the
                    // click check only lets values below 1000 through, so the general failure
                    // toast is the one reached from that path.
                    if (days >= 1000) {
                        CommonUtils.showShortToast(activity, "请假天数不正确，请认真填写");
                    } else {
                        CommonUtils.showShortToast(activity, "申请失败");
                    }
                }
            } else {
                CommonUtils.showShortToast(activity, "申请失败");
            }
        }

        /**
         * A network or parsing failure also dismisses the dialog so the screen does not stay
         * blocked.
         */
        @Override
        public void handleFailure(Call<AppData> call, Throwable throwable) {
            progressDialog.dismiss();
            CommonUtils.showShortToast(activity, "申请失败");
        }
    }

}

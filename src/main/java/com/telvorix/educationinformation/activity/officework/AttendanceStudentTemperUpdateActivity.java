/*
 * Edits the recorded temperature of one student attendance entry. The record ids, the old value
 * and the allowed range all come from the starting intent. A text watcher limits typing to at most
 * two digits before a decimal point and one digit after it. On save, the value is checked against
 * the inclusive range and confirmed in a dialog, then sent with the old value. A successful reply
 * posts the list index and the new value on the event bus and closes the screen.
 */
package com.telvorix.educationinformation.activity.officework;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class AttendanceStudentTemperUpdateActivity extends BaseBussActivity {

    private TextView descText;
    private EditText temperEdit;

    /**
     * index is the entry's position, passed in through the intent. It is only sent back in the
     * success event so a subscriber can update that entry.
     */
    private int studentId, classId, index, attendanceId;
    private String fullCardTime, temperature, newTemperature;
    /**
     * The range bounds default to 35 and 42 when the intent omits them. They are shown in the hint
     * text and checked inclusively on save.
     */
    private Double minTemper, maxTemper;
    private Dialog loadingDialog, confirmDialog;

    @Override
    public void initLayout() {
        super.initLayout();
        setAutoInitToast(false);
        setShowTitleBar(true);
        setContentView(R.layout.sub_attendance_student_temper_update);
    }

    @Override
    public void findViews() {
        super.findViews();
        descText = findViewById(R.id.sub_attendance_student_temper_update_desc);
        temperEdit = findViewById(R.id.sub_attendance_student_temper_update_et);
    }

    @Override
    public void initData() {
        super.initData();
        rightButtonText.setVisibility(View.VISIBLE);
        rightButtonText.setText("保存");
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        if (getIntent() != null) {
            String name = getIntent().getStringExtra("name");
            if (!StringUtil.isEmpty(name)) {
                titleText.setText("更新" + name + "体温");
            } else {
                titleText.setText("更新体温");
            }
            attendanceId = getIntent().getIntExtra("id", 0);
            minTemper = getIntent().getDoubleExtra("minTemper", 35);
            maxTemper = getIntent().getDoubleExtra("maxTemper", 42);
            index = getIntent().getIntExtra("index", 0);
            studentId = getIntent().getIntExtra("selectStudentId", 0);
            classId = getIntent().getIntExtra("selectClassId", 0);
            fullCardTime = getIntent().getStringExtra("fullCardTime");
            temperature = getIntent().getStringExtra("temperature");
        }
        // The Double values print with a decimal, so the defaults read 35.0 and 42.0 in this text.
        descText.setText("注：体温输入范围在" + minTemper + "℃-" + maxTemper + "℃");
    }

    @Override
    public void initListeners() {
        super.initListeners();
        rightButtonText.setOnClickListener(saveClickListener);
        temperEdit.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                String str = s.toString();
                //禁止输入0开头或.开头的值
                if (str.equals(".") || str.equals("0")) {
                    s.clear();
                } else {
                    //前一位是整数，小数后面保留一位
                    int length = str.length();
                    // Three digits without a point lose the last one, for example "365" becomes
                    // "36". A point as the second character is removed, so "3." becomes "3". As a
                    // result, a point can only follow two digits.
                    if (length == 3 && str.indexOf(".") == -1) {
                        //没有小数点且长度为3，则删除最后一位
                        s.delete(2, 3);
                    } else if (length == 2 && str.indexOf(".") != -1) {
                        //有小数点并且长度为2，则删除第二位
                        s.delete(1, 2);
                    } else {
                        //有小数点并且小数点位数大于1，则删除小数第二位
                        int index = str.indexOf(".");
                        // When more than one digit follows the point, the second decimal digit is
                        // deleted. For example, "36.55" has its point at index 2, 5-2-1=2
                        // decimals, and delete(4,5) leaves "36.5". Each deletion here runs the
                        // watcher again on the shortened text.
                        if (index > 0) {
                            if (str.length() - index - 1 > 1) {
                                s.delete(index + 2, index + 3);
                            }
                        }
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
    }

    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            double currentTemper;
            // An empty field falls back to the hint text, parsed as the temperature.
            if (StringUtil.isEmpty(temperEdit.getText().toString())) {
                currentTemper = Double.parseDouble(temperEdit.getHint().toString());
            } else {
                currentTemper = Double.parseDouble(temperEdit.getText().toString());
            }
            // Both bounds are inclusive. With the defaults, 35.0 and 42.0 pass but 34.9 does not.
            if (currentTemper >= minTemper && currentTemper <= maxTemper) {
                // The parsed double is turned back into text, so an entry of "37" becomes "37.0".
                // That text is what the dialog shows and what is sent and posted.
                newTemperature = currentTemper + "";
                confirmDialog = CommonUtils.createMoreDialog(activity, null,
                        "确定修改该学生体温为" + newTemperature + "℃？",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                // The request is sent only after the user confirms, with the
                                // loading dialog shown first.
                                loadingDialog.show();
                                submitUpdate();
                            }
                        },
                        true, false, false, null, null);

            } else {
                CommonUtils.showShortToast(activity, "请输入正确体温！");
            }
        }
    };

    /**
     * 提交更新请求
     */
    private void submitUpdate() {
        // The request sends both the original temperature from the intent and the new one, along
        // with the attendance id, class, school, student and card time. status is always "1".
        Map<String, String> params = new HashMap<String, String>();
        params.put("attendanceid", "" + attendanceId);
        params.put("eduUnitId", "" + classId);
        params.put("schoolId", "" + schoolId);
        params.put("studentId", "" + studentId);
        params.put("fullCardTime", "" + fullCardTime);
        params.put("temperature", temperature);
        params.put("newTemperature", newTemperature);
        params.put("status", "1");
        retrofit.create(EducationApi.class)
                .operateStudentAttendance(params)
                .enqueue(new UpdateCallback());
    }

    private class UpdateCallback extends AppResponseCallback<AppData> {
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            // A reply without a body returns here without dismissing the loading dialog or showing
            // a message.
            if (response == null || response.body() == null) {
                return;
            }
            AppData data = response.body();
            loadingDialog.dismiss();
            if (data != null) {
                // Only return code 10000 counts as success. The event carries the entry's index
                // and the new value so a subscriber can update that row, and then the screen
                // closes.
                if (data.getRtnCode() == 10000) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", index);
                    bundle.putString("temper", newTemperature);
                    RxBus.get().post("ATTENDANCE_STUDENT_REFRESH_TEMPER_ITEM", bundle);
                    finish();
                    CommonUtils.showShortToast(activity, "修改成功");
                } else {
                    CommonUtils.showShortToast(activity, "修改失败");
                }
            } else {
                CommonUtils.showShortToast(activity, "修改失败");
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "修改失败");
        }
    }
}

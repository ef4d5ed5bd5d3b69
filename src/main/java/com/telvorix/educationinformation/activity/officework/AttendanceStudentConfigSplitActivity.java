/*
 * Edits the swipe interval in seconds, prefilled from the "cardInterval" extra. finish() is
 * overridden so that leaving through it first validates the input. A value from 1 to 60 is
 * returned under "cardInterval" with RESULT_OK. Empty or out-of-range input shows a toast and
 * keeps the page open.
 */
package com.telvorix.educationinformation.activity.officework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;

/**
 * 描述: 设置刷卡间隔
 */
public class AttendanceStudentConfigSplitActivity extends BaseBussActivity {

    private EditText splitInput;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_attendance_student_config_split);
        activity = this;
        setShowTitleBar(true);
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
        splitInput = (EditText) findViewById(R.id.club_sub_safetransport_split_et);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("设置刷卡间隔");
        if (getIntent() != null) {
            // Defaults to 2 when the extra is missing, which matches the caller's initial
            // cardInterval.
            splitInput.setText(getIntent().getIntExtra("cardInterval", 2) + "");
        }
    }

    @Override
    public void finish() {
        if (splitInput.getText() != null && !StringUtil.isEmpty(splitInput.getText().toString())) {
            int value = Integer.parseInt(splitInput.getText().toString());
            // For example, 61 or 0 is refused and the page stays open; 5 is returned.
            if (value >= 1 && value <= 60) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("cardInterval", value);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                super.finish();
            } else {
                CommonUtils.showShortToast(activity, "刷卡间隔必须在1-60秒之间");
            }
        } else {
            CommonUtils.showShortToast(activity, "刷卡间隔不能为空");
        }
    }
}

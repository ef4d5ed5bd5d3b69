/*
 * Shows who a class post or live broadcast is sent to, as one line of teacher names and one line
 * of class names. initData reads the ids and the source type from the intent and starts one of two
 * requests; sourceType 2 asks for live recipients and any other value asks for SMS recipients.
 * Both requests share SendObjectCallback, which hides the loading view and then either fills the
 * name lines or shows the empty or failure state. On the SMS path the right title button opens
 * SelectedSmsActivity with the last stored response, and onRetry repeats whichever request
 * sourceType selects.
 */
package com.telvorix.educationinformation.activity.park;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.park.SmsSendObjectBean;
import com.telvorix.educationinformation.bean.park.SmsSendObjectData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class LiveSendObjectActivity extends BaseBussActivity {

    private LinearLayout teacherLayout;
    private TextView teacherText;
    /**
     * Built up by bindSendObjects; while it stays empty, the teacher row is hidden.
     */
    private String teacherNames = "";

    private LinearLayout classLayout;
    private TextView classText;
    private String classNames = "";

    /**
     * Sent as "liveId" on the live path and as "dynamicid" otherwise; it is 0 when the intent
     * lacks the extra.
     */
    private int dynamicId;

    private int smsSendId;

    /**
     * Set only on the SMS path, after a response with code 10000 and a non-empty list; while it is
     * null the right button does nothing.
     */
    private SmsSendObjectData sendObjectData;

    /**
     * Copied from the SMS response; a value of 2 shows the empty state instead of the names.
     */
    private int rtnType;

    private int sourceType =0;   //2：直播来源
    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);
        setContentView(R.layout.sub_sms_send_object);
    }

    @Override
    public void findViews() {
        super.findViews();
        initToastViews();
        teacherLayout = findViewById(R.id.sms_send_object_teacher_layout);
        teacherText = findViewById(R.id.sms_send_object_teacher_text);
        classLayout = findViewById(R.id.sms_send_object_class_layout);
        classText = findViewById(R.id.sms_send_object_class_text);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if(intent!=null){
            dynamicId = intent.getIntExtra("dynamicId", 0);
            smsSendId = intent.getIntExtra("smssendid", 0);
            sourceType = intent.getIntExtra("type", 0);
        }
        titleText.setText("发送对象");
        showLoading();
        // The live path never shows the right button, so the recipient list can be opened only
        // from the SMS path.
        if(sourceType==2){
            loadLiveSendObjects();
        }else{
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText("短信接收人");
            loadSendObjects();
        }

    }

    public void loadLiveSendObjects() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("liveId", dynamicId + "");
        Call<SmsSendObjectData> call = retrofit.create(SchoolApi.class).getLiveSendObjects(params);
        call.enqueue(new SendObjectCallback());
    }


    @SuppressWarnings("unchecked")
    public void loadSendObjects() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("dynamicid", dynamicId + "");
        params.put("smssendid", smsSendId + "");
        Call<SmsSendObjectData> call = retrofit.create(SchoolApi.class)
                .getSmsSendObjects(params);
        call.enqueue(new SendObjectCallback());
    }

    @Override
    public void onRetry() {
        if(sourceType==2){
            loadLiveSendObjects();
        }else{
            loadSendObjects();
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is visible before the request finishes and after a failure, so a tap
                // can arrive with nothing stored yet.
                if (sendObjectData != null) {
                    Intent intent = new Intent(activity, SelectedSmsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("sendObjectData", sendObjectData);
                    bundle.putInt("smssendid", smsSendId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    transitionForward();
                }
            }
        });
    }

    /**
     * Entries of type 0 go to teacherNames and any other type goes to classNames, joined with "、".
     * For example, teacher A (0), class X (1) and teacher B (0) give "A、B" and "X". The first
     * entry of each kind overwrites the field, but a kind with no entries keeps its earlier
     * string.
     */
    private void bindSendObjects(List<SmsSendObjectBean> data) {
        boolean isTeacherHasData = false;
        boolean isClassHasData = false;
        for (SmsSendObjectBean object : data) {
            if (object.getType() == 0) {
                if (isTeacherHasData) {
                    teacherNames += "、" + object.getObjName();
                } else {
                    teacherNames = object.getObjName();
                    isTeacherHasData = true;
                }
            } else {
                if (isClassHasData) {
                    classNames += "、" + object.getObjName();
                } else {
                    classNames = object.getObjName();
                    isClassHasData = true;
                }
            }
        }
        // Rows are only ever hidden here, never shown again, so an empty row stays gone after
        // later loads.
        if (StringUtil.isEmpty(teacherNames)) {
            teacherLayout.setVisibility(View.GONE);
        } else {
            teacherText.setText(teacherNames);
        }
        if (StringUtil.isEmpty(classNames)) {
            classLayout.setVisibility(View.GONE);
        } else {
            classText.setText(classNames);
        }
    }

    private class SendObjectCallback extends AppResponseCallback<SmsSendObjectData> {
        @Override
        public void handleResponse(Call<SmsSendObjectData> call, Response<SmsSendObjectData> response) {
            hideLoading();
            if (response != null && response.body() != null) {
                SmsSendObjectData data = response.body();
                // Only rtnCode 10000 goes on to bind the data; any other code shows the failure
                // toast and the failure state.
                if (data != null && data.getRtnCode() == 10000) {
                    if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                        if(sourceType==2){
                            bindSendObjects(data.getRtnData());
                        }else{
                            rtnType = data.getRtnType();
                            sendObjectData = data;
                            // The response is already stored, so with rtnType 2 the right button
                            // still opens the recipient list even though the empty state is shown.
                            if (rtnType == 2) {
                                showStateView(STATE_NULL);
                            } else {
                                bindSendObjects(data.getRtnData());
                            }
                        }
                    } else {
                        // A null or empty recipient list shows a toast and the empty state rather
                        // than the failure state.
                        CommonUtils.showShortToast(activity, "发送对象中无短信业务订购人");
                        showStateView(STATE_NULL);
                    }
                } else {
                    CommonUtils.showShortToast(activity, "获取发送对象失败");
                    showStateView(STATE_FAILURE);
                }
            }
        }

        @Override
        public void handleFailure(Call<SmsSendObjectData> call, Throwable t) {
            // A network or parsing failure shows the same toast and state as a bad return code, so
            // onRetry can be offered.
            hideLoading();
            CommonUtils.showShortToast(activity, "获取发送对象失败");
            showStateView(STATE_FAILURE);
        }
    }
}

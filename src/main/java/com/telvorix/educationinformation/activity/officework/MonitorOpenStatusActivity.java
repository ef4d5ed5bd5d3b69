/*
 * Sets a camera's open status with a single switch and saves every toggle to the server at once.
 * The start value and camera id come from the "status" and "cameraId" extras. Each change sets
 * newStatus and calls saveStatus, and SaveStatusCallback copies newStatus into savedStatus only on
 * return code 10000. Both the title back button and the system back key return savedStatus under
 * "status" with RESULT_OK, and the detail screen reads it for request 100.
 */
package com.telvorix.educationinformation.activity.officework;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.data.CCameraManageAndroidData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.switchbutton.SwitchButton;
import com.telvorix.educationinformation.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 *
 * 监控开放状态
 */
public class MonitorOpenStatusActivity extends BaseBussActivity {

    private SwitchButton statusSwitch;

    /**
     * Last status the server accepted, or the one passed in. This is the value returned to the
     * caller, so a rejected change returns the old status.
     */
    private int savedStatus;
    /**
     * Status requested by the latest toggle: 1 for on, 0 for off.
     */
    private int newStatus;
    private Dialog loadingDialog;
    private String cameraId;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.club_video_monito_open_status);
        activity = this;
        setShowTitleBar(true);
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
        statusSwitch = (SwitchButton) findViewById(R.id.club_video_monito_open_status_btn);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("设置开放状态");
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        if(getIntent()!=null && getIntent().getExtras()!=null){
            savedStatus = getIntent().getExtras().getInt("status");
            cameraId = getIntent().getExtras().getString("cameraId");
        }

        // 0 sets the switch off; any other value sets it on.
        if (savedStatus == 0){
            statusSwitch.setChecked(false);
        }else {
            statusSwitch.setChecked(true);
        }

        // The listener is attached only after the initial setChecked, so setting the starting
        // position does not send a save request.
        statusSwitch.setOnCheckedChangeListener(checkedListener);
    }

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked){
                newStatus = 1;
            }else {
                newStatus = 0;
            }
            // The loading dialog is shown here and not in saveStatus, and both callback paths
            // dismiss it.
            loadingDialog.show();
            saveStatus();
        }
    };

    @Override
    public void initListeners() {
        super.initListeners();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent();
                Bundle mbundle = new Bundle();
                mbundle.putInt("status", savedStatus);
                mIntent.putExtras(mbundle);
                // The result carries savedStatus, so a failed change reports the old value.
                MonitorOpenStatusActivity.this.setResult(RESULT_OK, mIntent);
                MonitorOpenStatusActivity.this.finish();
                transitionBack();
            }
        });
    }

    /**
     * Posts the camera id and requested status as strings. A null cameraId is sent as the text
     * "null" because of the + "" concatenation.
     */
    public void saveStatus(){
        Map<String,String> options = new HashMap<String, String>();
        options.put("cameraid",cameraId+"");
        options.put("status",newStatus+"");
        EducationApi api = retrofit.create(EducationApi.class);
        Call<CCameraManageAndroidData> userCall = api.updateCameraStatus(options);
        userCall.enqueue(new SaveStatusCallback());
    }

    /**
     * Confirms or rejects a toggle. Only code 10000 moves savedStatus. Other codes and network
     * failures show a toast but leave the switch where the user put it. A null response or body
     * only dismisses the dialog.
     */
    private class SaveStatusCallback extends AppResponseCallback<CCameraManageAndroidData> {
        @Override
        public void handleResponse(Call<CCameraManageAndroidData> call, Response<CCameraManageAndroidData> response) {
            loadingDialog.dismiss();
            if (response != null && response.body() != null) {
                CCameraManageAndroidData data = response.body();
                if (data != null) {
                    switch (data.getRtnCode()) {
                        case 10000:
                            savedStatus = newStatus;
                            break;
                        default:
                            CommonUtils.showShortToast(MonitorOpenStatusActivity.this.activity, "更改失败");
                            break;
                    }
                } else {
                    CommonUtils.showShortToast(MonitorOpenStatusActivity.this.activity, "更改失败");
                }
            }
        }

        @Override
        public void handleFailure(Call<CCameraManageAndroidData> call, Throwable t) {
            CommonUtils.showShortToast(MonitorOpenStatusActivity.this.activity, "更改失败");
            loadingDialog.dismiss();
        }
    }

    /**
     * Returns the same result as the title back button, so both exits report the last saved
     * status.
     */
    @Override
    public void onBackPressed() {
        Intent mIntent = new Intent();
        Bundle mbundle = new Bundle();
        mbundle.putInt("status", savedStatus);
        mIntent.putExtras(mbundle);
        MonitorOpenStatusActivity.this.setResult(RESULT_OK, mIntent);
        super.onBackPressed();
    }
}

/*
 * Shows and edits the settings of one camera passed in the "bean" extra: the classes allowed to
 * watch, the open status and the live time ranges. Each row starts its own editor screen for a
 * result: request 102 for classes, 100 for status and 101 for times. onActivityResultData writes
 * the returned values into the local fields, the views and cameraData. Pressing back always
 * reports RESULT_OK with no data.
 */
package com.telvorix.educationinformation.activity.officework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.bean.CCameraManageData;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.StringUtil;

/**
 * 详情
 */
public class MonitorDetailActivity extends BaseBussActivity {

    private RelativeLayout classLayout, statusLayout, timeLayout;
    private TextView classValueText, statusValueText, timeValueText;

    /**
     * The camera object read from the intent. Results from the editor screens are written into it
     * so that later screens see the current values.
     */
    private CCameraManageData cameraData;
    private Dialog loadingDialog;
    private String cameraId;
    /**
     * Raw live-time string with '$' between values. The view shows it with each '$' replaced by
     * '-', so "08:00$10:00" is shown as "08:00-10:00".
     */
    private String liveTimes;
    /**
     * 1 means open, and any other value is treated as closed. It stays 0 unless the camera status
     * is 1, and it is sent to the status editor.
     */
    private int openStatus;
    private String eduUnitIds;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.club_video_monito_detail);
        activity = this;
        setShowTitleBar(true);
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
        classLayout = (RelativeLayout) findViewById(R.id.club_video_monito_detail_class);
        statusLayout = (RelativeLayout) findViewById(R.id.club_video_monito_detail_status);
        timeLayout = (RelativeLayout) findViewById(R.id.club_video_monito_detail_time);

        classValueText = (TextView) findViewById(R.id.club_video_monito_detail_class_value);
        statusValueText = (TextView) findViewById(R.id.club_video_monito_detail_status_value);
        timeValueText = (TextView) findViewById(R.id.club_video_monito_detail_time_value);
    }

    @Override
    public void initData() {
        super.initData();

        // Placeholders come first, so rows the camera data leaves empty still show a prompt.
        classValueText.setText("请选择班级");
        timeValueText.setText("请选择时间");
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");

        if (getIntent() != null && getIntent().getExtras() != null) {
            // The "bean" extra must be a CCameraManageData; its fields are read directly below.
            cameraData = (CCameraManageData) getIntent().getExtras().getSerializable("bean");
            cameraId = cameraData.getCameraId();
            if (!StringUtil.isEmpty(cameraData.getEduunitnames())) {
                classValueText.setText(cameraData.getEduunitnames());
            }
            if (!StringUtil.isEmpty(cameraData.getEduunitids())) {
                eduUnitIds = cameraData.getEduunitids();
            }
            // Status is a boxed Integer, so it is null-checked before the comparison. A null
            // status shows as closed and leaves openStatus at 0.
            if (cameraData.getStatus() != null && cameraData.getStatus() == 1) {
                statusValueText.setText("已开放");
                statusValueText.setTextColor(getResources().getColor(R.color.green_1));
                openStatus = 1;
            } else {
                statusValueText.setText("已关闭");
                statusValueText.setTextColor(getResources().getColor(R.color.red));
            }
            if (!StringUtil.isEmpty(cameraData.getLivetimes())) {
                liveTimes = cameraData.getLivetimes();
                // replaceAll takes a regex, so '$' has to be escaped; unescaped it would match the
                // end of the string.
                timeValueText.setText(liveTimes.replaceAll("\\$", "-"));
            }
        } else {
            CommonUtils.showShortToast(activity, "加载失败");
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        classLayout.setOnClickListener(clickListener);
        statusLayout.setOnClickListener(clickListener);
        timeLayout.setOnClickListener(clickListener);
    }

    /**
     * Each branch passes the camera id and starts its editor for a result; the request code tells
     * onActivityResultData which row to update. The class editor also gets the current ids, split
     * on commas into a list.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.club_video_monito_detail_class: {
                    Intent intent = new Intent(activity, MonitorSelectClassActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("cameraId",cameraData.getCameraId());
                    bundle.putSerializable("selectedClass", CommonUtils2.splitToList(",",eduUnitIds));
                    intent.putExtras(bundle);
                    intent.putExtra("ModuleName", "选择班级");
                    startActivityForResult(intent, 102);
                    transitionForward();
                }break;
                case R.id.club_video_monito_detail_status: {
                    Intent intent = new Intent(activity, MonitorOpenStatusActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("cameraId",cameraData.getCameraId());
                    bundle.putInt("status", openStatus);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 100);
                    transitionForward();
                }break;
                case R.id.club_video_monito_detail_time: {
                    Intent intent = new Intent(activity, MonitorOpenTimeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("liveTimes", liveTimes);
                    bundle.putString("cameraId",cameraData.getCameraId());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 101);
                    transitionForward();
                }break;
            }
        }
    };



    /**
     * Called with the bundle the editor returned and dispatched by request code: 100 for status,
     * 101 for times, 102 for classes.
     */
    @Override
    protected void onActivityResultData(int requestCode, Intent data, Bundle bundle) {
        super.onActivityResultData(requestCode, data, bundle);
        if (requestCode == 100){
            // A missing "status" key reads as 0 and is shown as closed.
            openStatus = bundle.getInt("status");
            if (openStatus == 1) {
                statusValueText.setText("已开放");
                statusValueText.setTextColor(getResources().getColor(R.color.green_1));
            } else {
                statusValueText.setText("已关闭");
                statusValueText.setTextColor(getResources().getColor(R.color.red));
            }
        }
        if (requestCode == 101){
            // An empty or missing time string is ignored, which keeps the previous times and
            // display.
            if (!StringUtil.isEmpty(bundle.getString("liveTimes"))) {
                String value = bundle.getString("liveTimes").replaceAll("\\$", "-");
                liveTimes = bundle.getString("liveTimes");
                cameraData.setLivetimes(liveTimes);
                timeValueText.setText(value);
            }
        }
        if (requestCode == 102){
            eduUnitIds = bundle.getString("eduunitIds");
            String eduunitNames = bundle.getString("eduunitNames");
            // A class selection is kept only when both ids and names are non-empty. Otherwise the
            // selection is cleared everywhere and the placeholder is shown again.
            if (!StringUtil.isEmpty(eduUnitIds) && !StringUtil.isEmpty(eduunitNames)) {
                classValueText.setText(eduunitNames);
                cameraData.setEduunitnames(eduunitNames);
                cameraData.setEduunitids(eduUnitIds);
            }else {
                eduUnitIds = null;
                classValueText.setText("请选择班级");
                cameraData.setEduunitnames(null);
                cameraData.setEduunitids(null);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The result carries no data, so edits made here do not reach the caller through this
        // intent.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }
}

/*
 * Embeds a QR capture fragment and posts each non-empty decoded string to the attendance-card save
 * call as the card number. The call also carries the logged-in teacher's id. A loading dialog
 * covers the request. Only a reply whose return code is 10000 closes the screen; other replies
 * toast the server's message, or the fixed 绑卡失败 text when there is none. initData must run before
 * any scan, because it creates both the dialog and the fragment that holds the scan callback.
 */
package com.telvorix.educationinformation.activity.park;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentTransaction;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 扫码绑卡: scans the code of an attendance card and binds the card number it holds to the
 * teacher, as 编辑卡号 does for a typed number.
 */
public class ScavengAttendanceActivity extends BaseBussActivity {

    private Dialog loadingDialog;

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);
        setContentView(R.layout.activity_scaveng_attendance);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("扫码绑卡");
        // The dialog is built once here. bindCard shows it and both callback paths dismiss it, so
        // every request ends with it closed.
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        CaptureFragment captureFragment = new CaptureFragment();
        captureFragment.setAnalyzeCallback(scanListener);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Using replace rather than add keeps a single capture fragment in the container.
        transaction.replace(R.id.fl_my_container, captureFragment).commit();
    }

    private CodeUtils.AnalyzeCallback scanListener = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result) {
            // An empty decode is treated like a failed one. A non-empty result is trimmed so that
            // surrounding spaces or line breaks are not sent as part of the card number.
            if (StringUtil.isEmpty(result)) {
                CommonUtils.showShortToast(activity, "未识别到卡号");
                return;
            }
            bindCard(result.trim());
        }

        @Override
        public void onAnalyzeFailed() {
            CommonUtils.showShortToast(activity, "未识别到卡号");
        }
    };

    private void bindCard(String cardNo) {
        loadingDialog.show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("i_user_id", teacherData.getTeacherid());
        map.put("v_card_no", cardNo);
        retrofit.create(SchoolApi.class).saveAttendanceCard(map).enqueue(new AppResponseCallback<AppData>() {
            @Override
            public void handleResponse(Call<AppData> call, Response<AppData> response) {
                loadingDialog.dismiss();
                // A null response or body falls through to the generic 绑卡失败 toast. When the server
                // sends a message, that message is preferred.
                AppData data = response == null ? null : response.body();
                if (data != null && data.getRtnCode() == 10000) {
                    CommonUtils.showShortToast(activity, "绑卡成功");
                    // finish() runs only on success, so after any failure the screen stays open.
                    finish();
                } else if (data != null && !StringUtil.isEmpty(data.getMessage())) {
                    CommonUtils.showShortToast(activity, data.getMessage());
                } else {
                    CommonUtils.showShortToast(activity, "绑卡失败");
                }
            }

            @Override
            public void handleFailure(Call<AppData> call, Throwable t) {
                loadingDialog.dismiss();
                CommonUtils.showShortToast(activity, "绑卡失败");
            }
        });
    }
}

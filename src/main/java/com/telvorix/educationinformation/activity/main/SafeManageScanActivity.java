/*
 * A full-screen QR scanner that resolves a scanned location code into a hazard region for the
 * school and returns it to the caller. A 60-second countdown starts with the scanner; if it runs
 * out, a toast appears and the screen closes. Scanned text is split on "&". The first piece
 * containing "code=" gives the code, which queryDangerArea sends along with the school id.
 * DangerQueryCallback takes the first region returned, cancels the countdown, and finishes with
 * result_type 1 and three region fields. A camera decode failure finishes with result_type 2
 * instead. onDestroy cancels the timer and dismisses a showing dialog.
 */
package com.telvorix.educationinformation.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.aliyun.common.utils.ToastUtil;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.SafeRegionBean;
import com.telvorix.educationinformation.bean.SafeRegionData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 扫一扫
 */

public class SafeManageScanActivity extends BaseBussActivity
{
    /**
     * A bare styled Dialog, shown before each code query. It is dismissed by DangerQueryCallback
     * and by onDestroy.
     */
    private Dialog loadingDialog;
    /**
     * Cancelled when a region is found and again in onDestroy, so that onFinish cannot run after
     * the result is set or the screen is gone.
     */
    private ScanCountDownTimer countDownTimer;
    private ImageView backImage;

    @Override
    public void initLayout()
    {
        super.initLayout();
        setContentView(R.layout.activity_safe_manage_layout);
        // No shared title bar is used; the back arrow comes from common_title_left_img in this
        // layout instead.
        setShowTitleBar(false);
        setAutoInitToast(false);
    }

    @Override
    public void findViews()
    {
        super.findViews();

        // Created here so that it exists before the scan fragment can deliver a result and call
        // show.
        loadingDialog=new Dialog(activity,R.style.custom_window_dialog);
        backImage = (ImageView) findViewById(R.id.common_title_left_img);


        /**
         * 执行扫面Fragment的初始化操作
         */
        CaptureFragment captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.view_qrcode_scan_two);

        captureFragment.setAnalyzeCallback(scanListener);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_my_container, captureFragment).commit();

        // 60000 ms in total with 1000 ms ticks. onTick does nothing, so only the final onFinish
        // has an effect.
        countDownTimer = new ScanCountDownTimer(60000, 1000);
        countDownTimer.start();
    }

    class ScanCountDownTimer extends CountDownTimer
    {
        public ScanCountDownTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {

        }

        @Override
        public void onFinish()
        {
            // The toast is shown and the screen finishes without setResult, so the caller receives
            // Android's default RESULT_CANCELED.
            ToastUtil.showToast(SafeManageScanActivity.this, "扫描失败，您可以手动选择隐患位置");
            finish();
        }
    }

    @Override
    public void initData()
    {
        super.initData();
        // The back arrow only finishes the screen; onDestroy then cancels the countdown.
        backImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback scanListener = new CodeUtils.AnalyzeCallback()
    {
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result)
        {
            // Empty text is ignored. Example: "id=7&code=42" splits into "id=7" and "code=42"; the
            // second piece contains "code=", and replacing it leaves "42".
            if (!StringUtil.isEmpty(result))
            {
                String[] arrays = result.split("&");
                if (arrays != null && arrays.length > 0)
                {
                    for (String str : arrays)
                    {
                        // contains matches "code=" anywhere in a piece, and replace then removes
                        // every "code=" in that piece.
                        if (!StringUtil.isEmpty(str) && str.contains("code="))
                        {
                            String code = str.replace("code=", "");
                            Log.i("alex", "code:" + code);

                            loadingDialog.show();
                            queryDangerArea(code+"");
                            // break means only the first matching piece is queried. If no piece
                            // matches, nothing is sent.
                            break;
                        }
                    }
                } else
                {
                    return;
                }
            }
        }

        @Override
        public void onAnalyzeFailed()
        {
            // Decode failure is reported as RESULT_OK with result_type 2 and an empty
            // result_string, and the screen finishes at once.
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
            resultIntent.putExtras(bundle);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request code 100 is handled. resultCode is not checked, and a null Intent is
        // ignored.
        if (requestCode == 100)
        {
            if (data != null)
            {
                String path = CommonUtils.getFilePath(SafeManageScanActivity.this, data.getData());
                try
                {
                    CodeUtils.analyzeBitmap(path, new CodeUtils.AnalyzeCallback()
                    {
                        @Override
                        public void onAnalyzeSuccess(Bitmap bitmap, String result)
                        {

                        }

                        @Override
                        public void onAnalyzeFailed()
                        {
                            Toast.makeText(SafeManageScanActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (Exception e)
                {
                    // Exceptions thrown directly by analyzeBitmap give the same toast as a failed
                    // decode.
                    e.printStackTrace();
                    Toast.makeText(SafeManageScanActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * The school id is turned into a string by concatenation and sent alongside the code. The
     * result comes back asynchronously to DangerQueryCallback.
     */
    public void queryDangerArea(String code)
    {
        Map<String, Object> dicParams = new HashMap<>();
        dicParams.put("code", code);
        dicParams.put("schoolId", teacherData.getSchoolid() + "");
        retrofit.create(EducationApi.class).getDangerTypeIdByCode(dicParams)
                .enqueue(new DangerQueryCallback());
    }


    private class DangerQueryCallback extends AppResponseCallback<SafeRegionData>
    {
        @Override
        public void handleResponse(Call<SafeRegionData> call, Response<SafeRegionData> response)
        {
            // Dismissed first, so the loading dialog closes on every response path.
            loadingDialog.dismiss();
            if (response != null && response.body() != null)
            {
                SafeRegionData safeRegionData = response.body();
                if (safeRegionData != null)
                {
                    // rtnCode is not read here; any non-empty list is used. An empty or missing
                    // list leaves the screen open while the countdown keeps running.
                    List<SafeRegionBean> list = safeRegionData.getRtnData();
                    if (list != null && list.size() > 0)
                    {
                        SafeRegionBean safeRegionBean = list.get(0);
                        if (safeRegionBean != null)
                        {
                            if (countDownTimer != null)
                            {
                                // Cancelled before finish, so the timeout toast cannot appear
                                // after a successful result.
                                countDownTimer.cancel();
                            }

                            Intent resultIntent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putInt("result_type", 1);
                            bundle.putString("i_dm_type_id", safeRegionBean.getI_dm_type_id());
                            bundle.putString("v_danger_region_name", safeRegionBean.getV_danger_region_name());
                            bundle.putString("v_danger_type_name", safeRegionBean.getV_danger_type_name());
                            resultIntent.putExtras(bundle);
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        }
                    }

                }
            }
        }

        @Override
        public void handleFailure(Call<SafeRegionData> call, Throwable t)
        {
            loadingDialog.dismiss();
            // A failed request shows a toast only. The screen stays open and the countdown
            // continues.
            CommonUtils.showShortToast(activity, "查询失败");
        }
    }


    @Override
    protected void onDestroy()
    {
        // Cancelling here keeps onFinish from showing a toast and calling finish after the
        // activity is destroyed.
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed before super.onDestroy.
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}

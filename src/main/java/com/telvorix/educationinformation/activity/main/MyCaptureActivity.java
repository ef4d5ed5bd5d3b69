/*
 * Hosts a QR-code scanning fragment. Its outcome is either handed back to the calling activity or
 * used to look up a school. A camera scan puts result_type 1 and the decoded text into the result,
 * or result_type 2 and an empty string if decoding fails, and then finishes. The title bar's right
 * button opens an image picker under request code 100. onActivityResult decodes the chosen picture
 * and passes the text to querySchool. SchoolQueryCallback then opens AddSchoolActivityNext with
 * the first school returned. progressDialog is created in findViews and must exist before any
 * gallery result arrives.
 */
package com.telvorix.educationinformation.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.bean.SchoolBaseBean;
import com.telvorix.educationinformation.bean.data.SchoolBaseData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.util.CommonUtils;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class MyCaptureActivity extends BaseBussActivity
{

    /**
     * Shown just before querySchool sends its request. SchoolQueryCallback dismisses it on both
     * the response and the failure path, so each show is paired with a dismiss.
     */
    private Dialog progressDialog;

    @Override
    public void initLayout()
    {
        super.initLayout();
        // The layout must contain fl_my_container, because findViews puts the scan fragment into
        // that container.
        setContentView(R.layout.activity_my_capture_layout);
        setShowTitleBar(true);
        setAutoInitToast(false);
    }

    @Override
    public void findViews()
    {
        super.findViews();
        /**
         * 执行扫面Fragment的初始化操作
         */
        CaptureFragment captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.view_qrcode_scan);

        // The callback is set before the transaction commits, so camera results always reach
        // scanListener and never the gallery callback.
        captureFragment.setAnalyzeCallback(scanListener);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace drops whatever fragment was in the container. commit only schedules the change,
        // so the fragment attaches after findViews returns.
        transaction.replace(R.id.fl_my_container, captureFragment).commit();
        // Created here, ahead of initData, so the dialog exists before the picker can be opened
        // and a result can call show.
        progressDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
    }

    @Override
    public void initData()
    {
        super.initData();
        titleText.setText("加入幼儿园");
        rightButton.setText("相册");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Below API 19, ACTION_GET_CONTENT is used. From 19 on, ACTION_OPEN_DOCUMENT with
                // CATEGORY_OPENABLE limits the picker to documents that can be opened as streams.
                // Both branches use request code 100, which is the only code onActivityResult
                // handles.
                if (Build.VERSION.SDK_INT < 19)
                {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, 100);
                } else
                {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    startActivityForResult(intent, 100); //4.4以后
                }
            }
        });
    }

    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback scanListener = new CodeUtils.AnalyzeCallback()
    {
        // A camera decode returns the raw text to the caller and finishes at once. Unlike the
        // gallery path, it never runs the school query.
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result)
        {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 1);
            bundle.putString("result_string", result);
            resultIntent.putExtras(bundle);
            setResult(RESULT_OK, resultIntent);
            finish();
        }

        // Failure is still reported as RESULT_OK. Callers can tell it apart only by result_type 2
        // and an empty result_string.
        @Override
        public void onAnalyzeFailed()
        {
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
        // resultCode is not checked. A picker that returns no Intent (data null) is ignored.
        if (requestCode == 100)
        {
            if (data != null)
            {
                // The picker gives a content Uri, which is turned into a file path because
                // analyzeBitmap takes a path.
                String path = CommonUtils.getFilePath(MyCaptureActivity.this, data.getData());
                try
                {
                    CodeUtils.analyzeBitmap(path, new CodeUtils.AnalyzeCallback()
                    {
                        @Override
                        public void onAnalyzeSuccess(Bitmap bitmap, String result)
                        {
                            progressDialog.show();
                            // Concatenating with an empty string turns a null result into the text
                            // "null" and leaves other text unchanged.
                            querySchool(result+"");
                        }

                        @Override
                        public void onAnalyzeFailed()
                        {
                            Toast.makeText(MyCaptureActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText(MyCaptureActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Sends the decoded text as the only parameter, schoolCode. enqueue is asynchronous, so the
     * outcome is handled only in SchoolQueryCallback.
     */
    private void querySchool(String schoolCode)
    {
        Map<String, Object> dicParams = new HashMap<>();
        dicParams.put("schoolCode", schoolCode);
        retrofit.create(MainApi.class).getSchoolAllInfo(dicParams)
                .enqueue(new SchoolQueryCallback());
    }

    private class SchoolQueryCallback extends AppResponseCallback<SchoolBaseData>
    {

        @Override
        public void handleResponse(Call<SchoolBaseData> call, Response<SchoolBaseData> response)
        {
            // Dismissed first, so the progress dialog closes whatever the response holds.
            progressDialog.dismiss();
            if (response != null && response.body() != null)
            {
                SchoolBaseData schoolBaseData = response.body();
                if (schoolBaseData != null)
                {
                    // Only rtnCode 10000 continues; any other code shows a toast.
                    if (schoolBaseData.getRtnCode() == 10000)
                    {
                        if (schoolBaseData.getRtnData() != null && !schoolBaseData.getRtnData().isEmpty())
                        {
                            // Only the first school is used. With an empty list or a null first
                            // entry, nothing happens: no toast, no navigation.
                            SchoolBaseBean schoolBaseBean = schoolBaseData.getRtnData().get(0);
                            if (schoolBaseBean != null)
                            {
                                Intent mIntent = new Intent();
                                mIntent.putExtra("schoolBaseBean", schoolBaseBean);
                                mIntent.setClass(MyCaptureActivity.this, AddSchoolActivityNext.class);
                                // The new screen starts without finish, so this scanner stays on
                                // the back stack beneath it.
                                startActivity(mIntent);
                            }
                        }
                    } else
                    {
                        CommonUtils.showShortToast(activity, "园所码不存在");
                    }
                } else
                {
                    CommonUtils.showShortToast(activity, "园所码不存在");
                }
            }
        }

        @Override
        public void handleFailure(Call<SchoolBaseData> call, Throwable t)
        {
            progressDialog.dismiss();
            CommonUtils.showShortToast(activity, "请求失败");
        }
    }

}

/*
 * Records a make-up school-entry check-in for one student, with a required pickup-person name and
 * an optional camera photo. The name can be typed or picked from a list of pickup people that is
 * fetched once and then kept. Submitting with an existing photo file runs a chain: compress the
 * file, fetch an upload token, upload the compressed file, then send the attendance request with
 * the stored file's key. Without a photo the attendance request is sent at once. The shared
 * loading dialog is shown before each request chain and dismissed on its failure paths and when
 * the final reply arrives.
 */
package com.telvorix.educationinformation.activity.officework;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.luck.picture.lib.compress.Luban;
import com.luck.picture.lib.compress.OnCompressListener;
import com.telvorix.educationinformation.util.RxBus;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.StringAppData;
import com.telvorix.educationinformation.bean.TransportData;
import com.telvorix.educationinformation.bean.data.TransportAppData;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class AttendanceStudentRepairActivity extends BaseBussActivity {

    private Dialog loadingDialog, permissionDialog;

    private ImageView chooseButton, addPhotoButton;
    private EditText parentNameEdit;
    private View photoPanel;
    private ImageView photoView;

    /**
     * Student and class ids come from the starting intent and fall back to 0 when the extras are
     * absent.
     */
    private int studentId, classId;
    /**
     * Holds the pickup people from the first successful load, so later taps on the choose button
     * open the picker without another request.
     */
    private List<TransportData> transporters;

    //相机拍摄地址
    private String photoPath;
    /**
     * Set by the compression callback and read by the token callback, which uploads this file
     * rather than the original photo.
     */
    private File compressedPhoto;

    @Override
    public void initLayout() {
        super.initLayout();
        setAutoInitToast(false);
        setShowTitleBar(true);
        setContentView(R.layout.sub_attendance_student_repair);
    }

    @Override
    public void findViews() {
        super.findViews();
        chooseButton = findViewById(R.id.sub_attendance_student_repair_choose);
        addPhotoButton = findViewById(R.id.sub_attendance_student_repair_add);
        parentNameEdit = findViewById(R.id.sub_attendance_student_repair_et);
        photoPanel = findViewById(R.id.sub_attendance_student_repair_photo_panel);
        photoView = findViewById(R.id.sub_attendance_student_repair_photo);
    }

    @Override
    public void initData() {
        super.initData();
        rightButtonText.setVisibility(View.VISIBLE);
        rightButtonText.setText("提交");
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");

        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        // The title uses the student name when one was passed. The ids read here are sent with
        // both the pickup-person lookup and the submit request.
        if (getIntent() != null) {
            String name = getIntent().getStringExtra("name");
            if (!StringUtil.isEmpty(name)) {
                titleText.setText(name + "入校补签");
            } else {
                titleText.setText("入校补签");
            }
            studentId = getIntent().getIntExtra("selectStudentId", 0);
            classId = getIntent().getIntExtra("selectClassId", 0);
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        rightButtonText.setOnClickListener(clickListener);
        addPhotoButton.setOnClickListener(clickListener);
        chooseButton.setOnClickListener(clickListener);
        photoPanel.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.common_title_tv_btn:
                    // A pickup name is required. The photo is optional, so an unset path or a path
                    // whose file was never written (for example, when the camera was left without
                    // a shot) falls through to a submit with no photo.
                    if (!StringUtil.isEmpty(parentNameEdit.getText().toString())) {
                        loadingDialog.show();
                        if (!StringUtil.isEmpty(photoPath)) {
                            File file = new File(photoPath);
                            if (file.exists()) {
                                // Compression runs asynchronously. On success it stores the result
                                // in compressedPhoto before uploadPhoto, because the token
                                // callback reads that field. On error the chain stops and the
                                // dialog is dismissed.
                                Luban.compress(activity, file).launch(new OnCompressListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        compressedPhoto = file;
                                        uploadPhoto();

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        loadingDialog.dismiss();
                                        CommonUtils.showShortToast(activity, "压缩图片失败，请重试");
                                    }
                                });
                            } else {
                                submitRepair(null);
                            }
                        } else {
                            submitRepair(null);
                        }
                    } else {
                        CommonUtils.showShortToast(activity, "接送人不可为空");
                    }
                    break;
                case R.id.sub_attendance_student_repair_add:
                // The add button and the preview panel both open the camera, so tapping the
                // preview takes a new photo that replaces the path of the previous one.
                case R.id.sub_attendance_student_repair_photo_panel:
                    // Only the two storage permissions are checked before the camera starts. If
                    // either is missing, the dialog's button sends the user to the app's system
                    // settings instead.
                    if (CommonUtils.hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                            && CommonUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        takePhoto();
                    } else {
                        permissionDialog = CommonUtils.createMoreDialog(activity,
                                null,
                                "您没有开启相机或写入内部存储空间权限，请进入系统设置-应用管理开启相关权限",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        permissionDialog.dismiss();
                                        CommonUtils.openAppSettings(activity);
                                    }
                                },
                                false, false, false, null, null);
                    }
                    break;
                case R.id.sub_attendance_student_repair_choose:
                    // The list is loaded lazily. When it is empty, TransportCallback opens the
                    // picker itself once the request returns.
                    if (transporters == null || transporters.size() == 0) {
                        loadingDialog.show();
                        loadTransporters();
                    } else {
                        showTransporterPicker();
                    }
                    break;
            }
        }
    };

    /**
     * 进入相机拍照
     */
    private void takePhoto() {
        // The photo path has the form <external storage>/eduinformat/image/<teacher id>/<current
        // millis>, with no file extension. For example, a time of 1700000000000 gives the name
        // 1700000000000. The directory is created first so the camera app can write the file.
        if (CommonUtils2.isExternalStorageMounted()) {
            String takePhotoName;
            File photoFile;
            try {
                takePhotoName = System.currentTimeMillis() + "";
                // photoPath is assigned before the camera runs, so it keeps pointing at this file
                // even if no picture is saved. The submit handler therefore checks that the file
                // exists.
                photoPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator + "eduinformat/image/" + teacherData.getTeacherid()
                        + "/" + takePhotoName;
                File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "eduinformat/image/"
                        + teacherData.getTeacherid());
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                photoFile = new File(photoPath);
            } catch (Exception e) {
                e.printStackTrace();
                photoFile = null;
            }
            Uri takePhotoPath = Uri.fromFile(photoFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("orientation", 0);
            // 指定照片存储的位置
            intent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoPath);
            startActivityForResult(intent, 10);
        } else {
            CommonUtils.showShortToast(activity, "未检测到SD卡");
        }
    }

    /**
     * 摄像头拍摄回调
     */
    @Override
    protected void onActivityResultData(int requestCode, Intent data,
                                        Bundle bundle) {
        super.onActivityResultData(requestCode, data, bundle);
        switch (requestCode) {
            case 10:
                addPhotoButton.setVisibility(View.GONE);
                photoPanel.setVisibility(View.VISIBLE);
                GlideImageLoader.loadCenterCropImage(activity, photoView, "file://" + photoPath, R.drawable.default_image,
                        R.drawable.default_image);
                break;
        }
    }

    /**
     * 获取图片上传凭证
     */
    private void uploadPhoto() {
        // The token request is sent with an empty parameter map. Everything after this point,
        // including the upload and the submit, continues in UploadTokenCallback.
        Map<String, Object> params = new HashMap<String, Object>();
        retrofit.create(MainApi.class)
                .getUploadToken(params)
                .enqueue(new UploadTokenCallback());
    }

    /**
     * 提交补签请求
     */
    private void submitRepair(String fileName) {
        // Every value is sent as a string and status is always "1". The photo key is added only
        // when an upload produced one. parentName is read at send time, so it holds whatever is in
        // the field, whether typed or picked.
        Map<String, String> params = new HashMap<>();
        params.put("eduUnitId", classId + "");
        params.put("schoolId", "" + schoolId);
        params.put("studentId", studentId + "");
        params.put("status", "1");
        if (!StringUtil.isEmpty(fileName))
            params.put("photo", fileName);
        params.put("parentName", parentNameEdit.getText().toString());
        retrofit.create(EducationApi.class)
                .operateStudentAttendance(params)
                .enqueue(new SubmitCallback());
    }

    private void loadTransporters() {
        Map<String, String> params = new HashMap<>();
        // The lookup is keyed only by the student id read from the intent.
        params.put("studentid", studentId + "");
        retrofit.create(EducationApi.class)
                .getAttendanceParents(params)
                .enqueue(new TransportCallback());
    }

    private void showTransporterPicker() {
        // The popup lists role names in the same order as transporters, so the selected position
        // indexes straight back into that list.
        if (transporters != null && !transporters.isEmpty()) {
            ArrayList<String> items = new ArrayList<>();
            for (TransportData data : transporters) {
                items.add(data.getRoleName());
            }
            StringPopup view = new StringPopup(activity, items);
            view.showAtLocation(parentNameEdit, Gravity.BOTTOM, 0, 0);
            view.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
                @Override
                public void onSelected(ArrayList<String> popupDatas, int position) {
                    String parentName = transporters.get(position).getRoleName();
                    parentNameEdit.setText(parentName);
                }
            });
        } else {
            CommonUtils.showShortToast(activity, "未获取到接送人");
        }
    }

    private class UploadTokenCallback extends AppResponseCallback<StringAppData> {

        @Override
        public void handleResponse(Call<StringAppData> call,
                                   Response<StringAppData> response) {
            if (response == null || response.body() == null) {
                loadingDialog.dismiss();
                CommonUtils.showShortToast(activity, "上传图片失败");
                return;
            }
            StringAppData data = response.body();
            if (data != null) {
                if (data.getRtnCode() == 10000) {
                    // The token is taken from the first element of rtnData. A return code of 10000
                    // is the only one treated as success.
                    String token = data.getRtnData().get(0);
                    // If compressedPhoto is null or missing here, nothing is uploaded and no
                    // message is shown.
                    if (compressedPhoto != null && compressedPhoto.exists()) {
                        // The upload passes no key of its own. On success, the stored file's key
                        // is read from the JSON reply and passed on to submitRepair.
                        new UploadManager(AppConfig.uploadConfig).put(compressedPhoto, null, token, new
                                UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        if (info.isOK()) {
                                            try {
                                                String fileName = response.getString("key");
                                                submitRepair(fileName);
                                            } catch (JSONException e) {
                                                loadingDialog.dismiss();
                                                CommonUtils.showShortToast(activity, "上传图片失败");
                                            }
                                        } else {
                                            loadingDialog.dismiss();
                                            CommonUtils.showShortToast(activity, "上传图片失败");
                                        }
                                    }
                                }
                                , null);
                    }
                } else {
                    loadingDialog.dismiss();
                    CommonUtils.showShortToast(activity, "上传图片失败");
                }
            } else {
                loadingDialog.dismiss();
                CommonUtils.showShortToast(activity, "上传图片失败");
            }
        }

        @Override
        public void handleFailure(Call<StringAppData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "上传图片失败");
        }
    }

    /**
     * This is the last step for both the photo and no-photo paths. It dismisses the loading dialog
     * on every outcome.
     */
    private class SubmitCallback extends AppResponseCallback<AppData> {
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response == null || response.body() == null) {
                loadingDialog.dismiss();
                CommonUtils.showShortToast(activity, "补签失败");
                return;
            }
            AppData data = response.body();
            loadingDialog.dismiss();
            if (data != null) {
                if (data.getRtnCode() == 10000) {
                    Bundle bundle = new Bundle();
                    // On success it posts a refresh event with an empty bundle on the app's event
                    // bus before closing this screen.
                    RxBus.get().post("ATTENDANCE_STUDENT_REFRESH_REPAIR_SIGN", bundle);
                    finish();
                    CommonUtils.showShortToast(activity, "补签成功");
                } else {
                    CommonUtils.showShortToast(activity, "补签失败");
                }
            } else {
                CommonUtils.showShortToast(activity, "补签失败");
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "补签失败");
        }
    }

    /**
     * 获取接送人回调
     */
    private class TransportCallback extends AppResponseCallback<TransportAppData> {
        @Override
        public void handleResponse(Call<TransportAppData> call, Response<TransportAppData> response) {
            if (response == null || response.body() == null) {
                loadingDialog.dismiss();
                CommonUtils.showShortToast(activity, "获取接送人失败");
                return;
            }
            TransportAppData data = response.body();
            loadingDialog.dismiss();
            if (data != null) {
                if (data.getRtnCode() == 10000) {
                    // The returned list replaces the cache and the picker opens right away. If the
                    // list is empty, the picker shows its "not obtained" toast instead.
                    transporters = data.getRtnData();
                    showTransporterPicker();
                } else {
                    CommonUtils.showShortToast(activity, "未获取到接送人");
                }
            } else {
                CommonUtils.showShortToast(activity, "获取接送人失败");
            }
        }

        @Override
        public void handleFailure(Call<TransportAppData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "获取接送人失败");
        }
    }
}

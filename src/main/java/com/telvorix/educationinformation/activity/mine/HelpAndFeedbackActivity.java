/*
 * Collects a written feedback message, with an optional picked image, and posts it with device and
 * app details through a Retrofit call. When an image is picked, the commit tap first asks the
 * server for an upload token. It then uploads each picked file's compressed copy with the Qiniu
 * UploadManager and records each returned key in uploadedFiles. Once there are as many keys as
 * picked files, a handler message runs submitFeedback, which sends the first key as photoPath.
 * selectedMedia is shared by the picker result, the grid's delete callback, the upload loop and
 * the cleanup step. loadingDialog stays up from the commit tap until a success, failure or error
 * path dismisses it.
 */
package com.telvorix.educationinformation.activity.mine;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.main.WebViewActivity;
import com.telvorix.educationinformation.adapter.sub.PhotoPreviewGridAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.NoticeFileData;
import com.telvorix.educationinformation.bean.StringAppData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.NoScrollGridView;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.StringUtil;
import com.telvorix.educationinformation.view.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @Description:意见反馈
 */
public class HelpAndFeedbackActivity extends BaseBussActivity {

    private ImageView uploadImageView;
    private Button callButton;
    private EditText feedbackEdit;
    private TextView wordCountText;
    private Button commitButton;
    private PhotoPreviewGridAdapter imageAdapter;
    private NoScrollGridView imageGrid;
    /**
     * Starts as a one-element list holding null, and the commit check treats any null as "nothing
     * picked". After a pick it holds the picker's result.
     */
    private List<LocalMedia> selectedMedia;
    /**
     * Only read access to external storage is checked before the gallery opens.
     */
    private static final String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
    private Dialog loadingDialog;
    /**
     * Handles message 5 (submit once every upload is done) and message 6 (delete compressed copies
     * after a successful submit).
     */
    private HelpAndFeedbackActivity.CleanupHandler cleanupHandler;
    /**
     * Rebuilt as an empty list on every token response and filled as uploads complete. Only index
     * 0 is sent with the feedback.
     */
    private ArrayList<NoticeFileData> uploadedFiles;
    private RelativeLayout phoneLayout;
    /**
     * Reassigned on every tap, so each dismiss inside a listener closes the dialog opened by that
     * same tap.
     */
    private Dialog callDialog;
    private ConfirmDialog permissionDialog;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_help_feedback);
        setShowTitleBar(true);
        // Kept in the base-class field so the anonymous listeners and the network callbacks below
        // can use it as their Context.
        activity = this;
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
        commitButton = (Button) findViewById(R.id.commit_btn);
        uploadImageView = (ImageView) findViewById(R.id.up_load_img);
        imageGrid = (NoScrollGridView) findViewById(R.id.sub_notify_publish_pv);
        feedbackEdit = (EditText) findViewById(R.id.feedback_edit);
        wordCountText = (TextView) findViewById(R.id.num_tv);
        callButton = (Button) findViewById(R.id.call_btn);
        phoneLayout = (RelativeLayout) findViewById(R.id.help_feedback_phone_layout);

    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The choice is made once, while listeners are set up. With no manager phone the button
        // only shows an information dialog that has no dial action.
        if (StringUtil.isEmpty(teacherData.getSalesManPhone())) {
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callDialog = CommonUtils.createMoreDialog(activity, null, "没有维护客户经理电话，请拨打客服热线。", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callDialog.dismiss();
                        }
                    }, false, false, false, null, null);

                }
            });
        } else {
            // Read once and captured by the listener, so a later change to teacherData is not seen
            // by this button.
            final String salesManPhone = teacherData.getSalesManPhone();
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callDialog = CommonUtils.createMoreDialog(activity, null, "呼叫：" + salesManPhone, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callDialog.dismiss();
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_DIAL);
                            // ACTION_DIAL opens the dialer with the number filled in but does not
                            // place the call, so no call permission is needed here.
                            intent.setData(Uri.parse("tel:" + salesManPhone));
                            activity.startActivity(intent);
                        }
                    }, true, false, false, null, null);

                }
            });
        }
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:000-00000000"));
                activity.startActivity(intent);
            }
        });

        // Opens the help centre page in WebViewActivity, passing the URL, title and isClose extras
        // that it reads.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //帮助中心
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("URL", "http://help.school-service.example/");
                intent.putExtra("title", "帮助中心");
                intent.putExtra("isClose", 1);
                startActivity(intent);
                transitionForward();
                loadingDialog.dismiss();
            }
        });
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty message stops here, before the loading dialog is shown.
                if (StringUtil.isEmpty(feedbackEdit.getText().toString())) {
                    CommonUtils.showShortToast(activity, "请输入反馈内容");
                    return;
                }
                loadingDialog.show();
                // Chooses between uploading first and submitting at once. In the initial state
                // selectedMedia is [null], so the text is submitted directly. After one image is
                // picked it is [img], so a token is requested first.
                if (CommonUtils.isNotEmpty(selectedMedia) && !selectedMedia.contains(null)) {
                    requestUploadToken();
                } else {
                    submitFeedback();
                }
            }
        });
        uploadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the permission already granted the gallery opens at once. Otherwise an
                // explanation dialog is shown, and its confirm button opens the gallery.
                boolean hasStoragePermissions = hasPermissions(storagePermissions);
                if (hasStoragePermissions) {
                    openGallery();
                } else {
                    permissionDialog = new ConfirmDialog(activity, "“童忆园”想访问您的照片，用于反馈意见。");
                    permissionDialog.setPermissionDialogListener(new ConfirmDialog.PermissionDialogListener() {
                        @Override
                        public void onCancel() {
                            permissionDialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            permissionDialog.dismiss();
                            openGallery();
                        }
                    });
                    permissionDialog.show();
                }
            }
        });
        feedbackEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 300. String length counts UTF-16 units, so
                // typing two Chinese characters shows "2/300".
                wordCountText.setText(s.toString().length() + "/300");
            }
        });
    }

    @Override
    protected void onActivityResultData(int requestCode, Intent data, Bundle bundle) {
        super.onActivityResultData(requestCode, data, bundle);
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                selectedMedia = PictureSelector.obtainMultipleResult(data);
                imageAdapter.getItems().clear();
                // The null is added before the picked items are inserted at index 0, so it ends up
                // last. One picked image gives [img, null].
                imageAdapter.getItems().add(null);
                imageAdapter.getItems().addAll(0, selectedMedia);
                // A list of 31 means 30 real items plus the null, and in that case the null entry
                // is dropped from the grid list.
                if (imageAdapter.getItems().size() == 31) {
                    imageAdapter.getItems().remove(null);
                }
                // Swaps the single upload image for the preview grid as soon as a result arrives.
                imageGrid.setVisibility(View.VISIBLE);
                uploadImageView.setVisibility(View.GONE);
                imageAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("意见反馈");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("帮助中心");
        selectedMedia = new ArrayList<LocalMedia>();
        cleanupHandler = new CleanupHandler();
        // Seeds the list with the null entry, which also becomes the grid's only item when the
        // adapter is built from this list two lines down.
        selectedMedia.add(null);
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        imageAdapter = new PhotoPreviewGridAdapter(activity, selectedMedia, R.layout.sub_notify_publish_grid_item);
        imageGrid.setAdapter(imageAdapter);
        imageAdapter.setListener(new PhotoPreviewGridAdapter.PhotoPreviewListener() {
            @Override
            public void onAddClick() {
            }

            @Override
            public void onDeleteClick(int position) {
                // Removes the item from the grid by position and the same object from
                // selectedMedia, so the next commit does not upload it.
                LocalMedia removed = imageAdapter.getItems().remove(position);
                selectedMedia.remove(removed);
                // Puts the null entry back if it had been dropped by the 30-item case.
                if (!imageAdapter.getItems().contains(null)) {
                    imageAdapter.getItems().add(null);
                }
                // When only the null entry is left, the plain upload image returns. For example,
                // deleting index 0 from [img, null] leaves [null], which has size 1.
                if (imageAdapter.getItems().size() == 1 && imageAdapter.getItems().contains(null)) {
                    uploadImageView.setVisibility(View.VISIBLE);
                    imageGrid.setVisibility(View.GONE);
                }
                imageAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Rebuilds selectedMedia from the grid's non-null items so the picker opens with them
     * preselected. Its result comes back through onActivityResultData with CHOOSE_REQUEST.
     */
    public void openGallery() {
        if (CommonUtils2.isExternalStorageMounted()) {
            selectedMedia.clear();
            for (LocalMedia localMedia : imageAdapter.getItems()) {
                if (localMedia != null) {
                    selectedMedia.add(localMedia);
                }
            }
            // The picker allows exactly one image (min and max are both 1). compress(true) is what
            // gives each item the compressPath that the upload and cleanup steps read.
            PictureSelector.create(activity)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style)
                    .maxSelectNum(1)
                    .minSelectNum(1)
                    .imageSpanCount(3)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .previewVideo(false)
                    .enablePreviewAudio(false)
                    .isCamera(false)
                    .isZoomAnim(true)
                    .enableCrop(false)
                    .compress(true)
                    .glideOverride(160, 160)
                    .isGif(true)
                    .openClickSound(false)
                    .selectionMedia(selectedMedia)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        } else {
            CommonUtils.showShortToast(activity, "未检测到SD卡");
        }
    }

    /**
     * A null or empty array counts as granted. Otherwise every permission must be granted, and a
     * single denied entry makes the result false.
     */
    private boolean hasPermissions(String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        boolean result = true;
        for (String permission : permissions) {
            result &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        return result;
    }

    public void submitFeedback() {
        // A raw map holding only strings. Fields are added in a fixed order, and photoPath is
        // added only when an upload produced a key.
        Map paramMap = new HashMap();
        paramMap.put("userId", "" + teacherData.getUsersid());// 用户Id
        paramMap.put("phoneModel", CommonUtils2.getDeviceModel());// 手机型号
        paramMap.put("osVersion", CommonUtils2.getSystemVersion());// 系统版本
        paramMap.put("content", feedbackEdit.getText() + "");// 反馈内容
        paramMap.put("appVersion", CommonUtils2.getVersionCode(activity) + "");
        // The platform value is a fixed string, sent unchanged with every request.
        paramMap.put("platform", "17");
        if (CommonUtils.isNotEmpty(uploadedFiles)) {
            // Only the first uploaded key is sent, even if uploadedFiles holds more.
            NoticeFileData result = uploadedFiles.get(0);
            if (result != null) {
                Log.i("feedback", "path:" + result.getFilepath());
                paramMap.put("photoPath", result.getFilepath() + "");// 图片路径
            }
        }
        EducationApi service = retrofit.create(EducationApi.class);
        final Call<AppData> call = service.insertUserFeedback(paramMap);
        call.enqueue(new SubmitCallback());
    }

    /**
     * Handles the submit response. The loading dialog is closed first on every path. Only rtnCode
     * 10000 shows the success toast, and any other code just closes the dialog with no message.
     */
    private class SubmitCallback extends AppResponseCallback<AppData> {
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            loadingDialog.dismiss();
            if (null != response && null != response.body()) {
                AppData appData = response.body();
                if (null != appData) {
                    switch (appData.getRtnCode()) {
                        case 10000:
                            CommonUtils.showShortToast(activity, "提交成功");
                            // Posts message 6 to the handler, so the deletion runs after finish()
                            // has returned, on the handler's thread.
                            cleanupHandler.sendEmptyMessage(6);
                            finish();
                            break;
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable e) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "请求出错");
        }
    }

    /**
     * Sends an empty parameter map. The token comes back as the first entry of rtnData.
     */
    private void requestUploadToken() {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        MainApi service = retrofit.create(MainApi.class);
        Call<StringAppData> call = service.getUploadToken(paramMap);
        call.enqueue(new UploadTokenCallback());
    }

    /**
     * Handles the token response and starts one upload per selected item. Every failure path
     * closes the loading dialog and shows the same upload-failed toast.
     */
    private class UploadTokenCallback extends AppResponseCallback<StringAppData> {
        @Override
        public void handleResponse(Call<StringAppData> call, Response<StringAppData> response) {
            if (null != response && null != response.body()) {
                StringAppData appData = response.body();
                if (null != appData) {
                    if (appData.getRtnCode() == 10000) {
                        String token = appData.getRtnData().get(0);
                        uploadedFiles = new ArrayList<>();
                        for (LocalMedia localMedia : selectedMedia) {
                            // Uses the compressed copy, not the original file. If any file is
                            // missing, the loop returns before that file and any later file is
                            // uploaded.
                            File f = new File(localMedia.getCompressPath());
                            if (f == null || !f.exists()) {
                                loadingDialog.dismiss();
                                CommonUtils.showShortToast(activity, "上传图片失败");
                                return;
                            }

                            UploadManager uploadManager = new UploadManager(AppConfig.uploadConfig);
                            // Passing null as the key leaves naming to the storage service. The
                            // key it assigns is then read back from the response JSON.
                            uploadManager.put(f, null, token,
                                    new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject response) {
                                            if (info.isOK()) {
                                                try {
                                                    String fileKey = response.getString("key");
                                                    NoticeFileData noticeFileData = new NoticeFileData();
                                                    noticeFileData.setFilename(fileKey);
                                                    noticeFileData.setFilepath(fileKey);
                                                    noticeFileData.setFiletype(1);
                                                    // Each success adds one entry, then checks whether
                                                    // every selected file has been accounted for.
                                                    uploadedFiles.add(noticeFileData);
                                                    checkUploadComplete();
                                                } catch (JSONException e) {
                                                    loadingDialog.dismiss();
                                                    CommonUtils.showShortToast(activity, "上传图片失败");
                                                    return;
                                                }
                                            } else {
                                                loadingDialog.dismiss();
                                                CommonUtils.showShortToast(activity, "上传图片失败");
                                                return;
                                            }
                                        }
                                    }, null);
                        }
                    } else {
                        loadingDialog.dismiss();
                        CommonUtils.showShortToast(activity, "上传图片失败");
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
        public void handleFailure(Call<StringAppData> call, Throwable e) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "上传图片失败");
        }
    }

    /**
     * Compares the number of picked files with the number of returned keys. With one picked image,
     * the first successful upload makes both counts 1 and submission starts.
     */
    private void checkUploadComplete() {
        if (selectedMedia.size() == uploadedFiles.size()) {
            // Routed through the handler so submit runs on the thread that created it
            // in initData, not inside the upload callback.
            cleanupHandler.sendEmptyMessage(5);
        }
    }

    /**
     * Message codes other than 5 and 6 pass through with no effect. Both codes are tested
     * separately, not in an else chain.
     */
    private class CleanupHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 6) {
                // Remove compressed copies once the feedback has been accepted
                try {
                    // Only copies inside the compression cache folder are deleted; picked
                    // originals stay. Any exception is swallowed.
                    for (LocalMedia localMedia : selectedMedia) {
                        File f = new File(localMedia.getCompressPath());
                        // Checks the parent folder's name for the compression cache folder before
                        // deleting.
                        if (f.getParent().indexOf("luban_disk_cache") != -1) {
                            f.delete();
                        }
                    }
                } catch (Exception e) {
                }
            }
            if (msg.what == 5) {
                // The request carries the upload key rather than the local file. The copies are
                // kept until it succeeds so a retry can upload them again.
                submitFeedback();
            }
        }
    }

}

/*
 * Edits a school's safety announcement: it loads the current one for the teacher's school, lets
 * the user toggle its push state and choose text content or a single image, then saves it back.
 * Loading fills noticeBean, which the clicks and the picker result then change, while the text
 * itself stays in the edit box and is read only when submitting. A save in image mode without a
 * stored photo path runs a chain: UploadDialog's constructor posts message 2 to UiHandler, which
 * asks for an upload token, TokenCallback uploads the first picked file with the Qiniu
 * UploadManager, and onAllUploaded posts message 5 to submit. Every other save calls submitNotice
 * directly, and a successful update posts the state on RxBus and closes the screen.
 */
package com.telvorix.educationinformation.activity.park;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.telvorix.educationinformation.util.RxBus;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.NoticeFileData;
import com.telvorix.educationinformation.bean.StringAppData;
import com.telvorix.educationinformation.bean.park.ReportNoticeBean;
import com.telvorix.educationinformation.bean.park.ReportNoticeData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.StringPopup;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 公告区域
 */

public class ReportNoticeActivity extends BaseBussActivity implements View.OnClickListener {

    /**
     * Working copy of the announcement: state (1 on, 0 off as toggled here), contentType (2 is
     * image, any other value is shown as text) and photoPath; it starts empty in initData and is
     * replaced by the loaded record.
     */
    private ReportNoticeBean noticeBean;
    /**
     * Posts upload progress so it is handled on the looper of the thread that ran initData.
     */
    private UiHandler handler;
    /**
     * Progress dialog for the upload chain; set by the save button and dismissed by UiHandler or
     * TokenCallback on each outcome.
     */
    private UploadDialog uploadDialog;
    /**
     * Result of the picker, at most one image as openGallery is configured; null when nothing has
     * been picked or after the delete button, and its compressed paths are what gets uploaded.
     */
    private List<LocalMedia> mediaList;
    /**
     * Files stored by the upload, filled by TokenCallback; submitNotice reads the first entry's
     * filename as the photo path.
     */
    private ArrayList<NoticeFileData> uploadedFiles;

    private LinearLayout versionLayout;
    private FrameLayout imageLayout;
    private TextView contentText;
    private TextView versionText;
    private TextView pushText;
    private ImageView image;
    private ImageView imageDel;
    private EmojiconEditText versionEdit;

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);
        setContentView(R.layout.sub_report_notice_info);
    }

    @Override
    public void findViews() {
        super.findViews();

        initToastViews();

        versionLayout = findViewById(R.id.report_notice_version_layout);
        versionEdit = findViewById(R.id.et_report_notice_version);
        pushText = findViewById(R.id.report_notice_push_text);
        contentText = findViewById(R.id.report_notice_content_text);
        versionText = findViewById(R.id.report_notice_version_text);
        image = findViewById(R.id.report_notice_image);
        imageDel = findViewById(R.id.report_notice_image_del);
        imageLayout = findViewById(R.id.report_notice_image_layout);
    }

    @Override
    public void initData() {
        super.initData();

        titleText.setText("公告区域");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("保存");

        noticeBean = new ReportNoticeBean();

        handler = new UiHandler();

        HashMap<String, String> map = new HashMap<>();
        // Tags the analytics event with the first role name, so teacherData must hold at least one
        // role here.
        map.put("role", "" + teacherData.getRoles().get(0).getRolename());
        MobclickAgent.onEvent(activity, "safedevice_noticemanage_enter", map);

        // The loading indicator stays until NoticeLoadCallback hides it on either outcome.
        showLoading();
        loadNotice();
    }

    @Override
    public void initListeners() {
        super.initListeners();

        // The switch, type label, image, delete and save buttons all route to onClick.
        pushText.setOnClickListener(this);
        contentText.setOnClickListener(this);
        image.setOnClickListener(this);
        imageDel.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        versionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Shows how many of the 800 characters remain, e.g. 750 typed gives 50; at 800
                    // or more a toast warns as well.
                    versionText.setText(String.valueOf((800 - s.toString().length())));
                    if (s.toString().length() >= 800) {
                        CommonUtils.showShortToast(activity, "最多输入800字");
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Fetches the announcement for the teacher's school; NoticeLoadCallback decides what is shown.
     */
    private void loadNotice() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("schoolId", teacherData.getSchoolid());

        SchoolApi api = retrofit.create(SchoolApi.class);
        Call<ReportNoticeData> call = api.getSafetyAnnouncement(params);
        call.enqueue(new NoticeLoadCallback());
    }

    /**
     * Replaces the working bean, sets the push switch image (state 1 on, anything else off) and
     * lays out the content area for its type.
     */
    private void showNotice(ReportNoticeBean bean) {
        noticeBean = bean;

        if (bean.getState() == 1) {
            pushText.setBackgroundResource(R.drawable.btn_switch_on);
        } else {
            pushText.setBackgroundResource(R.drawable.btn_switch_off);
        }

        refreshContentView();
    }

    /**
     * Shows the image area for contentType 2 and the text area for any other value. In image mode
     * a stored photoPath is loaded with the delete button shown, otherwise the upload placeholder
     * appears; in text mode the edit box is overwritten with the bean's contentText, so unsaved
     * typing is lost on each call.
     */
    private void refreshContentView() {
        if (noticeBean.getContentType() == 2) {
            versionLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.VISIBLE);
            image.setVisibility(View.VISIBLE);

            contentText.setText("图片");

            if (!StringUtil.isBlank(noticeBean.getPhotoPath())) {
                imageDel.setVisibility(View.VISIBLE);
                GlideImageLoader.loadCenterCropImage(activity, image, noticeBean.getPhotoPath(),
                        R.drawable.default_image, R.drawable.default_image);
            } else {
                imageDel.setVisibility(View.GONE);
                image.setImageResource(R.drawable.btn_upload_pic);
            }
        } else {
            versionLayout.setVisibility(View.VISIBLE);
            image.setVisibility(View.GONE);
            imageLayout.setVisibility(View.GONE);

            contentText.setText("文本");
            versionEdit.setText(noticeBean.getContentText());
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing while no bean is held.
        if (noticeBean == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.report_notice_push_text:
                // Any state other than 0 turns the switch off, so the toggle only ever yields 0 or
                // 1.
                if (noticeBean.getState() == 0) {
                    noticeBean.setState(1);
                    pushText.setBackgroundResource(R.drawable.btn_switch_on);
                } else {
                    noticeBean.setState(0);
                    pushText.setBackgroundResource(R.drawable.btn_switch_off);
                }
                break;
            case R.id.report_notice_content_text:
                // Drops the keyboard before the type popup opens at the bottom of the screen.
                hideInputMethod(activity);

                ArrayList<String> data = new ArrayList<>();
                data.add("文本");
                data.add("图片");
                StringPopup sp = new StringPopup(activity, data);
                sp.showAtLocation(contentText, Gravity.BOTTOM, 0, 0);
                sp.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
                    @Override
                    public void onSelected(ArrayList<String> data, int position) {
                        // The type changes, and the view refreshes, only when the choice differs
                        // from the current one; picking text again therefore keeps what is typed,
                        // which refreshContentView would reset from the bean.
                        if (data.get(position).endsWith("文本")) {
                            if (noticeBean.getContentType() != 1) {
                                noticeBean.setContentType(1);
                                refreshContentView();
                            }
                        } else if (data.get(position).endsWith("图片")) {
                            if (noticeBean.getContentType() != 2) {
                                noticeBean.setContentType(2);
                                refreshContentView();
                            }
                        }
                    }
                });
                break;
            case R.id.report_notice_image:
                // The gallery opens only in image mode and only while no stored photo path exists;
                // a stored photo must be removed with the delete button first.
                if (noticeBean.getContentType() == 2) {
                    if (StringUtil.isBlank(noticeBean.getPhotoPath())) {
                        openGallery();
                    }
                }
                break;
            case R.id.report_notice_image_del:
                // Clears the saved path and the pick, so a later save asks for a picture again.
                noticeBean.setPhotoPath("");
                mediaList = null;
                imageDel.setVisibility(View.GONE);
                image.setImageResource(R.drawable.btn_upload_pic);
                break;
            case R.id.common_title_tv_btn:
                // Image mode: a stored photoPath is resubmitted as is; without one a pick is
                // required, and the UploadDialog constructor itself starts the upload chain.
                if (noticeBean.getContentType() == 2) {
                    if (StringUtil.isBlank(noticeBean.getPhotoPath())) {
                        if (mediaList == null || mediaList.size() == 0) {
                            CommonUtils.showShortToast(activity, "请选择一张图片！");
                            return;
                        }

                        // The dialog posts message 2 from its constructor, but the handler runs it
                        // only after this click returns, so uploadDialog is already assigned when
                        // UiHandler calls setMessage on it.
                        uploadDialog = new UploadDialog(activity, 1);
                        uploadDialog.show();
                    } else {
                        showLoading();
                        submitNotice();
                    }
                } else {
                    // Text mode rejects a blank edit box before any request is made.
                    if (StringUtil.isBlank(versionEdit.getText().toString())) {
                        CommonUtils.showShortToast(activity, "内容不能为空！");
                        return;
                    } else {
                        showLoading();
                        submitNotice();
                    }
                }
                break;
        }
    }

    /**
     * Builds the update request from noticeBean's state and either the image path or the edit box
     * text, then hands the reply to SubmitCallback.
     */
    private void submitNotice() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("schoolId", teacherData.getSchoolid());
        params.put("state", noticeBean.getState());

        if (noticeBean.getContentType() == 2) {
            params.put("contentType", noticeBean.getContentType());

            // A blank stored path means this call follows an upload, so the first uploaded key
            // becomes photoPath; with no uploaded file it stops after a toast.
            if (StringUtil.isBlank(noticeBean.getPhotoPath())) {
                if (uploadedFiles == null || uploadedFiles.isEmpty()) {
                    CommonUtils.showShortToast(activity, "图片处理失败！");
                    return;
                }

                params.put("photoPath", uploadedFiles.get(0).getFilename());
            } else {
                params.put("photoPath", noticeBean.getPhotoPath());
            }
        } else {
            // Any non-image type is sent as 1, so a bean holding another value is saved as text.
            params.put("contentType", 1);
            params.put("contentText", versionEdit.getText().toString());
        }

        params.put("opratorId", teacherData.getTeacherid());

        SchoolApi schoolApi = retrofit.create(SchoolApi.class);
        Call<AppData> call = schoolApi.updateSafetyAnnouncement(params);
        call.enqueue(new SubmitCallback());
    }

    /**
     * Opens the picture picker for exactly one image, with camera and compression on, preselecting
     * the current pick; the result returns through onActivityResultData under CHOOSE_REQUEST.
     * Without mounted external storage it only shows a toast.
     */
    public void openGallery() {
        if (CommonUtils2.isExternalStorageMounted()) {
            PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style).maxSelectNum(1)
                    .minSelectNum(1)
                    .imageSpanCount(3)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .previewVideo(false)
                    .enablePreviewAudio(false)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .enableCrop(false)
                    .compress(true)
                    .glideOverride(160, 160)
                    .isGif(true)
                    .openClickSound(false)
                    .selectionMedia(mediaList)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        } else {
            CommonUtils.showShortToast(activity, "未检测到SD卡");
        }
    }

    @Override
    protected void onActivityResultData(int requestCode, Intent data, Bundle bundle) {
        super.onActivityResultData(requestCode, data, bundle);

        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                // The new result replaces the old pick even when empty; the preview uses the
                // compressed path, which is also the file uploaded later.
                mediaList = PictureSelector.obtainMultipleResult(data);

                if (mediaList != null && mediaList.size() > 0) {
                    imageDel.setVisibility(View.VISIBLE);
                    GlideImageLoader.loadCenterCropImage(activity, image, mediaList.get(0).getCompressPath(),
                            R.drawable.default_image, R.drawable.default_image);
                }
                break;
        }
    }

    /**
     * Asks the server for an upload token with no parameters; TokenCallback continues the upload.
     */
    private void requestUploadToken() {
        HashMap<String, Object> params = new HashMap<>();
        MainApi api = retrofit.create(MainApi.class);
        Call<StringAppData> call = api.getUploadToken(params);
        call.enqueue(new TokenCallback());
    }

    /**
     * Posts message 5 once every picked file has an upload result, e.g. one picked image and one
     * uploaded entry give 1 == 1; with a single-image pick this fires after the first upload.
     */
    private void onAllUploaded() {
        if (mediaList.size() == uploadedFiles.size()) {
            handler.sendEmptyMessage(5);
        }
    }

    /**
     * Hides the soft keyboard through the focused view's window token, skipping when the manager
     * is inactive or no view has focus.
     */
    @Override
    public void hideInputMethod(Context context) {
        Activity activity = (Activity) context;

        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm.isActive() && activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * Runs the upload steps by message code: 1 the compressed file is missing, 2 request the
     * token, 4 the upload failed, 5 the uploads are done and the notice is submitted.
     */
    private class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                uploadDialog.dismiss();
                CommonUtils.showShortToast(activity, "图片处理失败");
            } else if (msg.what == 2) {
                uploadDialog.setMessage("正在上传图片...");
                requestUploadToken();
            } else if (msg.what == 3) {
                // no action for this message
            } else if (msg.what == 4) {

                // Failed upload: removes compressed copies whose folder name contains
                // luban_disk_cache; an exception during cleanup is only logged, so the dialog is
                // still dismissed.
                try {
                    for (LocalMedia mFile : mediaList) {
                        File file = new File(mFile.getCompressPath());
                        if (file.getParent().indexOf("luban_disk_cache") != -1) {
                            file.delete();
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logInfo("mFile.delete() catch");
                }

                uploadDialog.dismiss();
                CommonUtils.showShortToast(activity, "图片上传失败");
            } else if (msg.what == 5) {
                // The upload dialog gives way to the regular loading indicator, which
                // SubmitCallback hides.
                uploadDialog.setMessage("正在发布...");
                uploadDialog.dismiss();
                showLoading();
                submitNotice();
            }
        }
    }

    /**
     * Code 10000 with a non-empty list shows the first record; 10002 shows a fresh empty bean so a
     * new announcement can be made; any other code toasts. A null response or body only hides the
     * loading indicator, leaving the empty bean from initData in place.
     */
    private class NoticeLoadCallback extends AppResponseCallback<ReportNoticeData> {

        @Override
        public void handleResponse(Call<ReportNoticeData> call, Response<ReportNoticeData> response) {
            hideLoading();

            if (response != null && response.body() != null) {
                ReportNoticeData data = response.body();
                if (data != null && data.getRtnCode() == 10000
                        && data.getRtnData() != null && data.getRtnData().size() > 0) {
                    showNotice(data.getRtnData().get(0));
                } else if (data != null && data.getRtnCode() == 10002) {
                    noticeBean = new ReportNoticeBean();
                    showNotice(noticeBean);
                } else {
                    CommonUtils.showShortToast(activity, "请求失败");
                }
            }
        }

        @Override
        public void handleFailure(Call<ReportNoticeData> call, Throwable throwable) {
            hideLoading();

            CommonUtils.showShortToast(activity, "接口响应失败");
        }
    }

    /**
     * On code 10000 it cleans up picked files, toasts success, posts the saved state under
     * REPORT_NOTICE_REFRESH on RxBus and finishes; any other code or a transport failure toasts
     * and keeps the screen open for another try.
     */
    private class SubmitCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            hideLoading();

            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (data != null && data.getRtnCode() == 10000) {

                    try {
                        for (LocalMedia mFile : mediaList) {
                            File file = new File(mFile.getCompressPath());
                            if (file.getParent().indexOf("http://") != -1) {
                                file.delete();
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.logInfo("mFile.delete() catch");
                    }


                    CommonUtils.showShortToast(activity, "更新公告成功");
                    // Listeners receive only the push state, not the content.
                    RxBus.get().post("REPORT_NOTICE_REFRESH", noticeBean.getState());
                    finish();
                } else {
                    CommonUtils.showShortToast(activity, "更新公告失败");
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable throwable) {
            hideLoading();

            CommonUtils.showShortToast(activity, "更新公告失败");
        }
    }

    /**
     * Turns the token reply into a single upload of the first picked file; a code other than 10000
     * or a transport failure dismisses the dialog here.
     */
    private class TokenCallback extends AppResponseCallback<StringAppData> {

        @Override
        public void handleResponse(Call<StringAppData> call, Response<StringAppData> response) {


            // A null response or body closes the upload dialog with a failure toast, like a bad
            // code; it is not cancelable, so every outcome has to dismiss it.
            if (response != null && response.body() != null) {
                StringAppData data = response.body();

                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        // The token is the first string of rtnData.
                        final String uploadToken = data.getRtnData().get(0);
                        // A new list for each token means a retried save counts uploads from zero
                        // in onAllUploaded.
                        uploadedFiles = new ArrayList<NoticeFileData>();

                        LocalMedia mFile = mediaList.get(0);
                        File file = new File(mFile.getCompressPath());
                        if (file != null && file.exists()) {
                            // The key argument is null, and the stored name is read back from the
                            // reply's key field, which becomes both filename and filepath.
                            new UploadManager(AppConfig.uploadConfig).put(file, null, uploadToken, new UpCompletionHandler() {
                                @Override
                                public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                    // A failed upload or a reply without a key sends message 4,
                                    // which cleans up and dismisses the dialog.
                                    if (responseInfo.isOK()) {
                                        try {
                                            String filePath = jsonObject.getString("key");
                                            NoticeFileData fileData = new NoticeFileData();
                                            fileData.setFilename(filePath);
                                            fileData.setFilepath(filePath);
                                            fileData.setFiletype(1);
                                            uploadedFiles.add(fileData);
                                            onAllUploaded();
                                        } catch (JSONException e) {
                                            handler.sendEmptyMessage(4);
                                        }
                                    } else {
                                        handler.sendEmptyMessage(4);
                                    }
                                }
                            }, null);
                        } else {
                            // A compressed file that is no longer on disk sends message 1.
                            handler.sendEmptyMessage(1);
                        }
                    } else {
                        uploadDialog.dismiss();
                        CommonUtils.showShortToast(activity, "上传图片失败");
                    }
                } else {
                    uploadDialog.dismiss();
                    CommonUtils.showShortToast(activity, "上传图片失败");
                }
            } else {
                uploadDialog.dismiss();
                CommonUtils.showShortToast(activity, "上传图片失败");
            }
        }

        @Override
        public void handleFailure(Call<StringAppData> call, Throwable throwable) {
            uploadDialog.dismiss();
            CommonUtils.showShortToast(activity, "上传图片失败");
        }
    }

    /**
     * Square 190 dp progress dialog centred on screen that back and outside touches cannot cancel,
     * so only the upload chain closes it. Building it shows it and posts message 2, which starts
     * the token request.
     */
    private class UploadDialog extends Dialog {

        private CircularProgressView progressView;
        private TextView messageText;

        public UploadDialog(Context context, int theme) {
            super(context, R.style.custom_window_dialog);
            View dialog = LayoutInflater.from(activity).inflate(R.layout.task_dialog, null);
            setContentView(dialog);

            progressView = (CircularProgressView) dialog.findViewById(R.id.task_dialog_pro);
            messageText = (TextView) dialog.findViewById(R.id.task_dialog_text);
            progressView.startAnimation();

            Window window = getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            wl.width = CommonUtils.dpToPx(activity, 190.0F);
            wl.height = CommonUtils.dpToPx(activity, 190.0F);
            window.setAttributes(wl);

            setCancelable(false);
            setCanceledOnTouchOutside(false);
            show();

            // Queued rather than run at once, so the handler sees this message after the caller
            // has stored the dialog.
            handler.sendEmptyMessage(2);
        }

        /**
         * Updates the status text when the token request starts and before submitting.
         */
        public void setMessage(String msg) {
            messageText.setText(msg);
        }
    }

}

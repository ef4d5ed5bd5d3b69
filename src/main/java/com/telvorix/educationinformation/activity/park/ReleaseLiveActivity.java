/*
 * Builds a form for scheduling a live broadcast: a theme of at most 16 characters, one cover
 * image, a start time and a set of class and department targets. It then uploads the cover and
 * posts the broadcast. The lifecycle hooks initLayout, findViews, initData and initListeners set
 * up views and defaults. onClick and onActivityResultData then gather input into the activity's
 * fields, and refreshPublishButton restyles the publish button each time an input changes.
 * Publishing runs as a chain of handler messages: the loading dialog sends 2, which fetches an
 * upload token; each finished upload is counted by onImageUploaded; message 5 calls publishLive;
 * and PublishCallback closes the dialog and finishes the screen on success.
 */
package com.telvorix.educationinformation.activity.park;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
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
import com.telvorix.educationinformation.bean.park.LiveTargetBean;
import com.telvorix.educationinformation.bean.park.PublicLiveBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.telvorix.educationinformation.view.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Screen for creating a live broadcast; it handles its own clicks through the shared onClick
 * switch keyed by view id.
 */
public class ReleaseLiveActivity extends BaseBussActivity implements View.OnClickListener {

    private TextView publishButton;
    private ImageView coverImage;
    private EditText themeEdit;
    private RelativeLayout timeLayout;
    private TextView timeText;
    private RelativeLayout receiveClassLayout;
    private TextView classText;

    /**
     * Comma-separated department ids returned by the target picker; an empty string means no
     * department is chosen, and an empty value for both this and classIds blocks publishing.
     */
    private String deptIds = "";
    /**
     * Starts as null, so the first launch of the target picker passes a null name extra until a
     * result comes back.
     */
    private String deptNames;
    /**
     * Comma-separated class ids from the target picker; publishLive splits this on commas into one
     * target per id.
     */
    private String classIds = "";
    private String classNames = "";

    /**
     * Start time as "yyyy-MM-dd HH:mm:ss", the form sent to the server; timeText shows a weekday
     * form of the same instant.
     */
    private String beginTime = "";

    /**
     * Created in initData, so its messages run on the looper of the thread that ran initData; the
     * upload steps talk to one another only through it.
     */
    private MessageHandler messageHandler;

    /**
     * Null until the image picker returns; publishing and upload both read it, and the upload
     * expects one compressed file per entry.
     */
    private List<LocalMedia> selectedMedia;
    /**
     * Rebuilt for every token response, so its size counts only the uploads of the current
     * attempt.
     */
    private ArrayList<NoticeFileData> uploadedFiles;

    private ConfirmDialog confirmDialog;
    private LoadingDialog loadingDialog;

    /**
     * Only read access to external storage is checked before the gallery opens.
     */
    private static final String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_release_live_layout);
        setShowTitleBar(true);
        setAutoInitToast(false);
        activity = this;
    }

    @Override
    public void findViews() {
        super.findViews();
        publishButton = (TextView) findViewById(R.id.right_publish_dynamic);
        coverImage = (ImageView) findViewById(R.id.release_live_image);
        themeEdit = (EditText) findViewById(R.id.release_live_theme_text);
        timeLayout = (RelativeLayout) findViewById(R.id.release_live_time_layout);
        timeText = (TextView) findViewById(R.id.release_live_time_text);
        receiveClassLayout = (RelativeLayout) findViewById(R.id.release_live_receive_class);
        classText = (TextView) findViewById(R.id.tv_release_live_class);
    }

    @Override
    public void initData() {
        super.initData();
        leftImage.setVisibility(View.GONE);
        leftButton.setText("取消");
        leftButton.setTextColor(getResources().getColor(R.color.black_1));
        leftButton.setVisibility(View.VISIBLE);
        publishButton.setText("发布");
        publishButton.setVisibility(View.VISIBLE);
        publishButton.setBackgroundResource(R.drawable.btn_publish_bg);
        titleText.setText("发直播");
        messageHandler = new MessageHandler();

        // Default start is five minutes ahead: 5 * 60 * 1000 = 300,000 ms added to the current
        // time.
        long ms = System.currentTimeMillis() + 5 * 60 * 1000;
        beginTime = DateUtils2.formatDate(new Date(ms), "yyyy-MM-dd HH:mm:ss");
        timeText.setText(DateUtils2.formatDateTimeWithWeekday(beginTime));
    }

    @Override
    public void initListeners() {
        super.initListeners();
        leftButton.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        receiveClassLayout.setOnClickListener(this);
        // Enforces the 16-character theme limit after each edit and refreshes the publish button
        // style.
        themeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                Editable editable = themeEdit.getText();
                int len = editable.length();

                // Runs before any truncation, so the button style reflects the text as typed;
                // setText below fires this watcher again with the 16-character text.
                refreshPublishButton();

                // Example: pasting 18 characters with the cursor at 18 cuts the text to its first
                // 16, and the cursor, now past the end, is clamped to 16.
                if (len > 16) {
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    String newStr = str.substring(0, 16);
                    themeEdit.setText(newStr);
                    editable = themeEdit.getText();

                    int newLen = editable.length();
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    Selection.setSelection(editable, selEndIndex);
                    CommonUtils.showShortToast(activity, "最多输入16个字");
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_title_left_btn:
                // Because && binds tighter than ||, this asks to confirm if the trimmed theme is
                // non-blank, if an image is chosen, or if the target label is set and at least one
                // id list is non-empty; otherwise it finishes at once.
                if (themeEdit.getText().toString().trim().length() > 0 ||
                        selectedMedia != null && selectedMedia.size() > 0 ||
                        !StringUtil.isEmpty(classText.getText().toString()) && !(StringUtil.isEmpty(classIds) && StringUtil.isEmpty(deptIds))) {
                    CommonUtils.createMoreDialog(activity, null, "你有未发布完成的内容，退出此次编辑？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, true, false, false, null, null);
                } else {
                    finish();
                }
                break;
            case R.id.right_publish_dynamic:
                // Returns early when isFastClick() is true, so a repeat tap does not start a
                // second upload chain.
                if (CommonUtils.isFastClick()) return;
                // Checks run in order theme, cover, time and targets, and only the first missing
                // field is reported; the theme is not trimmed here, unlike in the back-button
                // check.
                if (StringUtil.isEmpty(themeEdit.getText().toString())) {
                    CommonUtils.showShortToast(activity, "请输入主题");
                } else if (selectedMedia == null || selectedMedia.size() == 0) {
                    CommonUtils.showShortToast(activity, "请选择直播封面");
                } else if (StringUtil.isEmpty(timeText.getText().toString()) || StringUtil.isEmpty(beginTime)) {
                    CommonUtils.showShortToast(activity, "请选择直播时间");
                } else if (StringUtil.isEmpty(classText.getText().toString()) ||
                        StringUtil.isEmpty(classIds) && StringUtil.isEmpty(deptIds)) {
                    CommonUtils.showShortToast(activity, "请选择发布对象");
                } else {
                    // Building the dialog starts the whole upload and publish sequence, because
                    // its constructor sends message 2.
                    loadingDialog = new LoadingDialog(activity, 1);
                    loadingDialog.show();
                }
                break;
            case R.id.release_live_time_layout:
                new TimePickerDialog.Builder()
                        .setCallBack(new com.jzxiang.pickerview.listener.OnDateSetListener() {
                            @Override
                            public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
                                Date date = new Date();
                                date.setTime(millseconds);
                                String time = DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                                String nowTime = DateUtils2.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
                                if (CommonUtils2.isDateNotAfter(nowTime, time, "yyyy-MM-dd HH:mm:ss")) {
                                    long diffValue = CommonUtils2.secondsBetween(nowTime, time, "yyyy-MM-dd HH:mm:ss");
                                    // Thirty days in seconds is 60 * 60 * 24 * 30 = 2,592,000; a
                                    // time exactly that far ahead or later is refused.
                                    if (diffValue < 60 * 60 * 24 * 30) {
                                        beginTime = time;
                                        timeText.setText(DateUtils2.formatDateTimeWithWeekday(time));
                                        // beginTime and timeText are updated together, so
                                        // canPublish sees both filled.
                                        refreshPublishButton();
                                    } else {
                                        CommonUtils.showShortToast(activity, "开始时间不能超过当前时间30天");
                                    }
                                } else {
                                    CommonUtils.showShortToast(activity, "开始时间不能早于当前时间");
                                }
                            }
                        })
                        .setCancelStringId("取消")
                        .setSureStringId("确定")
                        .setTitleStringId("选择时间")
                        .setYearText(" 年")
                        .setMonthText(" 月")
                        .setDayText(" 日")
                        .setHourText(" 时")
                        .setMinuteText(" 分")
                        .setCyclic(true)
                        .setMinMillseconds(System.currentTimeMillis())
                        .setCurrentMillseconds(System.currentTimeMillis())
                        .setThemeColor(getResources().getColor(R.color.green_1))
                        .setType(Type.ALL)
                        .setWheelItemTextNormalColor(getResources().getColor(R.color
                                .timetimepicker_default_text_color))
                        .setWheelItemTextSelectorColor(getResources().getColor(R.color
                                .green_1))
                        .setWheelItemTextSize(14)
                        .build()
                        .show(getSupportFragmentManager(), "1");
                break;
            case R.id.release_live_receive_class:
                // Current selections are passed in so the picker can show them; the result returns
                // under request code 101 in onActivityResultData.
                Intent intent2 = new Intent(activity, SmsSendTargetActivity.class);
                intent2.putExtra("deptIds", deptIds);
                intent2.putExtra("deptNames", deptNames);
                intent2.putExtra("classIds", classIds);
                intent2.putExtra("classNames", classNames);
                intent2.putExtra("sendType", 0);
                startActivityForResult(intent2, 101);
                transitionForward();
                break;
            case R.id.release_live_image:
                // With the permission already granted the gallery opens directly; otherwise a
                // confirm dialog explains the access first, and confirming opens the picker.
                if (checkPermissions(storagePermissions)) {
                    openImagePicker();
                } else {
                    confirmDialog = new ConfirmDialog(activity, "“童心园”想访问您的照片，用于班级通知、作业、食谱、关怀、动态、直播、隐患上报从本地导入相册或视频。");
                    confirmDialog.setPermissionDialogListener(new ConfirmDialog.PermissionDialogListener() {
                        @Override
                        public void onCancel() {
                            confirmDialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            confirmDialog.dismiss();
                            openImagePicker();
                        }
                    });
                    confirmDialog.show();
                }
                break;
        }
    }

    /**
     * Returns true for a null or empty array; otherwise the &= keeps the result false once any
     * permission is not granted.
     */
    private boolean checkPermissions(String[] checkPermissions) {
        if (checkPermissions == null || checkPermissions.length == 0) {
            return true;
        }
        boolean permissionSuccess = true;
        for (String permission : checkPermissions) {
            permissionSuccess &= ContextCompat.checkSelfPermission(this, permission)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return permissionSuccess;
    }

    /**
     * Builds the request from the form and the signed-in teacher and enqueues it; it runs from
     * message 5 once every cover upload has finished.
     */
    public void publishLive() {
        PublicLiveBean liveBean = new PublicLiveBean();
        liveBean.setLivename(themeEdit.getText().toString());
        liveBean.setBegintime(beginTime);
        liveBean.setUserid(teacherData.getTeacherid());
        liveBean.setSchoolId(teacherData.getSchoolid());
        liveBean.setName(teacherData.getName());
        liveBean.setPhotoPath(teacherData.getPhotopath());
        // Reads the first role of the teacher, so the roles list must hold at least one entry.
        liveBean.setRoleId(teacherData.getRoles().get(0).getRoleid());
        if (uploadedFiles != null && !uploadedFiles.isEmpty()) {
            // The thumbnail is the storage key returned by the first finished upload.
            liveBean.setThumbnail(uploadedFiles.get(0).getFilename());
        }
        liveBean.setPlatform(17);

        // Example: classIds "3,7" and deptIds "12" give three targets, (1,"3"), (1,"7") and
        // (4,"12"), with class targets listed first.
        List<LiveTargetBean> liveTargetBeans = new ArrayList<>();
        if (!StringUtil.isEmpty(classIds)) {
            String[] ids = classIds.split(",");

            for (int i = 0; i < ids.length; i++) {
                LiveTargetBean liveTargetBean = new LiveTargetBean();
                liveTargetBean.setType(1);
                liveTargetBean.setObjid(ids[i]);
                liveTargetBeans.add(liveTargetBean);
            }
        }
        if (!StringUtil.isEmpty(deptIds)) {
            String[] ids = deptIds.split(",");

            for (int i = 0; i < ids.length; i++) {
                LiveTargetBean liveTargetBean = new LiveTargetBean();
                liveTargetBean.setType(4);
                liveTargetBean.setObjid(ids[i]);
                liveTargetBeans.add(liveTargetBean);
            }
        }

        liveBean.setLiveTargetObjs(liveTargetBeans);
        retrofit.create(SchoolApi.class).publishLive(liveBean).enqueue(new PublishCallback());
    }

    /**
     * Picks the background from canPublish; it is called after each change to theme, cover, time
     * or targets.
     */
    private void refreshPublishButton() {

        if (canPublish()) {
            publishButton.setBackgroundResource(R.drawable.btn_pre_publish_bg);
        } else {
            publishButton.setBackgroundResource(R.drawable.btn_publish_bg);
        }
    }

    /**
     * Same checks as the publish click, except the target label text is not looked at, only the id
     * lists.
     */
    private Boolean canPublish() {
        if (StringUtil.isEmpty(themeEdit.getText().toString())) {
            return false;
        } else if (selectedMedia == null || selectedMedia.size() == 0) {
            return false;
        } else if (StringUtil.isEmpty(timeText.getText().toString()) || StringUtil.isEmpty(beginTime)) {
            return false;
        } else if (StringUtil.isEmpty(classIds) && StringUtil.isEmpty(deptIds)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Opens the gallery for exactly one image, with compression on, so the compressed path can be
     * uploaded later; the result arrives under PictureConfig.CHOOSE_REQUEST.
     */
    public void openImagePicker() {
        boolean sdCardExist = CommonUtils2.isExternalStorageMounted();

        if (sdCardExist) {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style)
                    .maxSelectNum(1)// 最大选择数量 int
                    .minSelectNum(1)// 最小选择数量 int
                    .imageSpanCount(3)// 每行显示个数 int
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)// 是否可预览图片 true or false
                    .previewVideo(false)// 是否可预览视频 true or false
                    .enablePreviewAudio(false) // 是否可播放音频 true or false
                    .isCamera(true)// 是否显示拍照按钮 true or false
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .enableCrop(false)// 是否裁剪 true or false
                    .compress(true)// 是否压缩 true or false
                    .glideOverride(160, 160)// int glide 加载宽高
                    .isGif(true)// 是否显示gif图片 true or false
                    .openClickSound(false)// 是否开启点击声音 true or false
                    .selectionMedia(null)// 是否传入已选图片 List<LocalMedia> list
                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
        } else {
            CommonUtils.showShortToast(activity, "未检测到SD卡");
        }
    }

    @Override
    protected void onActivityResultData(int requestCode, Intent data, Bundle b) {
        super.onActivityResultData(requestCode, data, b);
        switch (requestCode) {
            case 101:
                // Missing keys fall back to an empty string, so a result without one list clears
                // that list.
                deptIds = b.getString("deptIds", "");
                deptNames = b.getString("deptNames", "");
                classIds = b.getString("classIds", "");
                classNames = b.getString("classNames", "");

                // The label joins department and class names with a Chinese enumeration comma, for
                // example "A" and "B" become "A、B", and it returns to the required-field hint when
                // both are empty.
                if (!StringUtil.isEmpty(deptNames)) {
                    if (!StringUtil.isEmpty(classNames)) {
                        classText.setText(deptNames + "、" + classNames);
                    } else {
                        classText.setText(deptNames);
                    }
                } else {
                    if (!StringUtil.isEmpty(classNames)) {
                        classText.setText(classNames);
                    } else {
                        classText.setText("请选择(必填)");
                    }
                }
                refreshPublishButton();
                break;
            case PictureConfig.CHOOSE_REQUEST:
                // The first picked image is shown as the cover preview through its file URI.
                selectedMedia = PictureSelector.obtainMultipleResult(data);
                GlideImageLoader.loadCenterCropImage(activity, coverImage, "file://" + selectedMedia.get(0).getPath(), R.drawable.img_live_default, R.drawable.img_live_default);
                refreshPublishButton();
                break;
        }
    }

    /**
     * Modal progress dialog kept open while the cover uploads and the broadcast is posted; the
     * message handler updates and closes it.
     */
    private class LoadingDialog extends Dialog {

        private CircularProgressView progressView;
        private TextView messageText;

        /**
         * 创建对话框，显示后开始上传流程
         */
        public LoadingDialog(Context context, int type) {
            super(context, R.style.custom_window_dialog);
            View contentView = LayoutInflater.from(activity).inflate(R.layout.task_dialog, null);
            this.setContentView(contentView);
            progressView = (CircularProgressView) contentView.findViewById(R.id.task_dialog_pro);
            messageText = (TextView) contentView.findViewById(R.id.task_dialog_text);

            // The window is a fixed 190 dp square placed in the centre, and it cannot be cancelled
            // by back or an outside touch, so it stays up until a handler message or a callback
            // dismisses it.
            progressView.startAnimation();
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            params.width = CommonUtils.dpToPx(activity, 190.0F);
            params.height = CommonUtils.dpToPx(activity, 190.0F);
            window.setAttributes(params);

            setCancelable(false);
            setCanceledOnTouchOutside(false);
            show();

            // Starts the chain: message 2 shows the upload text and requests a token.
            messageHandler.sendEmptyMessage(2);
        }

        public void setMessage(String message) {
            messageText.setText(message);
        }
    }

    /**
     * Routes the publish chain by message code: 2 requests an upload token, 5 posts the broadcast,
     * 3 closes the dialog without a toast, and 1 and 4 close it with a failure toast.
     */
    private class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                loadingDialog.dismiss();
                CommonUtils.showShortToast(activity, "图片处理失败");
            } else if (msg.what == 2) {
                loadingDialog.setMessage("正在上传图片...");
                requestUploadToken();
            } else if (msg.what == 3) {
                loadingDialog.dismiss();
            } else if (msg.what == 4) {
                loadingDialog.dismiss();
                CommonUtils.showShortToast(activity, "图片上传失败");
            } else if (msg.what == 5) {
                loadingDialog.setMessage("正在发布...");
                publishLive();
            }
        }
    }

    /**
     * Sends an empty parameter map; the token comes back in UploadTokenCallback.
     */
    private void requestUploadToken() {
        Map<String, Object> apiMap = new HashMap<>();
        retrofit.create(MainApi.class).getUploadToken(apiMap).enqueue(new UploadTokenCallback());
    }

    /**
     * On a 10000 reply, uploads each compressed image with the token; any other reply, an empty
     * body or a network failure closes the dialog with a failure toast.
     */
    private class UploadTokenCallback extends AppResponseCallback<StringAppData> {

        @Override
        public void handleResponse(Call<StringAppData> call, Response<StringAppData> response) {
            if (response == null || response.body() == null) {
                loadingDialog.dismiss();
                CommonUtils.showShortToast(activity, "上传图片失败");
                return;
            }

            StringAppData appData = response.body();
            if (appData != null) {
                if (appData.getRtnCode() == 10000) {
                    // The upload token is taken as the first entry of the reply data list.
                    String uploadToken = appData.getRtnData().get(0);

                    uploadedFiles = new ArrayList<>();
                    int size = selectedMedia.size();
                    for (int i = 0; i < size; i++) {
                        LocalMedia localMedia = selectedMedia.get(i);

                        // Uploads the compressed copy made by the picker, not the original file.
                        File mFile = new File(localMedia.getCompressPath());

                        if (mFile != null && mFile.exists()) {
                            // The key argument is null, and the stored name is read back from the
                            // "key" field of the upload response.
                            new UploadManager(AppConfig.uploadConfig).put(mFile, null, uploadToken, new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                    if (info.isOK()) {
                                        try {
                                            String filename = response.getString("key");

                                            NoticeFileData noticeFileData = new NoticeFileData();
                                            noticeFileData.setFilename(filename);
                                            // The storage key is used as both the file name and
                                            // the path of the record.
                                            noticeFileData.setFilepath(filename);
                                            noticeFileData.setFiletype(1);
                                            uploadedFiles.add(noticeFileData);
                                            // Each success appends first and then checks the
                                            // total, so only the upload that completes the set
                                            // sends message 5.
                                            onImageUploaded();
                                        } catch (JSONException e) {
                                            messageHandler.sendEmptyMessage(4);
                                        }
                                    } else {
                                        messageHandler.sendEmptyMessage(4);
                                    }
                                }
                            }, null);
                        } else {
                            // A missing compressed file closes the dialog through message 3 and
                            // stops the loop, so no later file is uploaded.
                            messageHandler.sendEmptyMessage(3);
                            return;
                        }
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
     * Posts message 5 only when the count of finished uploads equals the count of picked images;
     * with one image, the first success triggers it.
     */
    private void onImageUploaded() {
        if (selectedMedia.size() == uploadedFiles.size()) {
            messageHandler.sendEmptyMessage(5);
        }
    }

    private class PublishCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            // The dialog is closed before the body is checked, so every reply path leaves the
            // screen usable.
            loadingDialog.dismiss();
            if (response == null || response.body() == null) return;
            AppData data = response.body();
            Log.e("ty", new Gson().toJson(data));
            if (data != null && data.getRtnCode() == 10000) {
                try {
                    for (LocalMedia media : selectedMedia) {
                        File mFile = new File(media.getCompressPath());
                        // Deletes only compressed copies whose parent directory path contains
                        // "luban_disk_cache", and leaves other files in place; any exception
                        // during cleanup is logged and does not stop the success path.
                        if (mFile.getParent().indexOf("luban_disk_cache") != -1) {
                            mFile.delete();
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logInfo("mFile.delete() catch");
                }
                // Posts a "LIVE_MY_LIST_REFRESH" event on the RxBus, then confirms and closes the
                // screen.
                RxBus.get().post("LIVE_MY_LIST_REFRESH", "");
                CommonUtils.showShortToast(activity, "发布成功");
                finish();
            } else if (data != null && data.getRtnCode() == 10006) {
                CommonUtils.showShortToast(activity, "您输入的内容包含敏感词，请重新编辑后发送");
            } else {
                CommonUtils.showShortToast(activity, "发布失败");
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "发布失败");
            loadingDialog.dismiss();
        }
    }
}

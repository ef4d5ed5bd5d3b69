/*
 * Lets a teacher write a class post of text plus either up to 30 gallery images or one recorded
 * video, pick who receives it, and publish it. `initData` loads the class list and prepares an
 * image grid whose backing list ends in a null "add" slot. `onClick` and `onActivityResultData`
 * then keep the shared state current as the picker, class selector and recorder return. That state
 * is the receiver type, the checked class ids, the media type and the video path, and `onClick`
 * uses it to choose a publish path. A text-only post goes straight to the server through Retrofit
 * and `PublishCallback`. Image and video posts are stored through `UploadDao` and queued as
 * background upload tasks, and the screen closes at once. A video thumbnail is written on a worker
 * thread inside `ThumbnailDialog`, which reports back to the UI through `MediaHandler` message
 * codes 1 to 4.
 */
package com.telvorix.educationinformation.activity.find;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.common.utils.StorageUtils;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.aliyun.svideo.snap.record.AliyunVideoRecorder;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.main.VideoPlayingActivity;
import com.telvorix.educationinformation.adapter.sub.PhotoGridAdapter;
import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.ComboxData;
import com.telvorix.educationinformation.bean.DynamicRecordBean;
import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.bean.RecordResult;
import com.telvorix.educationinformation.bean.TaskRecordBean;
import com.telvorix.educationinformation.bean.requestbean.PhotoBean;
import com.telvorix.educationinformation.bean.requestbean.RelaseDynamicBean;
import com.telvorix.educationinformation.bean.requestbean.VedioBean;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.NoScrollGridView;
import com.telvorix.educationinformation.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.educationinformation.component.functionboard.CommendKeyboard;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.telvorix.educationinformation.dao.ClassDao;
import com.telvorix.educationinformation.dao.UploadDao;
import com.telvorix.educationinformation.upload.DynamicUploadTask;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.DateUtils;
import com.telvorix.educationinformation.util.FileUtils;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.telvorix.educationinformation.view.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 功能说明：发布动态界面
 */

public class ReleaseStatusWithVideoActivity extends BaseBussActivity implements View.OnClickListener, View.OnTouchListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    private RelativeLayout chooseClassLayout;    //选择接收人
    private TextView publishButton;
    private TextView chooseClassText;
    private EditText contentEdit;

    /**
     * Shows the chosen images; it is hidden while a video is attached and when the grid falls back
     * to the plain upload buttons.
     */
    private NoScrollGridView mediaGrid;
    private PhotoGridAdapter mediaAdapter;
    /**
     * Preselection handed to the image picker; `openGallery` rebuilds it from the grid's non-null
     * items, and the picker result replaces it.
     */
    private List<LocalMedia> selectedMedia;// 已选图片集合

    private ImageView uploadImgButton;
    private ImageView uploadVideoButton;
    private ImageView deleteVideoButton;
    /**
     * Receives the what codes 1 to 4 sent by `ThumbnailDialog` and its worker thread, so dialog
     * dismissal and image loading happen on the handler's looper.
     */
    private MediaHandler mediaHandler;
    /**
     * Filled from the class selector's result; an entry whose real value is "-1" only sets
     * `selectTeacher` and is left out of the id list.
     */
    private List<ComboxData> checkedClasses;// 参与者
    private ClassDao eduUnitDao;
    private UploadDao dynamicUploadManager;
    /**
     * Comma-joined ids of every class from `ClassDao`, such as "7,9"; copied into
     * `checkedClassIds` when the selector reports that all classes are checked.
     */
    private String allEduUnitIds = "";
    private String eduUnitNames;
    /**
     * Comma-joined names and ids of the chosen classes; sent back to the selector to restore its
     * state, and the ids go into every publish request.
     */
    private String checkedClassNames;
    private String checkedClassIds;
    private ArrayList<EduunitData> eduUnits;
    private ArrayList<TaskRecordBean> taskRecords;
    private String videoThumbPath;
    private long videoDuration;
    /**
     * Keys built from the teacher id plus the current millisecond count when a recording returns;
     * they travel with the video's upload record.
     */
    private String videoSourceKey;
    private String videoThumbKey;
    private boolean allClassChecked = false;
    /**
     * Null or empty means no video is attached; this value decides the publish path and whether
     * leaving asks for confirmation.
     */
    private String videoPathValue = null;
    /**
     * -1 means no receivers are chosen, which blocks publishing; the class-selector result sets it
     * to 1, 3 or 4 depending on the teacher entry and the class ids.
     */
    private int receiverType = -1;
    private boolean selectTeacher = false;
    private ThumbnailDialog progressDialog;
    /**
     * Set to 0 when the image picker returns and to 1 when a recording returns; `onClick` and
     * `ThumbnailDialog` branch on it.
     */
    private int mediaType;// 0:图片 1：视频, 默认为图片
    private KProgressHUD loadingDialog;

    private LinearLayout operateBoard;
    private CommendKeyboard inputKeyboard;
    private RelativeLayout inputBoardLayout;
    private RelativeLayout classPhotoLayout;
    private TextView classPhotoSwitchText;
    private TextView textCountView;
    /**
     * Toggled by the album switch; each publish path turns it into an eduUnit flag of 1 (true) or
     * 0 (false).
     */
    private boolean publishToAlbum = true;

    /**
     * Only the read permission is checked before opening the image picker.
     */
    private static final String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * All four must be granted before the recorder starts directly; otherwise
     * `checkVideoPermission` shows an explanation first.
     */
    private static final String[] mediaPermissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private ConfirmDialog permissionDialog;
    /**
     * Filled by `loadFilterList` with a leading null entry followed by full file paths, then
     * passed to the recorder.
     */
    String[] filterList;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_dt_with_vedio);
        this.setShowTitleBar(true);
        this.setAutoInitToast(false);
        // Stores this screen in the base field that the inner callbacks and helpers use as their
        // context.
        activity = this;
    }

    @Override
    public void findViews() {
        super.findViews();
        textCountView = (TextView) findViewById(R.id.tv_text_num);
        publishButton = (TextView) findViewById(R.id.right_publish_dynamic);
        contentEdit = (EditText) findViewById(R.id.et_releasest_status);
        mediaGrid = (NoScrollGridView) findViewById(R.id.sub_notify_publish_pv);
        chooseClassLayout = (RelativeLayout) findViewById(R.id.release_status_chooseclass);
        chooseClassText = (TextView) findViewById(R.id.tv_person_chooseclass);
        uploadImgButton = (ImageView) findViewById(R.id.up_load_img);
        uploadVideoButton = (ImageView) findViewById(R.id.up_load_vedio);

        deleteVideoButton = (ImageView) findViewById(R.id.up_load_vedio_delate);
        operateBoard = (LinearLayout) findViewById(R.id.operate_board);
        inputKeyboard = (CommendKeyboard) findViewById(R.id.input_operate_board);
        inputBoardLayout = (RelativeLayout) findViewById(R.id.rl_input_operate_board);
        classPhotoLayout = (RelativeLayout) findViewById(R.id.report_dynamic_class_photo_layout);
        classPhotoSwitchText = (TextView) findViewById(R.id.report_dynamic_class_photo_text);
    }

    @Override
    public void initData() {
        super.initData();
        // The no-argument `Handler` binds to the looper of the thread that runs `initData`, which
        // is where `MediaHandler` messages are handled.
        mediaHandler = new MediaHandler();
        dynamicUploadManager = new UploadDao(activity);
        this.leftImage.setVisibility(View.GONE);
        this.leftButtonText.setText("取消");
        this.leftButtonText.setTextColor(getResources().getColor(R.color.black_1));
        this.leftButtonText.setVisibility(View.VISIBLE);
        this.publishButton.setText("发布");
        publishButton.setVisibility(View.VISIBLE);
        this.publishButton.setBackgroundResource(R.drawable.btn_publish_bg);
        titleText.setText("发布动态");
        loadingDialog = CommonUtils.createProgressHud(activity, "请稍候...");
        deleteVideoButton.setVisibility(View.GONE);
        eduUnitDao = new ClassDao(activity);
        // Class list read from the local DAO; it provides the ids and names used when all classes
        // are selected.
        eduUnits = eduUnitDao.getClassList();

        // Logs an entry event tagged with the name of the first role of the logged-in teacher.
        HashMap<String, String> map = new HashMap<>();
        map.put("role", "" + teacherData.getRoles().get(0).getRolename());
        MobclickAgent.onEvent(activity, "garten_news_publish_enter", map);

        StringBuffer buils = new StringBuffer();
        StringBuffer eulNames = new StringBuffer();
        // Builds both comma lists in one pass; the separator is added only when the list already
        // has text, so classes A (id 7) and B (id 9) give "7,9" and "A,B".
        for (EduunitData cbd : eduUnits) {
            if (buils.length() == 0) {
                buils.append(cbd.getEduunitid());
                eulNames.append(cbd.getEduunitname());
            } else {
                buils.append("," + cbd.getEduunitid());
                eulNames.append("," + cbd.getEduunitname());
            }
        }
        this.allEduUnitIds = buils.toString();
        this.eduUnitNames = eulNames.toString();

        classPhotoLayout.setVisibility(View.VISIBLE);

        selectedMedia = new ArrayList<>();
        // The trailing null is the "add" cell of the grid; the picker result code, the delete
        // listener and the publish paths all add or remove it to keep the list consistent.
        selectedMedia.add(null);
        mediaAdapter = new PhotoGridAdapter(activity, selectedMedia, R.layout.sub_notify_publish_grid_item);
        mediaGrid.setAdapter(mediaAdapter);
        mediaAdapter.setListener(new PhotoGridAdapter.PhotoActionListener() {
            @Override
            public void onAddClick() {
                openGallery();
            }

            @Override
            public void onDeleteClick(int position) {
                // After a delete, a null slot is put back if there is none, for example after
                // removing one of 30 images from a full grid. If only that slot remains, the
                // screen returns to the upload buttons.
                mediaAdapter.getItems().remove(position);
                if (!mediaAdapter.getItems().contains(null)) {
                    mediaAdapter.getItems().add(null);
                }
                if (mediaAdapter.getItems().size() == 1 && mediaAdapter.getItems().contains(null)) {
                    showUploadOptions();
                }
                mediaAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initListeners() {
        super.initListeners();

        this.leftButtonText.setOnClickListener(this);
        this.publishButton.setOnClickListener(this);
        classPhotoSwitchText.setOnClickListener(this);
        contentEdit.setOnTouchListener(this);
        contentEdit.setOnClickListener(this);
        titleText.setOnClickListener(this);

        contentEdit.setOnTouchListener(this);
        chooseClassLayout.setOnClickListener(this);
        uploadImgButton.setOnClickListener(this);
        uploadVideoButton.setOnClickListener(this);
        deleteVideoButton.setOnClickListener(this);

        // Keeps the publish button highlight and the remaining-character counter in step with the
        // text.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button looks active only when there is text and a receiver has been chosen;
                // the class-selector and recorder results repeat this check.
                if (s.toString().length() > 0 && receiverType != -1) {
                    publishButton.setBackgroundResource(R.drawable.btn_pre_publish_bg);
                } else {
                    publishButton.setBackgroundResource(R.drawable.btn_publish_bg);
                }
                // The watcher only warns and shows the count; for example, 5 characters shows 795,
                // and 800 or more characters triggers the toast.
                if (s.toString().length() >= 800) {
                    CommonUtils.showShortToast(activity, "最多输入800字");
                }
                textCountView.setText(String.valueOf(800 - s.toString().length()));
            }
        });

        // Closes the emoji panel when a touch lands above it and returns false so the touch still
        // reaches the views below.
        inputBoardLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The threshold is screen height minus panel height minus 50dp; for example, 1920
                // − 700 − 150 (50dp at 3× density) gives 1070, so a tap at y 900 closes the panel.
                int keyboardHeight = DateUtils.getScreenHeight(activity) - (inputKeyboard.getKeyboardhight()) - CommonUtils.dpToPx(activity, 50.0F);
                if (event.getY() < keyboardHeight) {
                    inputBoardLayout.setVisibility(View.GONE);
                    inputKeyboard.hideKeyboard(activity);
                }
                return false;
            }
        });
    }

    @Override
    public void hideInputMethod(Context context) {
        // Expects an Activity context, because the focused view's window token is needed to hide
        // the soft keyboard.
        Activity activity = (Activity) context;
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive() && activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_left_btn:
                // Leaves without asking only when nothing has been entered: no receiver, blank
                // text, the grid holding only the add slot, and no video.
                if (receiverType == -1 && contentEdit.getText().toString().trim().length() <= 0 &&
                        mediaAdapter.getItems().size() <= 1 && StringUtil.isEmpty(videoPathValue)) {
                    finish();
                    return;
                }
                CommonUtils.createMoreDialog(activity, null, "你有未发布完成的内容，退出此次编辑？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, true, false, false, null, null);
                break;
            case R.id.release_status_chooseclass:
                // Passes the current selection so the selector can restore it; its result comes
                // back under request code 101.
                Intent intent = new Intent(activity, SelectedClassActivity.class);
                Bundle b = new Bundle();
                b.putString("ischeckclassnames", checkedClassNames);
                b.putString("ischeckclassids", checkedClassIds);
                b.putBoolean("isCheckedAllclass", allClassChecked);
                b.putBoolean("isSelectteacher", selectTeacher);
                b.putInt("isDynamic", 1);
                intent.putExtras(b);
                startActivityForResult(intent, 101);
                break;
            case R.id.et_releasest_status:
                // Tapping the text box also shows the emoji input panel.
                inputBoardLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.up_load_img:
                // With read access already granted the picker opens at once; otherwise an
                // explanation is shown first, and confirming it opens the picker.
                if (hasAllPermissions(storagePermissions)) {
                    openGallery();
                } else {
                    permissionDialog = new ConfirmDialog(activity, "“星光课堂”想访问您的照片，用于班级通知、作业、食谱、关怀、动态、直播、隐患上报从本地导入相册或视频。");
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
                break;
            case R.id.up_load_vedio:
                // With no video attached, this button starts recording after the permission
                // checks; with a video attached, it plays that video.
                if (StringUtil.isEmpty(videoPathValue)) {
                    try {
                        checkVideoPermission();
                    } catch (Exception e) {
                        CommonUtils.showShortToast(activity, "开启相机失败，请重试");
                    }
                } else {
                    Bundle bundle = new Bundle();
                    Intent intent2 = new Intent(activity, VideoPlayingActivity.class);
                    intent2.setData(Uri.parse(videoPathValue));
                    bundle.putBoolean("toast", true);
                    intent2.putExtras(bundle);
                    startActivity(intent2);

                }
                break;
            case R.id.up_load_vedio_delate:
                // Drops the attached video and restores the image button and the video button
                // icon.
                deleteVideoButton.setVisibility(View.GONE);
                uploadImgButton.setVisibility(View.VISIBLE);
                uploadVideoButton.setImageResource(R.drawable.rel_add_video_btn);
                mediaGrid.setVisibility(View.GONE);
                videoPathValue = null;
                break;
            case R.id.report_dynamic_class_photo_text:
                if (!publishToAlbum) {
                    publishToAlbum = true;
                    classPhotoSwitchText.setBackgroundResource(R.drawable.btn_switch_on);
                } else {
                    publishToAlbum = false;
                    classPhotoSwitchText.setBackgroundResource(R.drawable.btn_switch_off);
                }
                break;
            case R.id.right_publish_dynamic:
                // The fast-click guard keeps a double tap from starting two publishes.
                if (!CommonUtils.isFastClick()) {
                    if (receiverType == -1) {
                        CommonUtils.showShortToast(activity, "请选择接收范围");
                        return;
                    }
                    if (StringUtil.isEmpty(contentEdit.getText().toString())) {
                        CommonUtils.showShortToast(activity, "请输入发布内容");
                        return;
                    }
                    // Text that is only the € sign after trimming is rejected.
                    if (contentEdit.getText().toString().trim().equals("€")) {
                        CommonUtils.showShortToast(activity, "请不要输入€符号");
                        return;
                    }
                    // The loading indicator is shown before branching; the text path dismisses it
                    // in its callback, and the media paths dismiss it before finishing.
                    loadingDialog.show();
                    loadingDialog.setLabel("正在发布...");
                    // The grid holding only its add slot (size 1) with no video path means a
                    // text-only post; otherwise `mediaType` selects images (0) or video (1).
                    if (mediaAdapter.getItems().size() <= 1 && StringUtil.isEmpty(videoPathValue)) {
                        publishTextDynamic();
                    } else {
                        if (mediaType == 0) {
                            publishPhotoDynamic();
                        } else {
                            publishVideoDynamic();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Sends a text-only post directly, with empty photo and video lists; the reply is handled
     * asynchronously by `PublishCallback`.
     */
    public void publishTextDynamic() {
        ArrayList<PhotoBean> photos = new ArrayList<>();
        ArrayList<VedioBean> vedios = new ArrayList<>();
        RelaseDynamicBean demand = new RelaseDynamicBean();
        demand.setContent(contentEdit.getText().toString());
        demand.setEduUnitIdStr(checkedClassIds);
        demand.setRoleId(loginRoleId);
        demand.setSchoolId(teacherData.getSchoolid());
        demand.setUserId(teacherData.getTeacherid());
        demand.setLoginId(teacherData.getUsersid());
        demand.setVideos(vedios);
        demand.setPhotos(photos);
        demand.setReceiverType(receiverType);
        demand.setName(teacherData.getName());
        // Platform code sent unchanged with the request.
        demand.setPlatform(17);

        // When posting to the album, the same class ids are also sent as the album target.
        if (publishToAlbum) {
            demand.setEduUnit(1);
            demand.setEduUnitIdOfAlbum(checkedClassIds);
        } else {
            demand.setEduUnit(0);
        }

        new HashMap<>();
        // `enqueue` returns at once; on Android, Retrofit delivers the callback on the main
        // thread, so it can touch views.
        ClassCircleApi classCircleApi = retrofit.create(ClassCircleApi.class);
        Call<AppData> call = classCircleApi.publishDynamic(demand);
        call.enqueue(new PublishCallback());

    }

    /**
     * Handles the text-only publish reply: it closes the screen only on return code 10000, and
     * otherwise leaves the screen open so the text can be edited.
     */
    private class PublishCallback extends AppResponseCallback<AppData> {
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            loadingDialog.dismiss();
            // With a null response or body, only the loading indicator is dismissed and no message
            // is shown.
            if (null != response && null != response.body()) {
                AppData data = response.body();
                if (data != null && data.getRtnCode() == 10000) {
                    // Posts a refresh event on the app's event bus before closing.
                    RxBus.get().post("CLASS_CIRCLE_REFRESH", "");
                    // When `rtnData` has at least two entries and the second is a positive number,
                    // the special toast shows that number; for example, [x, 3] shows 3, and
                    // anything else falls back to the plain success toast.
                    if (data.getRtnData() != null && data.getRtnData().size() > 1 && ((Number) data.getRtnData().get(1)).intValue() > 0) {
                        CommonUtils.showFlowerToast(activity, "已发布", ((Number) data.getRtnData().get(1)).intValue());
                    } else if (data.getRtnData() == null) {
                        CommonUtils.showShortToast(activity, "发表成功");
                    } else {
                        CommonUtils.showShortToast(activity, "发表成功");
                    }
                    finish();
                } else if (data != null && data.getRtnCode() == 10006) {
                    CommonUtils.showShortToast(activity, "您输入的内容包含敏感词，请重新编辑后发送");
                } else {
                    CommonUtils.showShortToast(activity, "发表失败");
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            // A network failure also dismisses the indicator and keeps the screen open.
            CommonUtils.showShortToast(activity, "发表失败");
            loadingDialog.dismiss();
        }
    }

    /**
     * Turns the chosen images into one stored post with one upload record per image, then starts
     * the background upload and closes the screen.
     */
    private void publishPhotoDynamic() {
        taskRecords = new ArrayList<>();
        List<LocalMedia> photoVoList = mediaAdapter.getItems();
        // Removes the add slot from the adapter's own list, so only real images become records.
        photoVoList.remove(null);
        for (LocalMedia photoVo : photoVoList) {
            TaskRecordBean record = new TaskRecordBean();
            // The compressed copy is uploaded, while the shooting time comes from the original
            // file.
            record.setPath(photoVo.getCompressPath());
            Uri u = Uri.fromFile(new File(photoVo.getPath()));
            // `Uri.fromFile` produces a file scheme, so each item reaches the time check;
            // `lastModified` gives 0 when the file is missing, and then no shooting time is set.
            if (u.getScheme().contains("file")) {
                Long modifyTime = new File(u.getPath()).lastModified();
                if (null != modifyTime && 0 != modifyTime) {
                    // Formats the modification time as year-month-day hour:minute:second in the
                    // device's default time zone.
                    String curTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(modifyTime);
                    record.setShoottime(curTime);
                }
            }
            taskRecords.add(record);
        }
        // The post id is "id" followed by the current millisecond count, which is also stored as
        // its time.
        DynamicRecordBean dynamicRecordBean = new DynamicRecordBean();
        String time = System.currentTimeMillis() + "";
        dynamicRecordBean.setId("id" + time);
        dynamicRecordBean.setContent(contentEdit.getText().toString());
        dynamicRecordBean.setEduUnitIdStr(checkedClassIds);
        dynamicRecordBean.setRoleId(loginRoleId);
        // The setters receive the school id, the teacher id, the teacher's name and the receiver
        // type, as these record fields are named.
        dynamicRecordBean.setUploadFlag(teacherData.getSchoolid());
        dynamicRecordBean.setStudentId(teacherData.getTeacherid());
        dynamicRecordBean.setPvtype(teacherData.getName());
        dynamicRecordBean.setEduUnitId(receiverType);
        // Upload type 1 marks an image post and 2 a video post; task 0 is the value
        // `uploadRecords` picks up.
        dynamicRecordBean.setUploadType(1);
        dynamicRecordBean.setTask(0);
        dynamicRecordBean.setTime(time);
        if (publishToAlbum) {
            dynamicRecordBean.setEduUnit(1);
        } else {
            dynamicRecordBean.setEduUnit(0);
        }

        // The record is stored before the upload starts, and the screen then finishes without
        // waiting. The upload itself continues in DynamicUploadTask. A record that could not be
        // stored is not uploaded, and the failure is shown.
        if (!dynamicUploadManager.insertDynamic(dynamicRecordBean, taskRecords))
            CommonUtils.showShortToast(activity, "发表失败");
        // Runs after the insert so the new record can be found among the stored pending ones; the
        // screen closes without waiting for the upload.
        uploadRecords(dynamicRecordBean, taskRecords);
        loadingDialog.dismiss();
        finish();

    }

    /**
     * Builds the stored post for the attached video with one upload record that carries the path,
     * thumbnail, duration, size and both upload keys.
     */
    private void publishVideoDynamic() {
        File file = new File(videoPathValue);
        DynamicRecordBean dynamicRecordBean = new DynamicRecordBean();
        String time = System.currentTimeMillis() + "";
        dynamicRecordBean.setId("id" + time);
        dynamicRecordBean.setContent(contentEdit.getText().toString());
        dynamicRecordBean.setEduUnitIdStr(checkedClassIds);
        dynamicRecordBean.setRoleId(loginRoleId);
        dynamicRecordBean.setUploadFlag(teacherData.getSchoolid());
        dynamicRecordBean.setStudentId(teacherData.getTeacherid());
        dynamicRecordBean.setPvtype(teacherData.getName());
        dynamicRecordBean.setEduUnitId(receiverType);
        dynamicRecordBean.setTask(0);
        dynamicRecordBean.setTime(time);
        dynamicRecordBean.setUploadType(2);
        if (publishToAlbum) {
            dynamicRecordBean.setEduUnit(1);
        } else {
            dynamicRecordBean.setEduUnit(0);
        }
        ArrayList<TaskRecordBean> taskRecords = new ArrayList<>();
        TaskRecordBean record = new TaskRecordBean();
        record.setPath(videoPathValue);
        record.setThumbPath(videoThumbPath);
        record.setLength((int) videoDuration);
        // The cast applies before the division, so the size is in whole kilobytes; for example,
        // 5,242,880 bytes gives 5120.
        record.setSize((int) file.length() / 1024);
        record.setSourceKey(videoSourceKey);
        record.setThumbKey(videoThumbKey);
        // The shooting time is taken from the video file's modification time, the same way as for
        // images.
        Uri u = Uri.fromFile(new File(videoPathValue));
        if (u.getScheme().contains("file")) {
            Long modifyTime = new File(u.getPath()).lastModified();
            if (null != modifyTime && 0 != modifyTime) {
                String curTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(modifyTime);
                record.setShoottime(curTime);
            }
        }
        taskRecords.add(record);
        if (!dynamicUploadManager.insertDynamic(dynamicRecordBean, taskRecords))
            CommonUtils.showShortToast(activity, "发表失败");
        uploadRecords(dynamicRecordBean, taskRecords);
        loadingDialog.dismiss();
        ReleaseStatusWithVideoActivity.this.finish();
    }

    /**
     * Reacts to the thumbnail dialog and its worker: 1 reports an image failure, 2 builds and
     * queues a post, 3 handles a thumbnail failure and 4 shows the new thumbnail.
     */
    private class MediaHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Each branch dismisses the progress dialog first, because it cannot be cancelled
                // by the user.
                progressDialog.dismiss();
                CommonUtils.showShortToast(activity, "图片处理失败");
            } else if (msg.what == 2) {
                progressDialog.dismiss();
                // Builds the image records the same way as `publishPhotoDynamic`, removing the add
                // slot from the adapter list.
                taskRecords = new ArrayList<>();
                List<LocalMedia> photoVoList = mediaAdapter.getItems();
                photoVoList.remove(null);
                for (LocalMedia photoVo : photoVoList) {
                    TaskRecordBean record = new TaskRecordBean();
                    record.setPath(photoVo.getCompressPath());
                    Uri u = Uri.fromFile(new File(photoVo.getPath()));
                    if (u.getScheme().contains("file")) {
                        Long modifyTime = new File(u.getPath()).lastModified();
                        if (null != modifyTime && 0 != modifyTime) {
                            String curTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(modifyTime);
                            record.setShoottime(curTime);
                        }
                    }
                    taskRecords.add(record);
                }
                // The video record below reads `videoPathValue`, so this branch needs a video path
                // to be set.
                File file = new File(videoPathValue);
                DynamicRecordBean dynamicRecordBean = new DynamicRecordBean();
                String time = System.currentTimeMillis() + "";
                dynamicRecordBean.setId("id" + time);
                dynamicRecordBean.setContent(contentEdit.getText().toString());
                dynamicRecordBean.setEduUnitIdStr(checkedClassIds);
                dynamicRecordBean.setRoleId(loginRoleId);
                dynamicRecordBean.setUploadFlag(teacherData.getSchoolid());
                dynamicRecordBean.setStudentId(teacherData.getTeacherid());
                dynamicRecordBean.setPvtype(teacherData.getName());
                dynamicRecordBean.setEduUnitId(receiverType);
                dynamicRecordBean.setTask(0);
                dynamicRecordBean.setTime(time);
                dynamicRecordBean.setUploadType(2);
                ArrayList<TaskRecordBean> taskRecords = new ArrayList<>();
                TaskRecordBean record = new TaskRecordBean();
                record.setPath(videoPathValue);
                record.setThumbPath(videoThumbPath);
                record.setLength((int) videoDuration);
                record.setSize((int) file.length() / 1024);
                record.setSourceKey(videoSourceKey);
                record.setThumbKey(videoThumbKey);
                taskRecords.add(record);
                if (!dynamicUploadManager.insertDynamic(dynamicRecordBean, taskRecords))
                    CommonUtils.showShortToast(activity, "发表失败");
                uploadRecords(dynamicRecordBean, taskRecords);
                ReleaseStatusWithVideoActivity.this.finish();
            } else if (msg.what == 3) {
                // On failure, the default image is written to the thumbnail path first so the
                // upload still has a thumbnail file.
                progressDialog.dismiss();
                // 保存默认缩略图
                saveDefaultThumbnail();
                GlideImageLoader.loadImageNoAnimate(activity, uploadVideoButton, "file://" + videoThumbPath, R.drawable.default_image, R.drawable.default_image);
                CommonUtils.showShortToast(activity, "获取缩略图失败");
            } else if (msg.what == 4) {
                progressDialog.dismiss();
                GlideImageLoader.loadImageNoAnimate(activity, uploadVideoButton, "file://" + videoThumbPath, R.drawable.default_image, R.drawable.default_image);
            }
        }
    }

    /**
     * Square 190dp progress dialog that cannot be cancelled, shows itself while being constructed,
     * and starts its work right away from the constructor.
     */
    private class ThumbnailDialog extends Dialog {
        private CircularProgressView progressView;
        private TextView hintText;

        public ThumbnailDialog(Context context, int flag) {
            super(context, R.style.custom_window_dialog);
            View view = LayoutInflater.from(activity).inflate(R.layout.task_dialog, null);
            setContentView(view);
            progressView = (CircularProgressView) view.findViewById(R.id.task_dialog_pro);
            hintText = (TextView) view.findViewById(R.id.task_dialog_text);
            progressView.startAnimation();
            Window win = this.getWindow();
            WindowManager.LayoutParams winParam = win.getAttributes();
            win.setGravity(Gravity.CENTER);
            winParam.width = CommonUtils.dpToPx(activity, 190.0F);
            winParam.height = CommonUtils.dpToPx(activity, 190.0F);
            win.setAttributes(winParam);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            show();
            // `mediaType` must be set before construction: 0 posts message 2 at once, and any
            // other value starts thumbnail generation.
            if (mediaType == 0) {
                setHint("正在上传图片");
                mediaHandler.sendEmptyMessage(2);
            } else {
                generateThumbnail();
            }
        }

        /**
         * On the executor, grabs a 200×200 frame from the video, encodes it as JPEG at quality 100
         * and writes it to `videoThumbPath`. It posts 4 on success and 3 on any exception; a null
         * frame also ends in 3.
         */
        public void generateThumbnail() {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    OutputStream os = null;
                    OutputStream baos = null;
                    try {
                        Bitmap bm = CommonUtils.getVideoThumbnail(videoPathValue, 200, 200, 1);
                        os = new FileOutputStream(videoThumbPath);
                        baos = new ByteArrayOutputStream();
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        os.write(((ByteArrayOutputStream) baos).toByteArray());
                        // Recycles the frame bitmap once it has been written, since the bitmap is
                        // no longer needed.
                        if (!bm.isRecycled()) {
                            bm.recycle();
                        }
                        System.gc();
                        mediaHandler.sendEmptyMessage(4);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mediaHandler.sendEmptyMessage(3);
                    } finally {
                        // Flush and close errors also post 3, so after a successful write the
                        // handler can receive 4 followed by 3; both branches dismiss the dialog.
                        try {
                            if (os != null) {
                                try {
                                    os.flush();
                                } finally {
                                    os.close();
                                }
                            }
                            if (baos != null) {
                                baos.close();
                            }
                        } catch (Exception e) {
                            mediaHandler.sendEmptyMessage(3);
                        }
                    }

                }
            });
        }

        public void setHint(String hint) {
            this.hintText.setText(hint);
        }
    }

    /**
     * Opens the image picker with the grid's current images preselected: images only, 1 to 30 of
     * them, with a camera entry and compression. The result returns under `CHOOSE_REQUEST`.
     */
    public void openGallery() {
        if (CommonUtils2.isExternalStorageMounted()) {
            // The add slot is skipped, so the picker receives only real media.
            selectedMedia.clear();
            for (LocalMedia media : mediaAdapter.getItems()) {
                if (null != media) {
                    selectedMedia.add(media);
                }
            }
            PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).theme(R.style.picture_default_style).maxSelectNum(30)
                    .minSelectNum(1).imageSpanCount(3).selectionMode(PictureConfig.MULTIPLE).previewImage(true).previewVideo(false)
                    .enablePreviewAudio(false).isCamera(true).isZoomAnim(true).enableCrop(false)
                    .compress(true).glideOverride(160, 160).isGif(false).openClickSound(false).selectionMedia(selectedMedia).forResult(PictureConfig.CHOOSE_REQUEST);
        } else {
            CommonUtils.showShortToast(activity, "未检测到SD卡");
        }
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // While the text box can scroll, the parent is asked not to intercept touches so the text
        // scrolls instead of the page; the request is released on ACTION_UP.
        if (view.getId() == R.id.et_releasest_status && isEditTextScrollable(contentEdit)) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        // Returning false lets the text box still handle the touch itself.
        return false;
    }

    private boolean isEditTextScrollable(EditText editText) {
        int scrollY = editText.getScrollY();
        // Range is the text layout height minus the visible height; for example, 600 − (400 − 20 −
        // 20) gives 240.
        int scrollRange = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (scrollRange == 0) {
            return false;
        }
        // A negative range, when the text is shorter than the box, also gives false; for example,
        // a range of −100 with scrollY 0 fails both tests.
        return (scrollY > 0 || scrollY < scrollRange - 1);
    }

    @Override
    protected void onActivityResultData(int requestCode, Intent data, Bundle bundle) {
        super.onActivityResultData(requestCode, data, bundle);
        switch (requestCode) {
            // Handles a list of cancelled images: they leave both lists, the add slot is restored,
            // and the screen falls back to the buttons when only that slot remains.
            case 30:
                if (bundle.getSerializable("cancelList") != null) {
                    ArrayList<LocalMedia> cancelList = (ArrayList<LocalMedia>) bundle.getSerializable("cancelList");
                    if (cancelList.size() > 0) {
                        selectedMedia.removeAll(cancelList);
                        mediaAdapter.getItems().removeAll(cancelList);
                        if (mediaAdapter.getItems().indexOf(null) == -1) {
                            mediaAdapter.getItems().add(null);
                        }
                        operateBoard.setVisibility(View.GONE);
                        mediaGrid.setVisibility(View.VISIBLE);
                        if (mediaAdapter.getItems().size() == 1) {
                            showUploadOptions();
                        }
                        mediaAdapter.notifyDataSetChanged();
                    } else {
                        // An empty cancel list still falls back to the buttons when the grid holds
                        // at most the add slot.
                        if (mediaAdapter.getItems().size() <= 1) {
                            showUploadOptions();
                        }
                    }
                }
                break;
            case PictureConfig.CHOOSE_REQUEST:// 从相册添加图片
                // The picker result replaces the grid; inserting it at index 0 keeps the add slot
                // last.
                selectedMedia = PictureSelector.obtainMultipleResult(data);
                mediaAdapter.getItems().clear();
                mediaAdapter.getItems().add(null);
                mediaAdapter.getItems().addAll(0, selectedMedia);
                // 31 items means 30 images plus the add slot, so at the picker's limit the slot is
                // removed and no add cell is shown.
                if (mediaAdapter.getItems().size() == 31) {
                    mediaAdapter.getItems().remove(null);
                }
                operateBoard.setVisibility(View.GONE);
                mediaGrid.setVisibility(View.VISIBLE);
                mediaAdapter.notifyDataSetChanged();
                mediaType = 0;
                break;
            // Class-selector result: the "all" flag takes every class id and receiver type 4, then
            // returns before the per-class handling.
            case 101:
                allClassChecked = bundle.getBoolean("isCheckedAllclass");
                if (allClassChecked) {
                    chooseClassText.setText("全部");
                    checkedClassIds = allEduUnitIds;
                    checkedClassNames = eduUnitNames;
                    receiverType = 4;
                    if (contentEdit.getText().toString().length() > 0 && receiverType != -1) {
                        publishButton.setBackgroundResource(R.drawable.btn_pre_publish_bg);
                    } else {
                        publishButton.setBackgroundResource(R.drawable.btn_publish_bg);
                    }
                    return;
                }
                // The label list keeps every checked name, including the teacher entry, with a
                // trailing comma that is cut off when displayed; the id and name lists leave the
                // "-1" entry out.
                StringBuffer classNamesValue = new StringBuffer("");
                StringBuffer classIds = new StringBuffer();
                StringBuffer classNames = new StringBuffer();
                if (null != bundle.getSerializable("chenkedclass")) {
                    selectTeacher = false;
                    checkedClasses = (List<ComboxData>) bundle.getSerializable("chenkedclass");
                    for (ComboxData cbd : checkedClasses) {
                        if (cbd.isCheckState()) {
                            classNamesValue.append(cbd.getV_display_value() + ",");
                            if (cbd.getV_real_value().equals("-1")) {
                                selectTeacher = true;
                                continue;
                            }
                            if (classIds.length() == 0) {
                                classIds.append(cbd.getV_real_value());
                            } else {
                                classIds.append("," + cbd.getV_real_value());
                            }
                            if (classNames.length() == 0) {
                                classNames.append(cbd.getV_display_value());
                            } else {
                                classNames.append("," + cbd.getV_display_value());
                            }
                        }
                    }
                    checkedClassIds = classIds.toString();
                    checkedClassNames = classNames.toString();
                    // The four checks cover every case: teacher and classes give 4, teacher only
                    // 1, classes only 3, and neither -1. For example, "-1" with "7" gives ids "7"
                    // and type 4.
                    if (selectTeacher && checkedClassIds.length() > 0) {
                        receiverType = 4;
                    }
                    if (selectTeacher && checkedClassIds.length() == 0) {
                        receiverType = 1;
                    }
                    if (!selectTeacher && checkedClassIds.length() > 0) {
                        receiverType = 3;
                    }
                    if (!selectTeacher && checkedClassIds.length() == 0) {
                        receiverType = -1;
                    }
                }
                // If the bundle has no class list, the earlier ids and receiver type stay, but the
                // label reverts to the prompt text.
                if (!StringUtil.isEmpty(classNamesValue.toString())) {
                    chooseClassText.setText(classNamesValue.toString().substring(0, classNamesValue.toString().length() - 1));
                } else {
                    chooseClassText.setText("请选择");
                }
                LogUtils.logError("receiverType:　" + receiverType);
                if (contentEdit.getText().toString().length() > 0 && receiverType != -1) {
                    publishButton.setBackgroundResource(R.drawable.btn_pre_publish_bg);
                } else {
                    publishButton.setBackgroundResource(R.drawable.btn_publish_bg);
                }
                break;
            // Takes the path, first thumbnail and duration from the recording result, creates new
            // upload keys and switches the screen to video mode.
            case 1001:// 拍摄视频后返回
                RecordResult result = new RecordResult(data);
                videoPathValue = result.getPath();
                String[] thumbPaths = result.getThumbnail();
                videoThumbPath = thumbPaths[0];
                videoDuration = result.getDuration();// 时长
                // Each key reads the clock separately, so the two millisecond suffixes can differ.
                videoSourceKey = "videoPath_" + teacherData.getTeacherid() + System.currentTimeMillis();
                videoThumbKey = "videoThumb_" + teacherData.getTeacherid() + System.currentTimeMillis();
                Log.i("video", "视频路径:" + videoPathValue + "图片路径:" + thumbPaths[0] + "时长：" + videoDuration);
                mediaType = 1;
                deleteVideoButton.setVisibility(View.VISIBLE);
                uploadImgButton.setVisibility(View.GONE);
                mediaGrid.setVisibility(View.GONE);
                GlideImageLoader.loadCenterCropImage(activity, uploadVideoButton, "file://" + videoThumbPath, R.drawable.default_image, R.drawable.default_image);
                break;
            // Result from the recorder started in `startVideoRecord`: 4001 supplies a cropped path
            // with its duration, and 4002 supplies only an output path, so the duration keeps its
            // earlier value. Any other type leaves the path unchanged.
            case 2001:// 拍摄返回
                if (data != null) {
                    int type = data.getIntExtra("result_type", 0);
                    // 裁剪返回
                    if (type == 4001) {
                        videoDuration = data.getLongExtra("duration", 0);
                        videoPathValue = data.getStringExtra("crop_path");
                    }
                    else if (type == 4002) {
                        videoPathValue = data.getStringExtra("output_path");
                    }
                    if (contentEdit.getText().toString().length() > 0 && receiverType != -1) {
                        publishButton.setBackgroundResource(R.drawable.btn_pre_publish_bg);
                    } else {
                        publishButton.setBackgroundResource(R.drawable.btn_publish_bg);
                    }
                    try {
                        // `mkdir` creates only the last directory level, so the thumbnail
                        // directory depends on its parent already existing.
                        File rootFile = new File(AppConfig.externalRoot + File.separator + "eduinformation" + File.separator);
                        if (!rootFile.exists() || !rootFile.isDirectory()) {
                            rootFile.mkdir();
                        }
                        File thumbnail = new File(AppConfig.thumbDir);
                        if (!thumbnail.exists() || !thumbnail.isDirectory()) {
                            thumbnail.mkdir();
                        }
                        // A fixed file name, so each recording overwrites the same thumbnail file.
                        videoThumbPath = AppConfig.thumbDir + "thumb.jpg";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    videoSourceKey = "videoPath_" + teacherData.getTeacherid() + System.currentTimeMillis();
                    videoThumbKey = "videoThumb_" + teacherData.getTeacherid() + System.currentTimeMillis();
                    // `mediaType` is set to 1 before the dialog is built, which makes the dialog
                    // generate a thumbnail rather than post message 2.
                    mediaType = 1;
                    deleteVideoButton.setVisibility(View.VISIBLE);
                    uploadImgButton.setVisibility(View.GONE);
                    mediaGrid.setVisibility(View.GONE);
                    progressDialog = new ThumbnailDialog(activity, 1);
                    progressDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns to the empty state: both upload buttons and the option board are shown, and the grid
     * is hidden.
     */
    private void showUploadOptions() {
        uploadImgButton.setVisibility(View.VISIBLE);
        uploadVideoButton.setVisibility(View.VISIBLE);
        mediaGrid.setVisibility(View.GONE);
        operateBoard.setVisibility(View.VISIBLE);
    }

    // 保存默认图片
    private void saveDefaultThumbnail() {
        // Writes the bundled default image to `videoThumbPath` as a full-quality JPEG; nothing
        // happens when no thumbnail path is set.
        if (!StringUtil.isEmpty(this.videoThumbPath)) {
            OutputStream os = null;
            OutputStream baos = null;
            try {
                Bitmap bm = ((BitmapDrawable) getResources().getDrawable(R.drawable.default_image)).getBitmap();
                os = new FileOutputStream(videoThumbPath);
                baos = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                os.write(((ByteArrayOutputStream) baos).toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    os.flush();
                    os.close();
                    baos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Queues every stored record the DAO returns with task 0, not only the one just created, on a
     * new single-thread executor, so the uploads run one after another.
     */
    private void uploadRecords(DynamicRecordBean dynamicRecordBean, ArrayList<TaskRecordBean> taskRecords) {
        ExecutorService single = Executors.newSingleThreadExecutor();
        LinkedHashMap<DynamicRecordBean, ArrayList<TaskRecordBean>> maps = dynamicUploadManager.getUploadObject();
        for (DynamicRecordBean bean : maps.keySet()) {
            if (bean.getTask() == 0) {
                single.execute(new DynamicUploadTask(activity, bean, maps.get(bean)));
                // Each record is given flag 3 right after it is queued, so a later call does not
                // queue it again.
                dynamicUploadManager.updateDynamicFlag(3, bean.getId());
            }
        }
        // `shutdown` lets the queued uploads finish but accepts no new tasks, and the thread ends
        // once the queue is empty.
        single.shutdown();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Adds the tapped emoji to the content box; the backspace handler below removes the last
        // character or emoji.
        EmojiconsFragment.input(contentEdit, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(contentEdit);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the emoji panel. Then it leaves at once only when text, grid and video
        // are all empty; unlike the cancel button, the chosen receivers are not considered here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (inputKeyboard.isIssmallfaceshow()) {
                inputKeyboard.setVisibility(View.GONE);
                inputKeyboard.setIssmallfaceshow(false);
                return true;
            }
            if (contentEdit.getText().toString().trim().length() <= 0 && mediaAdapter.getItems().size() <= 1
                    && StringUtil.isEmpty(videoPathValue)) {
                finish();
            } else {
                CommonUtils.createMoreDialog(activity, null, "你有未发布完成的内容，退出此次编辑？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, true, false, false, null, null);
                // Returning true consumes the key, so the activity stays open until the dialog is
                // confirmed.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 检测视频权限
     */
    public void checkVideoPermission() {
        // With all four permissions granted, recording starts at once; otherwise an explanation
        // dialog comes first.
        if (hasAllPermissions(mediaPermissions)) {
            startVideoRecord();
        } else {
            permissionDialog = new ConfirmDialog(activity, "“星光课堂”想访问您的视频权限 ，用于班级动态、话题录制视频。");
            permissionDialog.setPermissionDialogListener(new ConfirmDialog.PermissionDialogListener() {
                @Override
                public void onCancel() {
                    permissionDialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    permissionDialog.dismiss();
                    // On API 18 and above, confirming requests the missing permissions through
                    // EasyPermissions with request code 1; lower versions only get a toast.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        if (EasyPermissions.hasPermissions(ReleaseStatusWithVideoActivity.this, perms)) {
                            startVideoRecord();
                        } else {
                            EasyPermissions.requestPermissions(ReleaseStatusWithVideoActivity.this,
                                    getResources().getString(R.string.permissions_tips_camera_audio),
                                    1, perms);
                        }
                    } else {
                        CommonUtils.showShortToast(activity, "当前系统版本不支持拍摄小视频！");
                    }
                }
            });
            permissionDialog.show();
        }
    }

    /**
     * 加载滤镜列表
     */
    private void loadFilterList() {
        // Lists the files in the cache folder's filter directory; for example, files a and b give
        // [null, .../filter/a, .../filter/b]. An empty or missing folder leaves `filterList`
        // unchanged.
        String path = StorageUtils.getCacheDirectory(this).getAbsolutePath() + File.separator + "AliyunDemo" + File.separator;
        File f = new File(new File(path), "filter");
        String[] list = f.list();
        if (list != null && list.length != 0) {
            filterList = new String[list.length + 1];
            filterList[0] = null;
            for (int j = 0; j < list.length; j++) {
                filterList[j + 1] = f.getPath() + "/" + list[j];
            }
        }
    }

    /**
     * 启动相机
     */
    private void startVideoRecord() {
        if (CommonUtils2.isExternalStorageMounted()) {
            // Recording needs mounted storage and an available size of at least 30 × 1024 as
            // reported by `FileUtils`.
            if (FileUtils.getExternalAvailableSize() < 30 * 1024) {
                CommonUtils.showShortToast(activity, "您的空间不足，请清理后再来拍摄喔~");
            } else {
                loadFilterList();
                // Starts the recorder under request code 2001; the cropped or output path it
                // returns is handled in `onActivityResultData`.
                AliyunVideoRecorder.startRecordForResult(this, 2001, new AliyunSnapVideoParam.Builder()
                        .setResulutionMode(1)
                        .setRatioMode(2)
                        .setRecordMode(2)
                        .setFilterList(filterList)
                        .setBeautyLevel(50)
                        .setBeautyStatus(true)
                        .setCameraType(CameraType.FRONT)// 前置后置摄像头
                        .setFlashType(FlashType.OFF)
                        .setNeedClip(true)// 合成视频是否需要裁剪
                        .setMaxDuration(300001)// 设置拍摄最大时长
                        .setMinDuration(1000)// 设置拍摄最小时长
                        .setMinVideoDuration(1000)// 合成视频最小时长
                        .setMaxVideoDuration(300001)// 合成视频最大时长
                        .setVideQuality(VideoQuality.SD)
                        .setGop(10)
                        .setVideoBitrate(2000)
                        .setSortMode(0)
                        .build());
            }
        } else {
            CommonUtils.showShortToast(activity, "未检测到SD卡，无法拍视频喔~");
        }
    }

    /**
     * @param permissions
     * @return true 有权限 false 无权限
     */
    private boolean hasAllPermissions(String[] permissions) {
        // A null or empty array counts as granted.
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        boolean hasPermission = true;
        for (String perm : permissions) {
            // `&=` checks every permission without stopping early, and a single denial makes the
            // result false.
            hasPermission &= ContextCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_GRANTED;
        }
        return hasPermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the permission results to EasyPermissions, with this screen as the receiver of
        // its callbacks.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermission分发请求权限回调处理
        EasyPermissions.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults,
                this);
    }
}

/*
 * Composes and publishes a school message of one of four kinds: notice (5), homework (9), recipe
 * (10) or care (13). The kind comes from the sms_type extra and the type tabs, and the message
 * carries text, up to nine pictures, an optional voice recording, a signature, a recipient
 * selection and an optional scheduled time. Recipients come back from UploadStudentActivity as
 * maps and lists, which onActivityResultData flattens into comma-joined id strings and a display
 * label. With no audio and no pictures, publishing calls sendSms at once. Otherwise an
 * UploadProgressDialog posts message 2 to UploadHandler, which fetches an upload token, uploads
 * the files one after another through uploadNextImage, and on message 5 calls sendSms with the
 * collected keys. The adapter's picture list holds a null placeholder for the add tile unless nine
 * pictures fill it, so its size checks treat one entry as "no pictures".
 */
package com.telvorix.educationinformation.activity.park;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.telvorix.educationinformation.util.RxBus;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.mine.MyselfInfoEditActivity;
import com.telvorix.educationinformation.adapter.sub.PhotoGridAdapter;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.bean.NoticeFileData;
import com.telvorix.educationinformation.bean.RoleModuleButtonBean;
import com.telvorix.educationinformation.bean.SchoolDeptData;
import com.telvorix.educationinformation.bean.StringAppData;
import com.telvorix.educationinformation.bean.park.RelaseSmsBean;
import com.telvorix.educationinformation.bean.park.SelectOrdBean;
import com.telvorix.educationinformation.bean.requestbean.PhotoBean;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.component.AudioPlayer;
import com.telvorix.educationinformation.component.NoScrollGridView;
import com.telvorix.educationinformation.component.RecordPopup;
import com.telvorix.educationinformation.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.educationinformation.component.functionboard.CommendKeyboard;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.telvorix.educationinformation.dao.ClassDao;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.DateUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.FileUtils;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.PrefsUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.telvorix.educationinformation.view.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 描述：园所短信通知
 */
public class ReleaseSmsActivity extends BaseBussActivity implements View.OnClickListener, View.OnTouchListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    /**
     * Checked through hasPermissions before the gallery opens; when it is missing, a confirm
     * dialog explains the use, and confirming opens the selector anyway.
     */
    private final static String[] READ_STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Both must be granted before the record popup is shown; when either is missing, confirming
     * the dialog requests them with request code 300 on API 23 and later.
     */
    private final static String[] AUDIO_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    private TextView publishButton;
    private EditText contentEdit;
    private NoScrollGridView picGrid;
    private PhotoGridAdapter picAdapter;
    private RelativeLayout typeLayout, receiveClassLayout;
    private TextView typeTitle, noticeTypeText, workTypeText, cookTypeText, reminderTypeText;
    private ImageView uploadImg;
    private TextView receiveClassText, timingText;

    private TextView audioButton, audioTimeText, audioDeleteButton, textCountView, signNameText;
    private ImageView audioVoiceImg;
    private AnimationDrawable voiceAnimation;
    private AudioPlayer audioPlayer;
    private ClassDao eduUnitLoader;
    private ArrayList<EduunitData> eduUnitList;

    private LinearLayout operateBoard;
    private CommendKeyboard keyboard;
    private RelativeLayout inputOperateContainer;
    /**
     * Student-side selection from the recipient screen under request 101, sent back to that screen
     * when it reopens. Each inner map goes from id to display name, and its ids and names are
     * appended to eduUnitIdStr and eduUnitNames after the whole classes.
     */
    private HashMap<Integer, HashMap<Integer, String>> studentSelectMap;
    /**
     * Teacher-side selection with the same shape as studentSelectMap: inner ids are joined into
     * teachIdStr and their names are appended to depNames after the whole departments.
     */
    private HashMap<Integer, HashMap<Integer, String>> teachSelectMap;
    /**
     * Classes selected as a whole; their ids start eduUnitIdStr and their names start
     * eduUnitNames.
     */
    private List<EduunitData> selectAllClass;
    /**
     * Departments selected as a whole; their ids form depIdStr, and their names start the
     * recipient label.
     */
    private List<SchoolDeptData> selectAllTeach;

    /**
     * Non-null only when the last picked time passed the one-hour and one-week checks; sendSms
     * marks the message as scheduled exactly when this is set.
     */
    private Date timingDate;
    /**
     * Last time picked in the dialog, kept even when the pick was rejected, so the picker reopens
     * there; 0 means nothing was picked yet and the picker opens at the current time.
     */
    private long timingMillis;
    /**
     * Selection lists passed straight into the request. A non-empty list counts as a chosen
     * recipient even when both id strings are empty, both in the publish check and in the button
     * highlight.
     */
    private List<SelectOrdBean> teachBeans, classBeans;

    /**
     * Id and name strings are rebuilt from scratch on each 101 result; an empty string means
     * nothing of that kind was chosen.
     */
    private String depIdStr = "";
    private String teachIdStr = "";
    private String depNames = "";
    private String eduUnitIdStr = "";
    private String classIdStr = "";
    private String eduUnitNames = "";
    private String extraIdStr = "";

    // 发布通知类型
    private int smsType = 5;

    // 录音文件
    private boolean hasAudio = false;
    /**
     * Local path of the current recording, empty when there is none. Playback, deletion, the
     * upload queue and the post-send rename all read it.
     */
    private String audioPath = "";
    /**
     * Recording length, which the label formats as seconds: 75 gives 01'15'' and anything from 120
     * up gives 02'0''.
     */
    private int audioDuration = 0;

    private ImageView isSendImg;
    private TextView textTab;
    private TextView imgTab;
    private LinearLayout sendLayout;
    /**
     * State of the sync switch. It is persisted separately for notices and recipes, and sendSms
     * only honours it together with hasSafety.
     */
    private boolean isSendMachine;
    /**
     * setCompoundDrawables draws with each drawable's own bounds, so initData sets these bounds
     * once before the tabs use them.
     */
    private Drawable tickDrawable;
    private Drawable circleDrawable;


    /**
     * 1 after the text tab is tapped, 2 after the image tab; it is sent as the synSafety value
     * when syncing is on, and value 2 is what triggers the picture chooser on publish.
     */
    private int sendMode = 1;

    private UploadHandler uploadHandler;
    private String uploadToken;
    /**
     * Server keys of the uploaded files in upload order, with the recording last when there is
     * one. It is recreated on each token response, so a retry never keeps keys from a failed run.
     */
    private ArrayList<NoticeFileData> uploadedFiles;
    /**
     * Serves two roles: the preselection handed to the picture selector, then, after a token
     * arrives, the upload queue of pictures without the placeholder plus the recording as a final
     * entry.
     */
    private List<LocalMedia> selectedMedia;
    /**
     * Position of the next file to upload in selectedMedia; once it equals the list size,
     * uploadNextImage posts message 5 to send.
     */
    private int uploadIndex = 0;
    /**
     * Index of the file whose upload is in flight; the completion callback advances uploadIndex
     * from this value.
     */
    private int currentUploadIndex = 0;
    private UploadProgressDialog uploadDialog;
    private KProgressHUD progressHud;

    /**
     * Sets the layout and the title bar and stores this screen in the activity field that the rest
     * of the class uses as its context for dialogs, toasts and intents.
     */
    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_release_sms_layout);
        setShowTitleBar(true);
        setAutoInitToast(false);
        activity = this;
    }

    /**
     * Binds every view used later; initData and initListeners dereference these fields without
     * null checks, so they rely on this having run first.
     */
    @Override
    public void findViews() {
        super.findViews();
        publishButton = (TextView) findViewById(R.id.right_publish_dynamic);
        contentEdit = (EditText) findViewById(R.id.et_releasest_status);
        picGrid = (NoScrollGridView) findViewById(R.id.sub_notify_publish_pv);
        typeLayout = (RelativeLayout) findViewById(R.id.release_sms_type);
        typeTitle = (TextView) findViewById(R.id.tv_sms_type_title);
        noticeTypeText = (TextView) findViewById(R.id.sub_release_sms_notice_text);
        workTypeText = (TextView) findViewById(R.id.sub_release_sms_work_text);
        cookTypeText = (TextView) findViewById(R.id.sub_release_sms_cook_text);
        reminderTypeText = (TextView) findViewById(R.id.sub_release_sms_reminind_text);
        uploadImg = (ImageView) findViewById(R.id.up_load_img);
        audioButton = (TextView) findViewById(R.id.release_sms_audio_button);
        audioTimeText = (TextView) findViewById(R.id.release_sms_audio_time);
        audioVoiceImg = (ImageView) findViewById(R.id.release_sms_audio_voice);
        audioDeleteButton = (TextView) findViewById(R.id.release_sms_audio_delete);
        textCountView = (TextView) findViewById(R.id.tv_text_num);
        receiveClassLayout = (RelativeLayout) findViewById(R.id.release_sms_receive_class);
        receiveClassText = (TextView) findViewById(R.id.tv_sms_receive_class);
        timingText = (TextView) findViewById(R.id.tv_person_timesend);
        signNameText = (TextView) findViewById(R.id.et_person_signname);

        operateBoard = (LinearLayout) findViewById(R.id.operate_board);
        keyboard = (CommendKeyboard) findViewById(R.id.input_operate_board);
        inputOperateContainer = (RelativeLayout) findViewById(R.id.rl_input_operate_board);
        sendLayout = findViewById(R.id.send_ll);
        isSendImg = findViewById(R.id.is_send_img);
        textTab = findViewById(R.id.text_tv);
        imgTab = findViewById(R.id.img_tv);
    }

    /**
     * Sets up the title bar, the type-specific title, hint and sync switch, the saved signature,
     * the picture grid with its placeholder, and the audio player.
     */
    @Override
    public void initData() {
        super.initData();
        tickDrawable = ContextCompat.getDrawable(activity, R.drawable.add_tick_btn_green);
        circleDrawable = ContextCompat.getDrawable(activity, R.drawable.add_circle_btn_gray);

        // Without these bounds the tick and circle icons set through setCompoundDrawables would be
        // drawn with zero size.
        tickDrawable.setBounds(0, 0, tickDrawable.getMinimumWidth(), tickDrawable.getMinimumHeight());
        circleDrawable.setBounds(0, 0, circleDrawable.getMinimumWidth(), circleDrawable.getMinimumHeight());
        leftImage.setVisibility(View.GONE);
        leftButtonText.setText("取消");
        leftButtonText.setTextColor(getResources().getColor(R.color.black_1));
        leftButtonText.setVisibility(View.VISIBLE);
        publishButton.setText("发布");
        publishButton.setVisibility(View.VISIBLE);
        publishButton.setBackgroundResource(R.drawable.btn_publish_bg);

        // Spinner shown while sendSms runs; SendCallback dismisses it on every outcome.
        progressHud = CommonUtils.createProgressHud(activity, "请稍候...");
        eduUnitLoader = new ClassDao(activity);
        eduUnitList = eduUnitLoader.getClassList();

        // Remaining-character counter starts at the full 800, matching the limit used by the text
        // watcher.
        textCountView.setText("800");
        smsType = 5;

        // Role permissions kept by the application object; hasChildPermission reads them to decide
        // whether the sync row may appear.
        roleModuleButtons = ((MainApplication) activity.getApplicationContext()).getRoleModules();
        Intent intent = getIntent();
        if (intent != null) {
            // A missing intent or extra leaves the type at 5 (notice).
            smsType = intent.getIntExtra("sms_type", 5);
        }
        HashMap<String, String> params = new HashMap<>();
        // Analytics parameter taken from the teacher's first role, so teacherData must have at
        // least one role.
        params.put("role", "" + teacherData.getRoles().get(0).getRolename());
        switch (smsType) {
            case 5:
                titleText.setText("发通知");
                contentEdit.setHint("输入园所通知内容...");
                MobclickAgent.onEvent(activity, "garten_notice_send_enter", params);

                // Notices show the sync row only with this permission and then read the stored
                // switch state; without the permission, sendSms still sends synSafety 0 because it
                // also requires hasSafety.
                hasSafety = CommonUtils.hasChildPermission("JYHD", "YSTZ", "TSDKQJ", roleModuleButtons);
                if (hasSafety) {
                    sendLayout.setVisibility(View.VISIBLE);
                }
                isSendMachine = CommonUtils.getBoolean(activity, "isSendMachineNotice", true);
                if (isSendMachine) {
                    isSendImg.setImageResource(R.drawable.btn_switch_on);
                } else {
                    isSendImg.setImageResource(R.drawable.btn_switch_off);
                }
                break;
            case 9:
                titleText.setText("发作业");
                contentEdit.setHint("输入班级作业内容...");
                MobclickAgent.onEvent(activity, "class_homework_send_enter", params);
                break;
            case 10:
                titleText.setText("发食谱");
                contentEdit.setHint("输入园所食谱内容...");
                MobclickAgent.onEvent(activity, "garten_recipe_send_enter", params);

                // For recipes, a missing permission forces the switch off regardless of the stored
                // preference.
                isSendMachine = CommonUtils.getBoolean(activity, "isSendMachineFood", true);
                hasSafety = CommonUtils.hasChildPermission("JYHD", "YSSP", "TSDKQJ", roleModuleButtons);
                if (hasSafety) {
                    sendLayout.setVisibility(View.VISIBLE);
                } else {
                    isSendMachine = false;
                }
                if (isSendMachine) {
                    isSendImg.setImageResource(R.drawable.btn_switch_on);
                } else {
                    isSendImg.setImageResource(R.drawable.btn_switch_off);
                }
                break;
            case 13:
                titleText.setText("发关怀");
                contentEdit.setHint("输入幼儿关怀内容...");
                MobclickAgent.onEvent(activity, "child_care_send_enter", params);
                break;

        }
        // Puts the shared input board into the mode used on this screen; its SMS item opens the
        // collection screen wired up in initListeners.
        keyboard.setIssms(true);
        uploadHandler = new UploadHandler();
        // Signature saved by the last successful send, shown as the default.
        String smsDefaultSign = PrefsUtils.getString(activity, "SMS_USER_DEFAULT_SIGN");
        signNameText.setText(smsDefaultSign);
        selectedMedia = new ArrayList<>();
        // A null entry stands for the add tile, so a list of size 1 means no pictures are chosen.
        selectedMedia.add(null);
        picAdapter = new PhotoGridAdapter(activity, selectedMedia, R.layout.sub_notify_publish_grid_item);
        picGrid.setAdapter(picAdapter);
        picAdapter.setListener(new PhotoGridAdapter.PhotoActionListener() {
            @Override
            public void onAddClick() {
                openPictureSelector();
            }

            @Override
            public void onDeleteClick(int position) {
                // The adapter's remove returns the removed media, and that same object is then
                // removed from selectedMedia so both lists stay in step.
                selectedMedia.remove(picAdapter.getItems().remove(position));
                // Deleting from a full grid of nine, which has no placeholder, brings the add tile
                // back.
                if (!picAdapter.getItems().contains(null))
                    picAdapter.getItems().add(null);
                // Once only the placeholder is left, the grid is hidden and the single upload
                // button shows again.
                if (picAdapter.getItems().size() == 1 && picAdapter.getItems().contains(null)) {
                    showPicGridOnly();
                }
                picAdapter.notifyDataSetChanged();
            }
        });
        audioPlayer = AudioPlayer.create(activity);
    }

    @Override
    public void initListeners() {
        super.initListeners();

        leftButtonText.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        receiveClassLayout.setOnClickListener(this);
        noticeTypeText.setOnClickListener(this);
        workTypeText.setOnClickListener(this);
        cookTypeText.setOnClickListener(this);
        reminderTypeText.setOnClickListener(this);
        timingText.setOnClickListener(this);
        receiveClassLayout.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        audioDeleteButton.setOnClickListener(this);
        uploadImg.setOnClickListener(this);
        signNameText.setOnClickListener(this);
        contentEdit.setOnTouchListener(this);
        contentEdit.setOnClickListener(this);
        isSendImg.setOnClickListener(this);
        textTab.setOnClickListener(this);
        imgTab.setOnClickListener(this);
        // Keeps the character counter and the publish button highlight in step with the text.
        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Shows how many of 800 characters remain: 30 typed characters show 770. A
                    // toast warns once the length reaches 800.
                    textCountView.setText(String.valueOf(800 - s.toString().length()));
                    if (s.toString().length() >= 800) {
                        CommonUtils.showShortToast(activity, "最多输入800字");
                    }
                    // The button is highlighted only when there is text and some recipient exists,
                    // either as a non-empty id string or as a non-empty teachBeans or classBeans
                    // list.
                    if (contentEdit.getText().toString().length() > 0) {
                        if (StringUtil.isEmpty(depIdStr) && StringUtil.isEmpty(eduUnitIdStr)) {
                            if (teachBeans != null && teachBeans.size() > 0 || (classBeans != null && classBeans.size() > 0)) {
                                publishButton.setBackgroundResource(R.drawable.btn_pre_publish_bg);
                            } else {
                                publishButton.setBackgroundResource(R.drawable.btn_publish_bg);
                            }

                        } else {
                            publishButton.setBackgroundResource(R.drawable.btn_pre_publish_bg);
                        }
                    } else {
                        publishButton.setBackgroundResource(R.drawable.btn_publish_bg);
                    }

                } catch (Exception e) {
                }
            }
        });
        // A touch above the input board collapses it. The limit is screen height minus board
        // height minus 50dp; on a 1920px screen with a 700px board at density 3 that is 1920 - 700
        // - 150 = 1070, so a touch at y 900 closes the board.
        inputOperateContainer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点击键盘区域以上时收起键盘
                int pagerHeight = DateUtils.getScreenHeight(activity)
                        - keyboard.getKeyboardhight() - CommonUtils.dpToPx(activity, 50.0F);
                if (event.getY() < pagerHeight) {
                    inputOperateContainer.setVisibility(View.GONE);
                    keyboard.hideKeyboard(activity);
                }
                // Returning false leaves the touch free for the views under it.
                return false;
            }
        });
        // The board's SMS item opens the collection screen; the chosen text comes back under
        // request 121 and replaces the content.
        keyboard.setOnSmsClickListener(new CommendKeyboard.OnSmsClickListener() {
            @Override
            public void itemClick() {
                Intent intent = new Intent(activity, SMSCollectActivity.class);
                startActivityForResult(intent, 121);
                transitionForward();
            }
        });
    }

    /**
     * Hides the soft keyboard from whichever view of the given activity holds focus; with no
     * focused view nothing happens.
     */
    @Override
    public void hideInputMethod(Context cxt) {
        Activity aty = (Activity) cxt;
        if (null != aty) {
            InputMethodManager imm = (InputMethodManager) aty.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                if (null != aty.getCurrentFocus()) {
                    imm.hideSoftInputFromWindow(aty.getCurrentFocus().getWindowToken(),
                            0);
                }
            }
        }
    }

    /**
     * Dispatches every clickable view; the publish branch decides between sending at once and
     * uploading first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_left_btn:
                // Asks before leaving when there is text or at least one picture (more than the
                // placeholder); otherwise the screen just closes.
                if (contentEdit.getText().toString().trim().length() > 0 || picAdapter.getItems().size() > 1) {
                    CommonUtils.createMoreDialog(activity, null,
                            "你有未发布完成的内容，退出此次编辑？",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            }, true, false, false, null, null);
                } else {
                    finish();
                }
                break;
            // Tapping the text box brings the input board back after it was collapsed.
            case R.id.et_releasest_status:
                inputOperateContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.up_load_img:
                // With storage access already granted the gallery opens directly; otherwise the
                // dialog only explains, and confirming still calls openPictureSelector.
                if (hasPermissions(READ_STORAGE_PERMISSIONS)) {
                    openPictureSelector();
                } else {
                    confirmDialog = new ConfirmDialog(activity, "“童忆园”想访问您的照片，" +
                            "用于班级通知、作业、食谱、关怀、动态、直播、隐患上报从本地导入相册或视频。");
                    confirmDialog.setPermissionDialogListener(new ConfirmDialog.PermissionDialogListener() {
                        @Override
                        public void onCancel() {
                            confirmDialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            confirmDialog.dismiss();
                            openPictureSelector();
                        }
                    });
                    confirmDialog.show();
                }
                break;
            // Text mode; the tick marks the active tab and the circle marks the other.
            case R.id.text_tv:
                sendMode = 1;
                textTab.setCompoundDrawables(tickDrawable, null, null, null);
                imgTab.setCompoundDrawables(circleDrawable, null, null, null);
                break;
            case R.id.img_tv:
                sendMode = 2;
                textTab.setCompoundDrawables(circleDrawable, null, null, null);
                imgTab.setCompoundDrawables(tickDrawable, null, null, null);
                break;
            // With a recording, the button toggles playback; without one, it opens the record
            // popup once both audio permissions are held.
            case R.id.release_sms_audio_button:
                hideInputMethod(activity);
                if (hasAudio) {
                    toggleAudioPlayback();
                } else {
                    if (hasPermissions(AUDIO_PERMISSIONS)) {
                        RecordPopup popup = new RecordPopup(activity);
                        popup.showAtLocation(reminderTypeText, Gravity.BOTTOM, 0, 0);
                        popup.setRecordListener(new RecordPopup.RecordResultListener() {
                            @Override
                            public void onRecordFinished(int duration, String audioPath) {
                                // A zero-length or pathless recording is ignored and leaves the
                                // state unchanged.
                                if (duration <= 0 || StringUtil.isEmpty(audioPath))
                                    return;
                                hasAudio = true;
                                ReleaseSmsActivity.this.audioPath = audioPath;
                                audioDuration = duration;
                                // Label formatting: 45 gives 45'', 75 gives 01'15'' (75 % 60 =
                                // 15), and 120 or more is shown as 02'0''.
                                if (audioDuration >= 120) {
                                    audioTimeText.setText("02'0''");
                                } else {
                                    if (audioDuration >= 60) {
                                        audioTimeText.setText("01'" + (audioDuration % 60) + "''");
                                    } else {
                                        audioTimeText.setText(audioDuration + "''");
                                    }
                                }
                                audioButton.setBackgroundResource(R.drawable.voice_bg);
                                audioTimeText.setVisibility(View.VISIBLE);
                                audioVoiceImg.setVisibility(View.VISIBLE);
                                audioDeleteButton.setVisibility(View.VISIBLE);
                                // Stops the voice animation on its first frame so it only runs
                                // during playback, driven by toggleAudioPlayback.
                                voiceAnimation = (AnimationDrawable) audioVoiceImg.getBackground();
                                if (voiceAnimation != null) {
                                    voiceAnimation.stop();
                                    voiceAnimation.selectDrawable(0);
                                }
                            }
                        });
                    } else {
                        confirmDialog = new ConfirmDialog(activity,
                                "“童忆园”想访问您的录音权限，为了帮您录制家园互动音频功能。");
                        confirmDialog.setPermissionDialogListener(new ConfirmDialog.PermissionDialogListener() {
                            @Override
                            public void onCancel() {
                                confirmDialog.dismiss();
                            }

                            @Override
                            public void onConfirm() {
                                confirmDialog.dismiss();
                                // Runtime permission requests exist only from API 23, so older
                                // devices get no request here.
                                if (Build.VERSION.SDK_INT >= 23) {
                                    String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
                                    if (!EasyPermissions.hasPermissions(ReleaseSmsActivity.this, mPermissionList)) {
                                        EasyPermissions.requestPermissions(ReleaseSmsActivity.this,
                                                "“童忆园”想访问您的录音权限，为了帮您录制家园互动音频功能。",
                                                300, mPermissionList);
                                    }
                                }
                            }
                        });
                        confirmDialog.show();
                    }
                }
                break;
            // Publishes after checking content, the € symbol and recipients, either at once or
            // after uploading attachments.
            case R.id.right_publish_dynamic:
                // A second tap in quick succession is dropped so the same message is not sent
                // twice.
                if (CommonUtils.isFastClick())
                    return;
                if (StringUtil.isEmpty(contentEdit.getText().toString())) {
                    CommonUtils.showShortToast(activity, "请输入发布内容");
                    return;
                }
                if (contentEdit.getText().toString().trim().equals("€")) {
                    CommonUtils.showShortToast(activity, "请不要输入€符号");
                    return;
                }
                // Mirrors the highlight rule: at least one of the two id strings or the two bean
                // lists must hold something.
                if (StringUtil.isEmpty(depIdStr) && StringUtil.isEmpty(eduUnitIdStr) && (teachBeans == null || teachBeans.size() == 0) && (classBeans == null || classBeans.size() == 0)) {
                    CommonUtils.showShortToast(activity, "请选择发送对象");
                    return;
                }
                // With no recording and only the placeholder in the grid, nothing needs uploading,
                // so the request goes out directly.
                if (!hasAudio && picAdapter.getItems().size() <= 1) {
                    progressHud.show();
                    sendSms();
                    return;
                }
                // Choosing a picture to sync happens only for notices (5) and recipes (10), with
                // the switch on, image mode (2) and at least one picture. The placeholder is taken
                // out of a copy of the adapter's list so the chooser receives only images. The upload starts
                // after the result comes back at 10101.
                if ((smsType == 5 || smsType == 10) && isSendMachine && sendMode == 2 && picAdapter.getItems().size() > 1) {
                    Intent intent = new Intent();
                    intent.setClass(activity, ChooseSelectedPicActivity.class);
                    List<LocalMedia> items = new ArrayList<>(picAdapter.getItems());
                    items.remove(null);
                    intent.putExtra("selectList", (Serializable) items);
                    startActivityForResult(intent, 10101);
                } else {
                    // Creating the dialog is what starts the upload, because its constructor posts
                    // message 2 to UploadHandler.
                    uploadDialog = new UploadProgressDialog(activity, 1);
                    uploadDialog.show();
                }
                break;
            // The type tabs only change smsType and their highlight; the title and hint set in
            // initData stay as they were.
            case R.id.sub_release_sms_notice_text:
                smsType = 5;
                updateTypeTabs();
                break;
            case R.id.sub_release_sms_work_text:
                smsType = 9;
                updateTypeTabs();
                break;
            case R.id.sub_release_sms_cook_text:
                smsType = 10;
                updateTypeTabs();
                break;
            case R.id.sub_release_sms_reminind_text:
                smsType = 13;
                updateTypeTabs();
                break;
            case R.id.release_sms_audio_delete:
                // With no recording there is nothing to delete.
                if (StringUtil.isEmpty(audioPath))
                    break;
                // The recording state is cleared only when the file was really deleted; on failure
                // it is kept and a retry is offered.
                if (FileUtils.deleteFileQuietly(audioPath)) {
                    hasAudio = false;
                    audioPath = "";
                    audioDuration = 0;
                    audioTimeText.setVisibility(View.GONE);
                    audioVoiceImg.setVisibility(View.GONE);
                    audioDeleteButton.setVisibility(View.GONE);
                    audioButton.setBackgroundResource(R.drawable.voice_addaudio);
                } else {
                    CommonUtils.showShortToast(activity, "删除录音失败，请重试");
                }
                break;
            case R.id.release_sms_receive_class:
                // Passes the current selections so the recipient screen opens with them already
                // ticked; its answer returns under request 101.
                Intent intent2 = new Intent(activity, UploadStudentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("teachSelectMap", teachSelectMap);
                bundle.putSerializable("selectAllTeach", (Serializable) selectAllTeach);
                bundle.putSerializable("studentSelectMap", studentSelectMap);
                bundle.putSerializable("selectAllClass", (Serializable) selectAllClass);
                intent2.putExtra("sms_type", smsType);
                intent2.putExtras(bundle);
                startActivityForResult(intent2, 101);
                transitionForward();
                break;
            case R.id.is_send_img:
                // Flips the sync switch. Only notices (5) and recipes (10) store the new state, so
                // for types 9 and 13 it lasts only for this screen.
                if (isSendMachine) {
                    isSendMachine = false;
                    if (smsType == 5) {
                        CommonUtils.putBoolean(activity, "isSendMachineNotice", false);
                    } else if (smsType == 10) {
                        CommonUtils.putBoolean(activity, "isSendMachineFood", false);
                    }
                    isSendImg.setImageResource(R.drawable.btn_switch_off);
                } else {
                    isSendMachine = true;
                    if (smsType == 5) {
                        CommonUtils.putBoolean(activity, "isSendMachineNotice", true);
                    } else if (smsType == 10) {
                        CommonUtils.putBoolean(activity, "isSendMachineFood", true);
                    }
                    isSendImg.setImageResource(R.drawable.btn_switch_on);
                }
                break;
            case R.id.tv_person_timesend:
                // Date and time picker for scheduled sending; the accepted time must lie between
                // one hour and one week from now.
                TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                        .setCallBack(new OnDateSetListener() {
                            @Override
                            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                                Date date = new Date();
                                Date currentTime = new Date();
                                // Cleared first, so a rejected pick also removes an earlier
                                // accepted schedule.
                                timingDate = null;
                                date.setTime(millseconds);
                                timingMillis = date.getTime();
                                // The year is left out of the label when the picked time falls in
                                // the current year.
                                if (date.getYear() == currentTime.getYear()) {
                                    timingText.setText(DateUtils2.formatDate(date, "MM-dd HH:mm"));
                                } else {
                                    timingText.setText(DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm"));
                                }

                                // Window bounds are rebuilt at pick time: one hour from now and
                                // one week from now.
                                Date startTime = DateUtils2.parseDate(DateUtils2.formatAfterOneHour("yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
                                Date endTime = DateUtils2.parseDate(DateUtils2.formatAfterOneWeek("yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
                                LogUtils.logError("startTime  " + startTime + "   endTime" + endTime);
                                int minDiff = date.compareTo(startTime);
                                int maxDiff = date.compareTo(endTime);
                                // A too-early or too-late time resets the label to the plain
                                // "scheduled send" text and leaves timingDate null; only an
                                // in-window time is kept.
                                if (!StringUtil.isEmpty(timingText.getText().toString())) {
                                    if (minDiff < 0) {
                                        timingText.setText("定时发送");
                                        CommonUtils.showShortToast(activity, "定时发布时间需设置在一小时之后！");
                                    } else if (maxDiff > 0) {
                                        timingText.setText("定时发送");
                                        CommonUtils.showShortToast(activity, "定时发布时间需设置在一周之内");
                                    } else {
                                        timingDate = date;
                                        CommonUtils.showShortToast(activity, "定时发布1个小时内不能撤销！");
                                    }
                                } else {
                                    timingText.setText("定时发送");
                                    CommonUtils.showShortToast(activity, "定时发布时间需设置在一小时之后！");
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
                        .setMinMillseconds(System.currentTimeMillis() - 1000L * 3600 * 24 * 7300)
                        .setCurrentMillseconds(timingMillis == 0 ? System.currentTimeMillis() : timingMillis)
                        .setThemeColor(getResources().getColor(R.color.green_1))
                        .setType(Type.ALL)
                        .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                        .setWheelItemTextSelectorColor(getResources().getColor(R.color.green_1))
                        .setWheelItemTextSize(14)
                        .build();
                mDialogAll.show(getSupportFragmentManager(), "1");
                break;
            case R.id.et_person_signname:
                // Opens the signature editor with the current text; the new value returns under
                // request 111 in the "nc" extra.
                Intent intent = new Intent(this, MyselfInfoEditActivity.class);
                intent.putExtra("nc_tv", signNameText.getText() + "");
                intent.putExtra("title", "修改署名");
                intent.putExtra("type", 1);
                intent.putExtra("num", 6);
                startActivityForResult(intent, 111);
                break;
        }
    }

    /**
     * True only when every listed permission is granted; a null or empty array yields true.
     */
    private boolean hasPermissions(String[] permissions) {
        boolean hasPermissions = true;
        if (permissions != null && permissions.length != 0) {
            for (String perm : permissions) {
                hasPermissions &= ContextCompat.checkSelfPermission(this, perm)
                        == PackageManager.PERMISSION_GRANTED;
            }
        }
        return hasPermissions;
    }

    // 发送请求
    public void sendSms() {
        // Builds the publish request from the screen state and the uploaded keys; the reply is
        // handled by SendCallback.
        List<PhotoBean> photos = new ArrayList<>();
        new ArrayList<>();

        RelaseSmsBean relaseSms = new RelaseSmsBean();

        if (!StringUtil.isEmpty(contentEdit.getText().toString())) {
            relaseSms.setContent(contentEdit.getText().toString());
        }
        relaseSms.setType(smsType);
        relaseSms.setSchoolId(teacherData.getSchoolid());
        relaseSms.setUserId(teacherData.getTeacherid());
        relaseSms.setLoginId(teacherData.getUsersid());
        relaseSms.setName(teacherData.getName());
        // Uses the first role of the teacher, as initData does.
        relaseSms.setRoleId(teacherData.getRoles().get(0).getRoleid());

        // 设置发送类班级列表.
        relaseSms.setEduUnitIdStr(eduUnitIdStr);
        relaseSms.setStudents(classBeans);
        // 设置发送教师列表.
        relaseSms.setDepIdStr(depIdStr);
        relaseSms.setTeachers(teachBeans);

        // The sync mode is sent only when the switch is on and the user has the sync permission;
        // otherwise 0 is sent.
        if (isSendMachine && hasSafety) {
            relaseSms.setSynSafety(sendMode);
        } else {
            relaseSms.setSynSafety(0);
        }
        // Key of the picture chosen for syncing, set during upload when its path matches
        // selectPath; it stays empty otherwise.
        relaseSms.setSynSafetyPic(synSafetyPic);
        //判断是否上传文件
        if (uploadedFiles != null && !uploadedFiles.isEmpty()) {
            for (NoticeFileData mNoticeFile : uploadedFiles) {
                PhotoBean photo = new PhotoBean();
                photo.setName(mNoticeFile.getFilename());
                photos.add(photo);
            }
            //判断是否是录音
            if (hasAudio && !StringUtil.isEmpty(audioPath)) {
                // The recording is the last uploaded file, and photos holds one entry per uploaded
                // file at this point, so index photos.size() - 1 is its key.
                relaseSms.setTape(uploadedFiles.get(photos.size() - 1).getFilename());
                relaseSms.setTapeTime(audioDuration);
                // The recording's entry is dropped from the photo list; with the recording as the
                // only file, no photo list is set.
                if (uploadedFiles.size() > 1) {
                    photos.remove(photos.size() - 1);
                    relaseSms.setPhotos(photos);
                }

            } else {
                relaseSms.setPhotos(photos);
            }
        }
        //判断是否开启了定时
        if (timingDate != null) {
            relaseSms.setTiming(1);
            relaseSms.setTimingTime(DateUtils2.formatDate(timingDate, "yyyy-MM-dd HH:mm:ss"));
        } else {
            relaseSms.setTiming(0);
        }
        //判断是否填写了自定义签名
        if (!StringUtil.isEmpty(signNameText.getText().toString())) {
            relaseSms.setSign(signNameText.getText().toString());
            relaseSms.setSignSource(0);
        }
        relaseSms.setPlatform(17);
        Call<AppData> call = retrofit.create(SchoolApi.class).publishSmsNotice(relaseSms);
        call.enqueue(new SendCallback());
    }

    /**
     * Handles the publish reply: on success it cleans up local files, refreshes the message list
     * and closes the screen; otherwise it shows a toast.
     */
    private class SendCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            // The spinner is dismissed before any checks, so every reply hides it.
            progressHud.dismiss();
            if (response != null && response.body() != null) {
                AppData res = response.body();
                // 10000 is the code this class treats as success for both the token and the
                // publish calls.
                if (res != null && res.getRtnCode() == 10000) {
                    if (uploadedFiles != null && !uploadedFiles.isEmpty()) {
                        if (hasAudio && !StringUtil.isEmpty(audioPath)) {
                            String filename = uploadedFiles.get(uploadedFiles.size() - 1).getFilename();
                            // Renames the local recording to its server key plus ".amr" inside the
                            // record directory.
                            FileUtils.renameFile(audioPath, AppConfig.recordDir + filename + ".amr");
                        }
                        try {
                            // 成功后删除文件
                            if (selectedMedia != null && selectedMedia.size() > 0) {
                                for (LocalMedia localMedia : selectedMedia) {
                                    File mFile = new File(localMedia.getCompressPath());
                                    if (mFile.getParent().indexOf("luban_disk_cache") != -1) {
                                        mFile.delete();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.logInfo("mFile.delete() catch");
                        }
                    }
                    // Tells other screens listening on this event to reload their message list.
                    RxBus.get().post("SMS_MY_LIST_REFRESH", "");
                    // A non-empty signature becomes the default that initData loads next time.
                    if (!StringUtil.isEmpty(signNameText.getText().toString())) {
                        PrefsUtils.putString(activity, "SMS_USER_DEFAULT_SIGN", signNameText.getText().toString());
                    }
                    CommonUtils.showShortToast(activity, "发送成功");
                    finish();
                } else if (res != null && res.getRtnCode() == 10006) {
                    CommonUtils.showShortToast(activity, "您输入的内容包含敏感词，请重新编辑后发送");
                } else {
                    CommonUtils.showShortToast(activity, "发送失败");
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "发送失败");
            progressHud.dismiss();
        }
    }

    /**
     * Resets all four type tabs to the plain background, then highlights the one matching smsType.
     */
    private void updateTypeTabs() {
        noticeTypeText.setBackgroundResource(R.drawable.btn_publish_bg);
        workTypeText.setBackgroundResource(R.drawable.btn_publish_bg);
        cookTypeText.setBackgroundResource(R.drawable.btn_publish_bg);
        reminderTypeText.setBackgroundResource(R.drawable.btn_publish_bg);
        switch (smsType) {
            case 5:
                noticeTypeText.setBackgroundResource(R.drawable.btn_pre_publish_bg);
                break;
            case 9:
                workTypeText.setBackgroundResource(R.drawable.btn_pre_publish_bg);
                break;
            case 10:
                cookTypeText.setBackgroundResource(R.drawable.btn_pre_publish_bg);
                break;
            case 13:
                reminderTypeText.setBackgroundResource(R.drawable.btn_pre_publish_bg);
        }
    }

    /**
     * 录音播放状态控制
     */
    private void toggleAudioPlayback() {
        // A second tap while audio is playing stops it; otherwise a fresh listener is attached and
        // the recording at audioPath plays.
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
            return;
        }
        audioPlayer.setListener(new AudioPlayer.AudioPlayerListener() {
            @Override
            public void onStart(long totalTime, String msg) {
            }

            @Override
            public void onProgress(long progress, String msg) {
                // A progress of 0 is taken as the start of playback and starts the voice
                // animation; onFinish rewinds it to frame 0.
                if (progress == 0) {
                    // 开始播放
                    if (voiceAnimation != null) {
                        voiceAnimation.start();
                    }
                }
            }

            @Override
            public void onFinish() {
                LogUtils.logError(":playFinish");
                // 播放结束
                if (voiceAnimation != null) {
                    voiceAnimation.stop();
                    voiceAnimation.selectDrawable(0);
                }
            }
        });
        audioPlayer.play(audioPath);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.et_releasest_status) {
            if (isTextScrollable(contentEdit)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() == MotionEvent.ACTION_UP)) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }

    /**
     * The scroll range is the laid-out text height minus the inner height. With a 600px layout in
     * a 400px view with 20px padding top and bottom, the range is 600 - 360 = 240, and the result
     * is true whenever that range is non-zero and scrollY > 0 or scrollY < 239.
     */
    private boolean isTextScrollable(EditText editText) {
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        return scrollRange != 0 && (scrollY > 0 || scrollY < scrollRange - 1);
    }

    /**
     * Opens a multi-select image gallery with up to nine pictures, camera and compression on; the
     * result returns under PictureConfig.CHOOSE_REQUEST.
     */
    public void openPictureSelector() {
        boolean isCard = CommonUtils2.isExternalStorageMounted();
        if (isCard) {
            // Rebuilds selectedMedia from the grid without the null placeholder, so the gallery
            // opens with the current pictures preselected.
            selectedMedia.clear();
            for (LocalMedia mediaBean : picAdapter.getItems()) {
                if (mediaBean != null) {
                    selectedMedia.add(mediaBean);
                }
            }
            PictureSelector.create(ReleaseSmsActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style)
                    .maxSelectNum(9)
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(3)// 每行显示个数
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                    .previewImage(true)// 是否可预览图片
                    .previewVideo(false)// 是否可预览视频
                    .enablePreviewAudio(false)// 是否可播放音频
                    .isCamera(true)// 是否显示拍照按钮
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .enableCrop(false)// 是否裁剪
                    .compress(true)// 是否压缩
                    .glideOverride(160, 160)
                    .isGif(true)// 是否显示gif图片
                    .openClickSound(false)// 是否开启点击声音
                    .selectionMedia(selectedMedia)// 是否传入已选图片
                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
        } else {
            // Without mounted external storage the gallery is not opened and only a toast is
            // shown.
            CommonUtils.showShortToast(activity, "未检测到SD卡");
        }
    }

    /**
     * Shows the single upload button and the operate board and hides the grid; used once no
     * picture is left.
     */
    private void showPicGridOnly() {
        uploadImg.setVisibility(View.VISIBLE);
        picGrid.setVisibility(View.GONE);
        operateBoard.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResultData(int requestCode, Intent data, Bundle bundle) {
        super.onActivityResultData(requestCode, data, bundle);
        switch (requestCode) {
            // Removes pictures cancelled elsewhere from both lists, restores the add tile and
            // falls back to the upload button when only the placeholder is left.
            case 30:
                if (bundle.getSerializable("cancelList") != null) {
                    ArrayList<LocalMedia> cancelList = (ArrayList<LocalMedia>) bundle.getSerializable("cancelList");
                    if (cancelList.size() > 0) {
                        selectedMedia.removeAll(cancelList);
                        picAdapter.getItems().removeAll(cancelList);
                        if (picAdapter.getItems().indexOf(null) == -1) {
                            picAdapter.getItems().add(null);
                        }
                        operateBoard.setVisibility(View.GONE);
                        picGrid.setVisibility(View.VISIBLE);
                        if (picAdapter.getItems().size() == 1) {
                            showPicGridOnly();
                        }
                        picAdapter.notifyDataSetChanged();
                    } else {
                        if (picAdapter.getItems().size() <= 1) {
                            showPicGridOnly();
                        }
                    }
                }
                break;
            // Replaces the grid with the gallery result. The selections are inserted before the
            // placeholder, so nine picks give ten entries and the placeholder is removed, leaving
            // no add tile.
            case PictureConfig.CHOOSE_REQUEST://图片返回
                // 图片选择结果回调
                selectedMedia = PictureSelector.obtainMultipleResult(data);
                picAdapter.getItems().clear();
                picAdapter.getItems().add(null);
                picAdapter.getItems().addAll(0, selectedMedia);
                if (picAdapter.getItems().size() == 10) {
                    picAdapter.getItems().remove(null);
                }
                operateBoard.setVisibility(View.GONE);
                picGrid.setVisibility(View.VISIBLE);
                picAdapter.notifyDataSetChanged();
                break;
            // A new signature replaces the field only when it is not empty.
            case 111:
                String newSignName = "";
                if (bundle != null) {
                    newSignName = bundle.getString("nc");
                }
                if (!StringUtil.isEmpty(newSignName)) {
                    signNameText.setText(newSignName);
                }
                break;
            // Stores the path of the picture chosen for syncing, then creating the dialog starts
            // the upload.
            case 10101:
                selectPath = data.getStringExtra("selectPath");
                uploadDialog = new UploadProgressDialog(activity, 1);
                uploadDialog.show();
                break;
            // Replaces the content with the collected text and reapplies the publish button
            // highlight rule used by the text watcher.
            case 121:
                String smsCollectContent = null;
                if (bundle != null) {
                    smsCollectContent = bundle.getString("smsCollectContent");
                }
                contentEdit.setText(smsCollectContent);
                if (contentEdit.getText().toString().length() > 0) {
                    if (StringUtil.isEmpty(depIdStr) && StringUtil.isEmpty(eduUnitIdStr)) {
                        if (teachBeans != null && teachBeans.size() > 0 || (classBeans != null && classBeans.size() > 0)) {
                            publishButton.setBackgroundResource(R.drawable.btn_pre_publish_bg);
                        } else {
                            publishButton.setBackgroundResource(R.drawable.btn_publish_bg);
                        }

                    } else {
                        publishButton.setBackgroundResource(R.drawable.btn_pre_publish_bg);
                    }
                } else {
                    publishButton.setBackgroundResource(R.drawable.btn_publish_bg);
                }
                break;
            // Stores the recipient selections and rebuilds the id strings, names and label from
            // them.
            case 101:
                if (bundle != null) {
                    teachSelectMap = (HashMap<Integer, HashMap<Integer, String>>) bundle.getSerializable("teachSelectMap");
                    selectAllTeach = (List<SchoolDeptData>) bundle.getSerializable("selectAllTeach");

                    studentSelectMap = (HashMap<Integer, HashMap<Integer, String>>) bundle.getSerializable("studentSelectMap");
                    selectAllClass = (List<EduunitData>) bundle.getSerializable("selectAllClass");
                    teachBeans = (List<SelectOrdBean>) bundle.getSerializable("teachBeans");
                    classBeans = (List<SelectOrdBean>) bundle.getSerializable("classBeans");

                    // Every derived string is reset, so a new result fully replaces the earlier
                    // selection instead of adding to it.
                    depNames = "";
                    teachIdStr = "";
                    depIdStr = "";
                    depNames = "";
                    eduUnitIdStr = "";
                    classIdStr = "";
                    eduUnitNames = "";
                    // Departments selected as a whole come first. Ids 3 and 7 named A and B give
                    // depIdStr "3,7" and depNames "A、B".
                    if (selectAllTeach != null && selectAllTeach.size() > 0) {
                        for (SchoolDeptData item : selectAllTeach) {
                            if (!(depIdStr.length() == 0)) {
                                depIdStr += "," + item.getItemId();
                                depNames += "、" + item.getName();
                            } else {
                                depIdStr = "" + item.getItemId();
                                depNames = "" + item.getName();
                            }
                        }
                    }
                    // Teachers chosen one by one go into teachIdStr, and their names are appended
                    // to depNames. Continuing the example, teacher 42 named C makes depNames
                    // "A、B、C" and teachIdStr "42".
                    if (teachSelectMap != null && teachSelectMap.size() > 0 && !teachSelectMap.values().isEmpty()) {
                        ArrayList<Integer> keySet = new ArrayList<>();
                        keySet.addAll(teachSelectMap.keySet());
                        for (Integer unitId : keySet) {

                            HashMap<Integer, String> classMap = teachSelectMap.get(unitId);
                            for (Integer userId : classMap.keySet()) {
                                if (!StringUtil.isEmpty(teachIdStr)) {
                                    teachIdStr += "," + userId;
                                    depNames += "、" + classMap.get(userId);
                                } else {
                                    teachIdStr = "" + userId;
                                    if (!StringUtil.isEmpty(depNames)) {
                                        depNames += "、" + classMap.get(userId);
                                    } else {
                                        depNames = "" + classMap.get(userId);
                                    }
                                }
                            }
                        }
                    }
                    // Whole classes start eduUnitIdStr and eduUnitNames, joined the same way.
                    if (selectAllClass != null && selectAllClass.size() > 0) {
                        for (EduunitData item : selectAllClass) {
                            if (!StringUtil.isEmpty(eduUnitIdStr)) {
                                eduUnitIdStr += "," + item.getEduunitid();
                                eduUnitNames += "、" + item.getEduunitname();
                            } else {
                                eduUnitIdStr = "" + item.getEduunitid();
                                eduUnitNames = "" + item.getEduunitname();
                            }
                        }
                    }
                    // Individually chosen entries on the student side are appended to eduUnitIdStr
                    // and eduUnitNames after the whole classes.
                    if (studentSelectMap != null && studentSelectMap.size() > 0 && !studentSelectMap.values().isEmpty()) {
                        ArrayList<Integer> keySet = new ArrayList<>();
                        keySet.addAll(studentSelectMap.keySet());
                        for (Integer unitId : keySet) {

                            HashMap<Integer, String> classMap = studentSelectMap.get(unitId);
                            for (Integer userId : classMap.keySet()) {
                                if (!StringUtil.isEmpty(eduUnitIdStr)) {
                                    eduUnitIdStr += "," + userId;
                                    eduUnitNames += "、" + classMap.get(userId);
                                } else {
                                    eduUnitIdStr = "" + userId;
                                    eduUnitNames = "" + classMap.get(userId);
                                }
                            }
                        }
                    }
                    // The label joins teacher-side and class-side names with "、", and falls back
                    // to the "please select (required)" prompt when both are empty.
                    if (!StringUtil.isEmpty(depNames)) {
                        if (!StringUtil.isEmpty(eduUnitNames)) {
                            receiveClassText.setText(depNames + "、" + eduUnitNames);
                        } else {
                            receiveClassText.setText(depNames);
                        }
                    } else {
                        if (!StringUtil.isEmpty(eduUnitNames)) {
                            receiveClassText.setText(eduUnitNames);
                        } else {
                            receiveClassText.setText("请选择(必填)");
                        }
                    }
                    // Same highlight rule as the text watcher, reapplied because the recipients
                    // changed.
                    if (contentEdit.getText().toString().length() > 0) {
                        if (StringUtil.isEmpty(depIdStr) && StringUtil.isEmpty(eduUnitIdStr)) {
                            if (teachBeans != null && teachBeans.size() > 0 || (classBeans != null && classBeans.size() > 0)) {
                                publishButton.setBackgroundResource(R.drawable.btn_pre_publish_bg);
                            } else {
                                publishButton.setBackgroundResource(R.drawable.btn_publish_bg);
                            }

                        } else {
                            publishButton.setBackgroundResource(R.drawable.btn_pre_publish_bg);
                        }
                    } else {
                        publishButton.setBackgroundResource(R.drawable.btn_publish_bg);
                    }

                }
                break;
        }
    }

    /**
     * 申请token
     */
    private void requestUploadToken() {
        // Requests an upload token with no parameters; TokenCallback then builds the upload queue
        // and starts it.
        HashMap<String, Object> paramsMap = new HashMap<>();
        Call<StringAppData> call = retrofit.create(MainApi.class).getUploadToken(paramsMap);
        call.enqueue(new TokenCallback());
    }

    /**
     * 申请uploadToken回调
     */
    private class TokenCallback extends AppResponseCallback<StringAppData> {

        /**
         * On success it builds the upload queue and starts the first upload; on any other reply or
         * error it closes the progress dialog and shows a failure toast.
         */
        @Override
        public void handleResponse(Call<StringAppData> call, Response<StringAppData> response) {
            if (response != null && response.body() != null) {
                StringAppData rstData = response.body();
                if (rstData != null) {
                    if (rstData.getRtnCode() == 10000) {
                        // The upload token is the first element of the returned data.
                        // uploadedFiles, uploadIndex and the picture list are reset so each attempt
                        // starts with an empty key list from the first file.
                        uploadToken = rstData.getRtnData().get(0);
                        uploadedFiles = new ArrayList<>();
                        uploadIndex = 0;
                        // With at least one picture, the queue is a copy of the grid without the
                        // placeholder.
                        if (picAdapter.getItems().size() > 1) {
                            selectedMedia = new ArrayList<>(picAdapter.getItems());
                            selectedMedia.remove(null);
                        }
                        // The recording always goes last in the queue, which sendSms and
                        // SendCallback rely on when they read the final uploaded key as the
                        // recording.
                        if (hasAudio && !StringUtil.isEmpty(audioPath)) {//判断是否是录音
                            LocalMedia localMedia = new LocalMedia();
                            localMedia.setCompressPath(audioPath);
                            // Without pictures the queue is the recording alone.
                            if (selectedMedia != null && picAdapter.getItems().size() > 1) {
                                selectedMedia.add(localMedia);
                            } else {
                                selectedMedia.clear();
                                selectedMedia = new ArrayList<>();
                                selectedMedia.add(localMedia);
                            }

                        }
                        // Starts the chain with the file at index 0.
                        uploadNextImage();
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
        public void handleFailure(Call<StringAppData> call, Throwable t) {
            uploadDialog.dismiss();
            CommonUtils.showShortToast(activity, "上传图片失败");
        }
    }

    /**
     * 逐个上传文件，全部完成以后提交内容
     */
    private void uploadNextImage() {
        // Uploads one file per call and calls itself again from the completion callback, so files
        // go up one after another in queue order. Once the index reaches the queue size it posts
        // message 5, which sends the message.
        if (uploadIndex == selectedMedia.size()) {
            uploadHandler.sendEmptyMessage(5);
        } else if (uploadIndex < selectedMedia.size()) {
            final LocalMedia localMedia = selectedMedia.get(uploadIndex);
            File file = new File(localMedia.getCompressPath());
            if (file != null && file.exists()) {
                // Each file is uploaded with the token from TokenCallback and no key of its own;
                // the stored key is read from the "key" field of the response.
                UploadManager uploadManager = new UploadManager(AppConfig.uploadConfig);
                final int currIndex = uploadIndex;
                currentUploadIndex = currIndex;
                uploadManager.put(file, null, uploadToken, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            try {
                                String imgKey = response.getString("key");
                                // Compares the stored sync path with this file's compressed path;
                                // the matching picture's key becomes synSafetyPic.
                                if (selectPath.equals(localMedia.getCompressPath())) {
                                    synSafetyPic = imgKey;
                                }
                                NoticeFileData mNoticeFile = new NoticeFileData();
                                mNoticeFile.setFilename(imgKey);
                                mNoticeFile.setFilepath(imgKey);

                                // Every uploaded file, the recording included, is recorded with
                                // file type 1.
                                mNoticeFile.setFiletype(1);
                                uploadedFiles.add(mNoticeFile);

                                // Advances from the index captured when this upload started, then
                                // continues with the next file.
                                uploadIndex = currentUploadIndex + 1;
                                uploadNextImage();
                            } catch (JSONException e) {
                                // A response without a key, a failed upload or a missing local
                                // file posts message 4, which ends the chain with a failure toast
                                // and sends nothing.
                                uploadHandler.sendEmptyMessage(4);
                            }
                        } else {
                            uploadHandler.sendEmptyMessage(4);
                        }
                    }
                }, null);
            } else {
                uploadHandler.sendEmptyMessage(4);
            }
        }
    }

    /**
     * Compressed path of the picture chosen for syncing, set by the 10101 result.
     */
    private String selectPath = "";
    /**
     * Key of that picture once uploaded, included in the request by sendSms.
     */
    private String synSafetyPic = "";
    /**
     * Sync permission for the current type, computed in initData; sendSms sends a sync mode only
     * when this is true.
     */
    private boolean hasSafety = false;
    private List<RoleModuleButtonBean> roleModuleButtons;
    private ConfirmDialog confirmDialog;

    /**
     * Runs the upload stages on the main thread: 1 and 4 close the dialog with a failure toast, 2
     * fetches the token, and 5 closes the dialog and sends.
     */
    private class UploadHandler extends Handler {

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

            } else if (msg.what == 4) {
                uploadDialog.dismiss();
                CommonUtils.showShortToast(activity, "图片上传失败");
            } else if (msg.what == 5) {
                // The dialog is closed right after its text changes; from here on the spinner
                // shows progress while sendSms runs.
                uploadDialog.setMessage("正在发布...");
                uploadDialog.dismiss();
                progressHud.show();
                sendSms();
            }
        }
    }

    /**
     * Non-cancelable 190dp square progress dialog whose creation starts the upload pipeline.
     */
    private class UploadProgressDialog extends Dialog {

        private CircularProgressView progressView;
        private TextView messageText;


        public UploadProgressDialog(Context context, int num) {
            super(context, R.style.custom_window_dialog);
            LayoutInflater mInflater = LayoutInflater.from(activity);
            View view = mInflater.inflate(R.layout.task_dialog, null);
            setContentView(view);
            progressView = view.findViewById(R.id.task_dialog_pro);
            messageText = view.findViewById(R.id.task_dialog_text);
            // The circular progress animation runs for as long as the dialog is open.
            progressView.startAnimation();
            Window mywindow = getWindow();
            WindowManager.LayoutParams lp = mywindow.getAttributes();
            mywindow.setGravity(Gravity.CENTER);
            lp.width = CommonUtils.dpToPx(activity, 190.0F);
            lp.height = CommonUtils.dpToPx(activity, 190.0F);
            mywindow.setAttributes(lp);
            // Neither back nor an outside tap closes it, so only UploadHandler ends the upload
            // state.
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            show();
            // Posting message 2 makes the handler fetch the token and begin uploading.
            uploadHandler.sendEmptyMessage(2);
        }

        public void setMessage(String text) {
            messageText.setText(text);
        }

    }

    /**
     * Inserts the tapped emoji into the content field; the backspace callback below deletes from
     * the same field.
     */
    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(contentEdit, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(contentEdit);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyboard.isIssmallfaceshow()) {
                keyboard.setVisibility(View.GONE);
                keyboard.setIssmallfaceshow(false);
                keyboard.setIssmsshow(false);
                return true;
            }
            if (contentEdit.getText().toString().trim().length() > 0 || picAdapter.getItems().size() > 1) {
                CommonUtils.createMoreDialog(activity, null,
                        "你有未发布完成的内容，退出此次编辑？",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }, true, false, false, null, null);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer = null;
        }
    }
}

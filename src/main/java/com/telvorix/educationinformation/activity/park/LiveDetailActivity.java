/*
 * Shows one live broadcast fetched by its ID and offers actions that depend on whether the
 * signed-in teacher is the broadcaster and on the broadcast's status code. initData reads the
 * intent extras and, given a non-zero ID, calls loadLiveDetail; LiveDetailsCallback hands the
 * first returned record to showLiveDetails, which stores it in liveDetails and sets up the icon,
 * cover and buttons. onClick ignores taps until liveDetails is set, then routes to the live room,
 * a reminder push, a video upload or the more menu. Returns from the room, the upload screen and
 * the video picker arrive in onActivityResultData, and most of them reload the details. For
 * viewers of a scheduled broadcast, a background thread posts to tickHandler once a minute to step
 * the countdown shown on the go button.
 */
package com.telvorix.educationinformation.activity.park;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.telvorix.educationinformation.util.RxBus;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.find.CPhotoBean;
import com.telvorix.educationinformation.bean.park.LiveDetailsBean;
import com.telvorix.educationinformation.bean.park.LiveDetailsData;
import com.telvorix.educationinformation.bean.park.LiveUploadBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.CircleImageView;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.component.functionboard.ClassCircleImage;
import com.telvorix.educationinformation.dao.LiveUploadDao;
import com.telvorix.educationinformation.live.activity.LiveRoomActivity;
import com.telvorix.educationinformation.live.liveStreaming.PublishParam;
import com.telvorix.educationinformation.upload.LiveUploadTask;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 直播详情Activity
 */

public class LiveDetailActivity extends BaseBussActivity implements View.OnClickListener {

    private CircleImageView senderHeadView;//用户头像
    private TextView senderNameView;//用户姓名
    private ImageView statusIcon;//直播状态图标
    private TextView publishTimeView;//发布时间
    private TextView contentView;//内容
    private ClassCircleImage classCircleImage;//通知图片列表
    private TextView remindButton;//提醒按钮
    private TextView goButton;//动作按钮
    private TextView uploadButton;//上传按钮
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;

    /**
     * Zero means no ID arrived in the intent; initData then shows the error state and requests
     * nothing.
     */
    private int liveId = 0;//直播ID
    /**
     * position and liveType are only used in the deletion event, posted as "liveType,position" so
     * the list screen can find the entry.
     */
    private int position;//列表位置
    private int liveType = 1;
    /**
     * Null until the first successful load, and onClick returns early while it is null;
     * showLiveDetails may rewrite its status before storing it.
     */
    private LiveDetailsBean liveDetails;

    /**
     * These three fields are seeded from getBeginSecond by updateCountdown(0) and decremented with
     * borrow by updateCountdown(1) on each minute tick.
     */
    private int countdownDays = 0;//倒计时表盘:天
    private int countdownHours = 0;//倒计时表盘:小时
    private int countdownMinutes = 0;//倒计时表盘:分钟

    private ArrayList<String> menuItems;//菜单选项内容
    private Dialog confirmDialog;//确认对话框
    /**
     * Starts true and is set false only when the broadcaster loads a status 0 broadcast; a
     * successful reminder call sets it back, so one reminder is allowed per load.
     */
    private boolean remindSent = true;//是否已经发送提醒
    /**
     * Cleared in onDestroy; CountdownTicker checks it before posting each tick and again to decide
     * whether to loop.
     */
    private boolean initialized = true;//是否已初始化
    /**
     * Set from checkPermissions at startup and on restart, and by onRequestPermissionsResult once
     * every requested permission comes back granted.
     */
    private boolean permissionsGranted = false;//是否已获得权限

    private LiveUploadDao liveUploadDao;
    /**
     * Progress dialog shown from picking a video until the upload-start request finishes; it is
     * only created when liveId is non-zero.
     */
    private Dialog loadingDialog;
    /**
     * Last picked video; it preselects the picker and gives UploadStartCallback its file path, and
     * it is reset to null when the file is rejected.
     */
    private List<LocalMedia> selectedMedia;

    /**
     * Matched in onRequestPermissionsResult to tell this request apart from others.
     */
    private final int permissionRequestCode = 100;//权限请求码

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_live_notice_detail);
        activity = this;
        setShowTitleBar(true);
        // Automatic toast setup is off because findViews calls initToastViews itself, after the
        // base views exist.
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
        initToastViews();
        senderHeadView = (CircleImageView) findViewById(R.id.ietm_main_mine_head);
        senderNameView = (TextView) findViewById(R.id.tv_class_circle_contenttype);
        statusIcon = (ImageView) findViewById(R.id.tv_class_circle_contenttype_img);
        publishTimeView = (TextView) findViewById(R.id.tv_class_circle_publishtime);
        contentView = (TextView) findViewById(R.id.tv_class_circle_content);
        classCircleImage = (ClassCircleImage) findViewById(R.id.cci_class_circle);
        remindButton = (TextView) findViewById(R.id.live_detail_remind_text);
        goButton = (TextView) findViewById(R.id.live_detail_go_text);
        uploadButton = (TextView) findViewById(R.id.live_detail_upload_text);
        topLayout = (LinearLayout) findViewById(R.id.live_notice_top_layout);
        bottomLayout = (LinearLayout) findViewById(R.id.live_notice_bottom_layout);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("直播详情");
        Intent data = getIntent();
        // Stays 0 when there are no extras and becomes -1 when the extras lack "userId", so the
        // owner check below fails in both cases.
        int liveUid = 0;
        if (data != null && data.getExtras() != null) {
            liveId = data.getExtras().getInt("liveId", 0);
            liveUid = data.getExtras().getInt("userId", -1);
            liveType = data.getExtras().getInt("type", 1);
            position = data.getExtras().getInt("position", -1);
        }
        // With no ID nothing is requested, so the DAO, the permission check and the progress
        // dialog are never set up.
        if (liveId == 0) {
            showLoadError();
        } else {
            // Only the broadcaster gets the more button, which opens the publish-range and delete
            // menu.
            if (liveUid == teacherData.getTeacherid()) {
                button2.setVisibility(View.VISIBLE);
                button2.setImageResource(R.drawable.com_more_btn_gray);
            }
            liveUploadDao = new LiveUploadDao(activity);
            // checkPermissions asks at once for any missing permissions and returns false in that
            // case; the answer arrives later in onRequestPermissionsResult.
            permissionsGranted = checkPermissions();
            loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
            // The loading view is hidden again by LiveDetailsCallback on both success and failure.
            showLoading();
            loadLiveDetail();
        }
    }


    @Override
    public void initListeners() {
        super.initListeners();
        goButton.setOnClickListener(this);
        remindButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        button2.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // Every button depends on the loaded details, so taps before the first successful load do
        // nothing.
        if (liveDetails == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.live_detail_upload_text:
                openVideoPicker();
                break;
            case R.id.live_detail_remind_text:
                // For the broadcaster, status 4 means the video is uploading or transcoding;
                // showLiveDetails relabels this button for that case, and it opens the upload
                // screen instead of sending a reminder. Request code 109 reloads the details on
                // return.
                if (liveDetails.getStatus() == 4 && liveDetails.getUserid() == (teacherData.getTeacherid())) {
                    startActivityForResult(new Intent(activity, UploadLiveActivity.class), 109);
                    transitionForward();
                } else if (remindSent) {
                    CommonUtils.showShortToast(activity, "直播提醒已发送，无需重复提醒");
                } else {
                    // The listener runs only when the user confirms; it records an analytics event
                    // and then sends the push request with the broadcast's title, cover and start
                    // time.
                    confirmDialog = CommonUtils.createMoreDialog(activity, null, "确认向发布范围的人发起直播开始提醒吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HashMap<String, Object> statisticsMap = new HashMap<String, Object>();
                            // The role attribute is taken from the teacher's first role; every
                            // analytics event in this class uses the same pattern.
                            statisticsMap.put("role", "" + teacherData.getRoles().get(0).getRolename());
                            MobclickAgent.onEventObject(activity, "ty_live_detail_warn_continue", statisticsMap);

                            Map<String, Object> paramMap = new HashMap<>();
                            paramMap.put("liveid", liveId);
                            paramMap.put("userId", teacherData.getTeacherid());
                            paramMap.put("schoolId", liveDetails.getSchoolId());
                            paramMap.put("title", liveDetails.getLivename());
                            paramMap.put("cover", liveDetails.getThumbnail());
                            paramMap.put("beginTime", liveDetails.getBegintime());
                            paramMap.put("name", liveDetails.getSenderName());
                            paramMap.put("platform", 17);

                            // Type 2 tells OperationCallback this is a reminder, so success sets
                            // remindSent instead of closing the screen.
                            retrofit.create(SchoolApi.class).pushSchoolLive(paramMap).enqueue(new OperationCallback(2));
                            confirmDialog.dismiss();
                        }
                    }, true, false, false, null, null);
                }
                break;
            case R.id.live_detail_go_text:
                // Broadcaster branch: status 0 starts streaming once permissions are granted,
                // status 2 plays the recording, and any other status asks the server to stop the
                // live.
                if (liveDetails.getUserid() == teacherData.getTeacherid()) {
                    //直播者
                    if (liveDetails.getStatus() == 0) {
                        if (!permissionsGranted) {
                            CommonUtils.showShortToast(activity, "请先允许app所需要的权限");
                            // The settings dialog lets the user grant permissions by hand;
                            // onRestart checks them again on return.
                            showPermissionSettingsDialog();
                        } else {
                            enterLiveRoom();
                        }
                    } else if (liveDetails.getStatus() == 2) {
                        // A missing or empty URL means the recording is not ready yet, so only a
                        // notice is shown.
                        if (liveDetails.getUrl() == null || liveDetails.getUrl().length() <= 0) {
                            CommonUtils.showShortToast(activity, "视频正在转码中，请稍候...");
                        } else {
                            HashMap<String, Object> statisticsMap = new HashMap<String, Object>();
                            statisticsMap.put("role", "" + teacherData.getRoles().get(0).getRolename());
                            MobclickAgent.onEventObject(activity, "ty_live_detail_playback_continue", statisticsMap);
                            enterLiveRoom();
                        }
                    } else {
                        // For statuses other than 0 and 2 (for example 1, live), requestTranscode
                        // sends stopLive, and RefreshCallback reloads the details when it
                        // succeeds.
                        requestTranscode();
                        CommonUtils.showShortToast(activity, "视频正在转码中，请稍候...");
                    }
                } else {
                    //观众
                    if (liveDetails.getStatus() == 1 || liveDetails.getStatus() == 2) {
                        if (liveDetails.getUrl() == null || liveDetails.getUrl().length() <= 0) {
                            CommonUtils.showShortToast(activity, "视频正在转码中，请稍候...");
                        } else {
                            HashMap<String, Object> statisticsMap = new HashMap<String, Object>();
                            statisticsMap.put("role", "" + teacherData.getRoles().get(0).getRolename());
                            if (liveDetails.getStatus() == 1) {
                                MobclickAgent.onEventObject(activity, "ty_live_detail_playing_continue", statisticsMap);
                            } else {
                                MobclickAgent.onEventObject(activity, "ty_live_detail_playback_continue", statisticsMap);
                            }
                            enterLiveRoom();
                        }
                    }
                }
                break;
            case R.id.common_title_btn2:
                showMoreMenu();
                break;
        }
    }


    /**
     * 从网络中获取直播推送的详情信息
     */
    public void loadLiveDetail() {
        // School and user IDs come from teacherData; the result goes to LiveDetailsCallback. This
        // request runs at startup, on retry, after stopLive, after the upload starts and whenever
        // a child screen returns.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("schoolId", teacherData.getSchoolid());
        paramMap.put("userid", teacherData.getTeacherid());
        paramMap.put("liveid", liveId);
        retrofit.create(SchoolApi.class).getSchoolLiveDetail(paramMap)
                .enqueue(new LiveDetailsCallback());
    }

    /**
     * 显示直播信息
     *
     * @param data
     */
    public void showLiveDetails(LiveDetailsBean data) {
        liveDetails = data;

        GlideImageLoader.loadCenterCropImage(getApplicationContext(), senderHeadView, data.getSenderPhotoPath(), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
        senderNameView.setText(data.getSenderName() == null ? "" : data.getSenderName());
        // Without a begin time the line shows only the view count, for example "直播   35人气";
        // otherwise the formatted date and weekday come first.
        if (StringUtil.isEmpty(data.getBegintime())) {
            publishTimeView.setText("直播   " + data.getAllViews() + "人气");
        } else {
            publishTimeView.setText(DateUtils2.formatDateTimeWithWeekday(data.getBegintime()) + "直播   " + data.getAllViews() + "人气");
        }
        HashMap<String, Object> statisticsMap = new HashMap<String, Object>();
        statisticsMap.put("role", "" + teacherData.getRoles().get(0).getRolename());
        // Non-broadcasters never see status 4: it is rewritten to 0 so they get the scheduled
        // view. The change is made on the stored bean, so onClick also sees 0.
        if (data.getUserid() == (teacherData.getTeacherid()) || data.getStatus() != 4) {
        } else {
            data.setStatus(0);
        }
        // Status 1 shows the live icon and status 0 the orange scheduled icon; every other status
        // hides the icon and is reported as a replay.
        switch (data.getStatus()) {
            case 1:
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.icon_live_streaming);
                statisticsMap.put("status", "直播中");
                break;
            case 0:
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.icon_live_streaming_orange);
                statisticsMap.put("status", "预告");
                break;
            default:
                statusIcon.setVisibility(View.GONE);
                statisticsMap.put("status", "回放");
                break;
        }
        MobclickAgent.onEventObject(activity, "ty_live_detail_enter", statisticsMap);

        if (TextUtils.isEmpty(data.getLivename()) || "".equals(data.getLivename())) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(data.getLivename());
        }

        // The cover thumbnail is wrapped in a one-item photo list, with the live ID used as both
        // IDs, so ClassCircleImage can show it; the list is also stored back on the bean.
        List<CPhotoBean> photoList = new ArrayList<CPhotoBean>();
        CPhotoBean photoItem = new CPhotoBean();
        photoItem.setDynamicid(data.getLiveid());
        photoItem.setPvid(data.getLiveid());
        photoItem.setThumbpath(data.getThumbnail());
        photoItem.setPath(data.getThumbnail());
        photoItem.setResType(1);
        photoList.add(photoItem);
        data.setRes(photoList);
        classCircleImage.setVisibility(View.VISIBLE);
        classCircleImage.seturls("class_circle_image", null, data.getRes(), data.getRes().size());

        // All three buttons are reset before the status switch, so a reload after a status change
        // does not keep buttons left over from the last view.
        remindButton.setVisibility(View.GONE);
        uploadButton.setVisibility(View.GONE);
        goButton.setVisibility(View.VISIBLE);
        switch (data.getStatus()) {
            case 0:
                if (data.getUserid() == (teacherData.getTeacherid())) {
                    remindButton.setVisibility(View.VISIBLE);
                    uploadButton.setVisibility(View.VISIBLE);
                    remindSent = false;
                    goButton.setText("开始直播");
                } else {
                    //倒计时
                    updateCountdown(0);
                    goButton.setBackgroundColor(getResources().getColor(R.color.attendance_no_color));
                    // The ticker only starts when the begin time is still ahead; otherwise the
                    // button keeps the text from updateCountdown(0), which is 0天00小时00分钟 on a
                    // first load.
                    if (data.getBeginSecond() > 0) {
                        new Thread(new CountdownTicker()).start();
                    }
                }
                break;
            case 1:
                goButton.setText("观看直播");
                break;
            case 2:
                goButton.setText("观看回放");
                break;
            // For the broadcaster, only the relabeled remind button stays visible; tapping it
            // opens the upload screen, as handled in onClick.
            case 4:
                if (data.getUserid() == (teacherData.getTeacherid())) {
                    remindButton.setVisibility(View.VISIBLE);
                    uploadButton.setVisibility(View.GONE);
                    goButton.setVisibility(View.GONE);
                    remindButton.setText("直播视频转码上传中");
                }
                break;
        }
    }

    /**
     * 显示加载失败
     */
    public void showLoadError() {
        CommonUtils.showShortToast(activity, "请求失败，返回重新尝试");
        // Hides the content, the action bar and the more button; onRetry runs loadLiveDetail
        // again.
        showStateView(STATE_NULL);
        //[场景] 加载失败时，隐藏界面及按钮
        topLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        button2.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        loadLiveDetail();
    }


    /**
     * 更新倒计时表盘
     *
     * @param type 0-初始化，1-刷新
     */
    private void updateCountdown(int type) {
        if (type == 0) {
            if (liveDetails.getBeginSecond() > 0) {
                // Seconds are dropped: for 90061 seconds the days are 90061/86400 = 1, the hours
                // (3661)/3600 = 1 and the minutes 61/60 = 1, so the text reads 1天01小时01分钟.
                countdownDays = liveDetails.getBeginSecond() / 86400;
                countdownHours = liveDetails.getBeginSecond() % 86400 / 3600;
                countdownMinutes = liveDetails.getBeginSecond() % 3600 / 60;
            }
        } else if (type == 1) {
            // Each tick subtracts one minute with borrow, so 1 day 00:00 becomes 0 days 23:59;
            // once all three fields reach zero they stay there.
            if (countdownMinutes > 0) {
                countdownMinutes--;
            } else if (countdownHours > 0) {
                countdownHours--;
                countdownMinutes = 59;
            } else if (countdownDays > 0) {
                countdownDays--;
                countdownHours = 23;
                countdownMinutes = 59;
            }
        }
        // The button text is rewritten on every call, so the initial call also shows the first
        // value before any tick arrives.
        goButton.setText("距离直播开始还有" + countdownDays + "天" + formatTwoDigits(countdownHours) + "小时" + formatTwoDigits(countdownMinutes) + "分钟");
    }

    private class LiveDetailsCallback extends AppResponseCallback<LiveDetailsData> {

        @Override
        public void handleResponse(Call<LiveDetailsData> call, Response<LiveDetailsData> response) {
            hideLoading();
            // Details are shown only for return code 10000 with a non-empty list, and only the
            // first record is used; every other outcome goes to the error state.
            if (response != null && response.body() != null) {
                LiveDetailsData data = response.body();
                if (data != null) {
                    if (data.getRtnCode() == 10000) { // get info success
                        if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                            topLayout.setVisibility(View.VISIBLE);
                            bottomLayout.setVisibility(View.VISIBLE);
                            showLiveDetails(data.getRtnData().get(0));
                        } else {
                            showLoadError();
                        }
                    } else {
                        showLoadError();
                    }
                }
            } else {
                showLoadError();
            }
        }


        @Override
        public void handleFailure(Call<LiveDetailsData> call, Throwable t) {
            // Network failure hides the loading view, shows the error state and logs the message.
            hideLoading();
            showLoadError();
            LogUtils.logError("获取该条数据失败" + t.getMessage());
        }
    }

    private class RefreshCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                // Only code 10000 triggers a reload; other codes and network failures are ignored
                // without any notice.
                switch (response.body().getRtnCode()) {
                    case 10000: //success
                        showLoading();
                        loadLiveDetail();
                        break;
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
        }
    }

    private class OperationCallback extends AppResponseCallback<AppData> {

        /**
         * 1 marks a deletion and 2 a reminder; the value picks the success branch below.
         */
        private int operationType;//1-删除,2-发送提醒

        public OperationCallback(int operationType) {
            this.operationType = operationType;
        }

        @Override
        public void handleResponse(Call<AppData> call,
                                   Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (data != null) {
                    if (data.getRtnCode() == 10000) { // success
                        if (operationType == 1) {
                            // Posts a string such as "1,3" (liveType 1, list position 3) on the
                            // bus so the list screen can refresh, then closes this screen.
                            RxBus.get().post("LIVE_DETAIL_DELETE_REFRESH", liveType + "," + position);
                            CommonUtils.showShortToast(activity, "操作成功");
                            finish();
                        } else {
                            CommonUtils.showShortToast(activity, "直播提醒发送成功");
                            remindSent = true;
                        }
                    } else if (data.getRtnCode() == 10001) {
                        if (StringUtil.isEmpty(data.getResult())) {
                            CommonUtils.showShortToast(activity, "操作失败");
                        } else {
                            CommonUtils.showShortToast(activity, data.getResult() + "");
                        }
                    } else {
                        CommonUtils.showShortToast(activity, "操作失败");
                    }
                } else {
                    CommonUtils.showShortToast(activity, "操作失败");
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "操作失败");
        }
    }

    /**
     * 请求停止直播，成功后重新加载详情
     */
    private void requestTranscode() {
        // Sends stopLive for the loaded broadcast; on success RefreshCallback reloads the details,
        // so the new status drives the buttons.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("liveId", liveDetails.getLiveid());
        retrofit.create(SchoolApi.class).stopLive(paramMap).enqueue(new RefreshCallback());
    }

    /**
     * 显示更多对话框
     */
    private void showMoreMenu() {
        // The two entries are matched by their text suffix, so their labels and the checks in
        // onSelected have to stay in step.
        menuItems = new ArrayList<String>();
        menuItems.add("发布范围");
        menuItems.add("删除直播");
        StringPopup popup = new StringPopup(activity, menuItems);
        popup.showAtLocation(senderNameView, Gravity.BOTTOM, 0, 0);
        popup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
            @Override
            public void onSelected(ArrayList<String> list, int position) {
                if (list.get(position).endsWith("删除直播")) {
                    // Deletion runs only after confirmation; OperationCallback(1) posts the
                    // refresh event and finishes on success.
                    confirmDialog = CommonUtils.createMoreDialog(activity, null, "确认要删除直播吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("liveid", liveId);
                            retrofit.create(SchoolApi.class).deleteLive(map).enqueue(new OperationCallback(1));
                            confirmDialog.dismiss();
                        }
                    }, true, false, false, "删除", null);
                } else if (list.get(position).endsWith("发布范围")) {
                    // The live ID is passed under "dynamicId" with type 2 for the publish-range
                    // screen.
                    Intent intent = new Intent(activity, LiveSendObjectActivity.class);
                    intent.putExtra("dynamicId", liveDetails.getLiveid());
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
            }
        });
    }

    public class CountdownTicker implements Runnable {
        @Override
        public void run() {
            /** 每「1分钟」更新数据一次 */
            do {
                try {
                    // Sleeps before each post, so the first decrement comes one minute after the
                    // countdown appears. Any exception, including an interrupt, is swallowed and
                    // the loop goes on.
                    Thread.sleep(60000);

                    Message msg = new Message();
                    msg.what = 1;
                    // After onDestroy clears the flag no further tick is posted, and the loop ends
                    // at the latest one sleep later.
                    if (initialized) {
                        tickHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                }
            } while (initialized);
        }
    }

    /**
     * 倒计时表盘刷新控制单元
     */
    final Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is created when the activity is built, so it runs on the main thread,
            // and updateCountdown can touch the button safely there; what 1 steps the countdown by
            // one minute.
            switch (msg.what) {
                case 1: {
                    updateCountdown(1);
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };


    /**
     * 显示提示对话框
     */
    private void showPermissionSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("权限设置");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Opens this app's system settings page so permissions can be granted by hand.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        });
        builder.create().show();
    }

    /**
     * 格式化两位数字串
     *
     * @param num 数值
     * @return 两位数字串
     */
    private String formatTwoDigits(int num) {
        // Pads single digits, so 5 becomes "05" while 12 stays "12".
        return num < 10 ? "0" + num : (num + "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag stops the ticker loop, and removing messages drops ticks already
        // queued for the destroyed views.
        initialized = false;
        tickHandler.removeCallbacksAndMessages(null);
    }


    private void enterLiveRoom() {
        // Both values are set on the bean before it is serialized into the intent, so the room
        // screen receives them.
        liveDetails.setLook(1);
        liveDetails.setMyId(teacherData.getTeacherid());
        HashMap<String, Object> statisticsMap = new HashMap<String, Object>();
        statisticsMap.put("role", "" + teacherData.getRoles().get(0).getRolename());
        MobclickAgent.onEventObject(activity, "ty_live_room_enter", statisticsMap);


        // The broadcaster of a broadcast that is not a playback opens the room as publisher, with
        // the push URL, SD quality, video and audio on, the filter on and face beauty off, under
        // request code 101.
        if (liveDetails.getStatus() != 2 && liveDetails.getUserid() == teacherData.getTeacherid()) {
            // Logs only whether the push URL is present, never its value.
            LogUtil.e("linhai", "pushUrl: " + (TextUtils.isEmpty(liveDetails.getPushUrl()) ? "empty" : "set"));
            PublishParam params = new PublishParam();
            params.pushUrl = liveDetails.getPushUrl();
            params.definition = "SD";
            params.openVideo = true;
            params.openAudio = true;
            params.useFilter = true;
            params.faceBeauty = false;
            Intent intent = new Intent(activity, LiveRoomActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("liveDetails", liveDetails);
            intent.putExtra("livetype", 3);
            intent.putExtra("is_audience", false);
            intent.putExtra("extra_params", params);
            intent.putExtras(bundle);
            startActivityForResult(intent, 101);
        } else {
            // Viewers of status 1 open the live stream under code 102; every other case opens
            // playback under 103. All three codes reload the details on return.
            if (liveDetails.getStatus() == 1) {
                loadingDialog.dismiss();
                Intent intent = new Intent(activity, LiveRoomActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("liveDetails", liveDetails);
                intent.putExtra("livetype", 3);
                intent.putExtra("is_audience", true);
                intent.putExtra("is_live", true);
                intent.putExtra("is_soft_decode", true);
                intent.putExtra("extra_url", liveDetails.getUrl());
                intent.putExtras(bundle);
                startActivityForResult(intent, 102);
            } else {
                Intent intent = new Intent(activity, LiveRoomActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("liveDetails", liveDetails);
                intent.putExtra("livetype", 3);
                intent.putExtra("is_audience", true);
                intent.putExtra("is_live", false);
                intent.putExtra("is_soft_decode", true);
                intent.putExtra("extra_url", liveDetails.getUrl());
                intent.putExtras(bundle);
                startActivityForResult(intent, 103);
            }
        }
        loadingDialog.dismiss();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Checks again after returning, for example from the settings page; while permissions are
        // still missing, checkPermissions asks for them again.
        if (!permissionsGranted) {
            permissionsGranted = checkPermissions();
        }
    }

    /**
     * 判断并申请权限
     */
    private boolean checkPermissions() {
        // Before Android 6 permissions are granted at install time, so the method returns true
        // without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionLists = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionLists.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionLists.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissionLists.add(Manifest.permission.RECORD_AUDIO);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissionLists.add(Manifest.permission.READ_PHONE_STATE);
            }
            // All missing permissions go into one request, and false is returned; the user's
            // answer arrives later in onRequestPermissionsResult.
            if (permissionLists.size() != 0) {
                ActivityCompat.requestPermissions(this, permissionLists.toArray(new String[0]), permissionRequestCode);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case permissionRequestCode:
                // Every result must be granted, so a partial grant leaves the flag unchanged; an
                // empty result array, which the platform sends when a request is interrupted,
                // leaves granted true.
                boolean granted = true;
                for (int n : grantResults) {
                    if (n != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
                if (granted) {
                    permissionsGranted = true;
                }
                break;
        }
    }

    @Override
    protected void onActivityResultData(int requestCode, Intent data, Bundle b) {
        super.onActivityResultData(requestCode, data, b);
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                // Only the first picked item is used, which matches the single-choice limit set in
                // openVideoPicker.
                selectedMedia = PictureSelector.obtainMultipleResult(data);
                if (selectedMedia == null || selectedMedia.size() <= 0) {
                    return;
                }
                File file = new File(selectedMedia.get(0).getPath() + "");
                if (!file.exists() || !file.isFile()) {
                    selectedMedia = null;
                    return;
                }
                // Integer division in megabytes: a 500.9 MB file gives 500 and passes, while 501
                // MB and above are rejected.
                if (file.length() / (1024 * 1024) > 500) {
                    CommonUtils.showShortToast(activity, "请上传小于500M视频");
                    selectedMedia = null;
                    return;
                }
                // The dialog stays up until UploadStartCallback finishes, or until
                // uploadPendingRecords opens the upload screen.
                loadingDialog.show();
                HashMap<String, Object> statisticsMap = new HashMap<String, Object>();
                statisticsMap.put("role", "" + teacherData.getRoles().get(0).getRolename());
                MobclickAgent.onEventObject(activity, "ty_live_detail_upload_continue", statisticsMap);
                // The server is told that the upload started before any local record is written;
                // the record is created only when that call succeeds.
                markUploadStarted();
                break;
            // 109 and 119 are returns from the upload screen, and 101 to 103 from the live room;
            // each reloads the details to pick up any status change.
            case 109:
            case 119:
                showLoading();
                loadLiveDetail();
                break;
            case 101:
            case 102:
            case 103:
                showLoading();
                loadLiveDetail();
                break;
        }
    }

    public void openVideoPicker() {
        // Opens the gallery for exactly one video (minimum and maximum both 1) with the camera
        // off, and preselects any earlier choice; the result comes back under
        // PictureConfig.CHOOSE_REQUEST.
        if (CommonUtils2.isExternalStorageMounted()) {//判断sd卡是否存在
            PictureSelector.create(activity)
                    .openGallery(PictureMimeType.ofVideo())
                    .theme(R.style.picture_default_style)
                    .maxSelectNum(1)
                    .minSelectNum(1)
                    .imageSpanCount(2)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .previewVideo(true)
                    .enablePreviewAudio(true)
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

    private void markUploadStarted() {
        final Map<String, Object> paramMap = new HashMap<>();
        // Status 4 marks the broadcast as uploading; after the reload the broadcaster sees the
        // uploading label and viewers see it as scheduled.
        paramMap.put("liveId", liveDetails.getLiveid());
        paramMap.put("status", 4);
        retrofit.create(SchoolApi.class).updateLiveTaskStatus(paramMap).enqueue(new UploadStartCallback());
    }

    private void uploadPendingRecords() {
        // A single-thread executor runs the uploads one after another off the main thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        List<LiveUploadBean> items = liveUploadDao.getUploadTasks(teacherData.getTeacherid());
        for (LiveUploadBean liveUpload : items) {
            // Only records in state 0 are queued; each is set to state 3 in the DAO at once, so a
            // later pass does not queue it again. This covers all of the teacher's pending
            // records, not just this broadcast.
            if (liveUpload.getI_state() == 0) {
                executor.execute(new LiveUploadTask(activity, liveUpload, teacherData.getTeacherid()));
                liveUpload.setI_state(3);
                liveUploadDao.updateTask(liveUpload, liveUpload.getId());
            }
        }
        // shutdown lets the queued tasks finish but accepts no new ones, and the screen moves on
        // without waiting for them.
        executor.shutdown();
        loadingDialog.dismiss();
        // Request code 119 reloads the details when the upload screen closes.
        startActivityForResult(new Intent(activity, UploadLiveActivity.class), 119);
    }

    private class UploadStartCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (data != null && data.getRtnCode() == 10000) {
                    // The local record is keyed by the live ID and holds the thumbnail, the picked
                    // video path and the current time in milliseconds.
                    LiveUploadBean liveUpload = new LiveUploadBean();
                    liveUpload.setId(liveDetails.getLiveid());
                    liveUpload.setV_image_path(liveDetails.getThumbnail());
                    liveUpload.setV_path(selectedMedia.get(0).getPath());
                    liveUpload.setV_time(System.currentTimeMillis() + "");
                    liveUploadDao.insertUpload(liveUpload, teacherData.getTeacherid());
                    // Reloads the details so the new status 4 is shown; uploadPendingRecords then
                    // queues the new record along with any other pending ones.
                    loadLiveDetail();
                    uploadPendingRecords();
                } else {
                    loadingDialog.dismiss();
                    CommonUtils.showShortToast(activity, "请求开始上传失败，请重试");
                }
            } else {
                // A missing body closes the dialog without a notice.
                loadingDialog.dismiss();
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            // Closes the dialog, shows a failure notice and logs the error message.
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "请求开始上传失败");
            LogUtils.logError("请求开始上传失败" + t.getMessage());
        }
    }
}

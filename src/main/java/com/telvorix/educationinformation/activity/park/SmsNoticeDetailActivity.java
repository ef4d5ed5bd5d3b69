/*
 * Shows one notice or message in detail: sender, time, linkable text, an optional voice recording
 * and a picture grid, plus a menu to delete, revoke or save it. readIntent reads the bean, id,
 * list type and list position from the intent. It then either renders the passed bean at once or
 * asks DynamicDetailPresenter to load it, and the screen is filled through showNotice or cleared
 * through showNotFound. Playing a recording downloads the .amr file on first use and animates a
 * three-frame speaker icon through frameHandler while the playing flag is set. Successful delete
 * or revoke posts the list type and position on RxBus and closes the screen.
 */
package com.telvorix.educationinformation.activity.park;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseMvpBussActivity;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.basemvp.BasePresenter;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.park.SmsNoticeBean;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.ContentFormatter;
import com.telvorix.educationinformation.common.DownloadAPI;
import com.telvorix.educationinformation.component.AudioPlayer;
import com.telvorix.educationinformation.component.CircleImageView;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.component.functionboard.ClassCircleImage;
import com.telvorix.educationinformation.presenter.DynamicDetailPresenter;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils;
import com.telvorix.educationinformation.util.FileUtils;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;
import com.telvorix.educationinformation.view.DynamicDetailView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 短信详情
 */
public class SmsNoticeDetailActivity extends BaseMvpBussActivity implements View.OnClickListener, View.OnLongClickListener, DynamicDetailView {
    private ClassCircleImage classCircleImage;
    private CircleImageView headImage; // 发送者头像
    private TextView publishTime; // 发布时间
    private TextView contentTypeView; // 发送者名称
    private TextView contentView; // 内容
    // 录音
    private TextView audioButton; // 播放录音
    private TextView audioTime; // 录音时间
    private ImageView audioVoiceIcon; // 录音播放时声音图标
    private LinearLayout audioLayout; // 录音布局
    // 操作菜单
    private ArrayList<String> menuItems;
    // 弹窗
    private Dialog dialog;
    // 传入的短信详情
    private SmsNoticeBean notice;
    // 当前显示的短信详情
    private SmsNoticeBean currentNotice;
    // 短信类型
    private int type = 1;
    // Sms id
    private int smsId = 0;
    // 录音类
    private AudioPlayer audioPlayer;
    /**
     * Local .amr path built in showNotice from the record's remote file name; it stays empty until
     * a notice with a record is shown, and the play button checks it to choose between playing and
     * downloading.
     */
    private String audioPath = "";
    /**
     * Set when playback starts and cleared by the player's completion callback; frameHandler
     * reschedules itself only while this is true.
     */
    private boolean playing = false; // 播放状态
    /**
     * Current speaker icon frame, cycled 0, 1, 2 by advanceVoiceFrame and mapped to a drawable in
     * updateVoiceIcon.
     */
    private int voiceFrame = 0; // 播放动画状态

    /**
     * Index of this item in the calling list, read from the "position" extra (default -1) and sent
     * back with the delete/revoke refresh event.
     */
    private int position;//短信所在列表的位置

    @NonNull
    @Override
    public BasePresenter createPresenter() {
        return createSmsPresenter();
    }

    /**
     * readIntent casts getPresenter() to DynamicDetailPresenter, so createPresenter must keep
     * returning this type.
     */
    @NonNull
    public DynamicDetailPresenter createSmsPresenter() {
        return new DynamicDetailPresenter(activity);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_sms_notice_detail);
        activity =this;
        setTitleEnabled(true);
        setDateTitleEnabled(false);
    }

    @Override
    public void initViews() {
        super.initViews();
        initDataToastViews();
        classCircleImage = (ClassCircleImage) findViewById(R.id.cci_class_circle);
        headImage = (CircleImageView) findViewById(R.id.ietm_main_mine_head);
        publishTime = (TextView) findViewById(R.id.tv_class_circle_publishtime);
        contentTypeView = (TextView) findViewById(R.id.tv_class_circle_contenttype);
        contentView = (TextView) findViewById(R.id.tv_class_circle_content);
        audioLayout = (LinearLayout) findViewById(R.id.sms_detail_audio_layout);
        audioButton = (TextView) findViewById(R.id.release_sms_audio_button);
        audioTime = (TextView) findViewById(R.id.release_sms_audio_time);
        audioVoiceIcon = (ImageView) findViewById(R.id.release_sms_audio_voice);
    }

    @Override
    public void readIntent() {
        super.readIntent();
        // Generic title shown until the notice type is known; it is replaced below or in
        // showNotice.
        titleText.setText("贴子详情");
        titleButton2Image.setVisibility(View.VISIBLE);
        titleButton2Image.setImageResource(R.drawable.com_more_btn_gray);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            notice = (SmsNoticeBean) intent.getExtras().getSerializable("SmsNoticeBean");
            smsId = intent.getExtras().getInt("smsid", 0);
            type = intent.getExtras().getInt("type", 1);
            position=intent.getExtras().getInt("position",-1);
        }
        Map<String, String> map = new HashMap<>();
        // Analytics events carry the first role name of the logged-in teacher, so get(0) needs a
        // non-empty role list.
        map.put("role", "" + loginTeacher.getRoles().get(0).getRolename());

        // A passed bean with a positive type sets the title and logs an entry event for types 5,
        // 9, 10 and 13; any other type only gets the generic message title and no event.
        if (notice != null && notice.getType() > 0) {
            switch (notice.getType()) {
                case 5:
                    titleText.setText("通知详情");
                    MobclickAgent.onEvent(activity, "garten_notice_detail_enter", map);
                    break;
                case 9:
                    titleText.setText("作业详情");
                    MobclickAgent.onEvent(activity, "class_homework_detail_enter", map);
                    break;
                case 10:
                    titleText.setText("食谱详情");
                    MobclickAgent.onEvent(activity, "garten_recipe_detail_enter", map);
                    break;
                case 13:
                    titleText.setText("关怀详情");
                    MobclickAgent.onEvent(activity, "child_care_detail_enter", map);
                    break;
                default:
                    titleText.setText("短信详情");
                    break;
            }
            // A zero dynamic id means the passed bean is shown as it is; otherwise the full record
            // is fetched by that id. Without a usable bean the "smsid" extra (default 0) is loaded
            // instead.
            if (notice.getDynamicid() == 0) {
                showNotice(notice);
            } else {
                ((DynamicDetailPresenter)getPresenter()).loadDetail(notice.getDynamicid());
            }
        } else {
            ((DynamicDetailPresenter)getPresenter()).loadDetail(smsId);
        }

    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        headImage.setOnClickListener(this);
        titleButton2Image.setOnClickListener(this);
        audioButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Both actions need the bean from the intent; when the screen was opened with only an id,
        // notice stays null and clicks do nothing.
        if (notice != null) {
            switch (v.getId()) {
                case R.id.release_sms_audio_button: // 播放录音
                    // A previously downloaded file is played directly; otherwise downloadAudio
                    // fetches it and starts playback when the download completes.
                    if (FileUtils.exists(audioPath)) {
                        playAudio();
                    } else {
                        downloadAudio();
                    }
                    break;
                case R.id.common_title_btn2: // 显示右上角
                    showMenu();
                    break;
            }
        }
    }

    /**
     * Renders a notice into the views and stores it in currentNotice, which the long-press copy
     * and the audio download read. It is called from readIntent for a passed bean and as the
     * DynamicDetailView callback.
     */
    @Override
    public void showNotice(SmsNoticeBean notice) {
        hideLoading();
        this.currentNotice=notice;
        switch (currentNotice.getType()) {
            case 5:
                titleText.setText("通知详情");
                break;
            case 9:
                titleText.setText("作业详情");
                break;
            case 10:
                titleText.setText("食谱详情");
                break;
            case 13:
                titleText.setText("关怀详情");
                break;
            default:
                titleText.setText("短信详情");
                break;
        }

        // Sender user type 1 is drawn in green, any other type in black.
        contentTypeView.setTextColor(activity.getResources().getColor(currentNotice.getSenderUserType() == 1 ? R.color.green_1 : R.color.black));
        GlideImageLoader.loadCenterCropImage(getApplicationContext(), headImage, currentNotice.getSenderPhoto(), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
        contentTypeView.setText((currentNotice.getSender() == null ? "" : currentNotice.getSender()));
        publishTime.setText(DateUtils.formatTime(currentNotice.getStime()));
        // Null or empty content hides the text view; otherwise ContentFormatter's output is shown
        // with LinkMovementMethod so links in it can be tapped.
        if (TextUtils.isEmpty(currentNotice.getContent()) || "".equals(currentNotice.getContent())) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(ContentFormatter.getInstance().format(currentNotice.getContent()));
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        contentView.setOnLongClickListener(this);

        // 录音
        if (currentNotice.getRecord() != null) {
            audioPlayer = AudioPlayer.getInstance(activity);
            audioLayout.setVisibility(View.VISIBLE);
            // The record's thumbpath is parsed as a whole number of seconds and shown as minutes
            // and seconds: 45 gives 45'', 75 gives 01'15'', and any value from 120 up is shown as
            // 02'0''.
            int audioTime1 = Integer.valueOf(currentNotice.getRecord().getThumbpath());
            if (audioTime1 >= 120) {
                audioTime.setText("02'" + 0 + "''");
            } else if (audioTime1 >= 60) {
                audioTime.setText("01'" + audioTime1 % 60 + "''");
            } else {
                audioTime.setText(audioTime1 + "''");
            }
            // The cached file is the remote file name plus .amr under AppConfig.recordDir, so the
            // same recording always maps to the same local file.
            audioPath = AppConfig.recordDir + FileUtils.getFileName(currentNotice.getRecord().getPath()) + ".amr";
        } // 录音

        // 图片
        if (currentNotice.getRes() == null) {
            classCircleImage.setVisibility(View.GONE);
        } else
        if (currentNotice.getRes() != null
                && currentNotice.getRes().size() > 0) {
            classCircleImage.setVisibility(View.VISIBLE);
            classCircleImage.seturls("class_circle_image", null, currentNotice.getRes(),
                    currentNotice.getRes().size());
        } else {
            classCircleImage.setVisibility(View.GONE);
        }
        classCircleImage.setIsLoadmorepic(3);
        classCircleImage.setSmsNoticeBean(currentNotice);
    }

    /**
     * When the detail cannot be found, the error state replaces the content and the menu button is
     * hidden so no action can be taken.
     */
    @Override
    public void showNotFound() {
        CommonUtils.showShortToast(activity, "该条数据不存在");
        showErrorState(10002);
        titleButton2Image.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示右上角按钮弹窗
     */
    private void showMenu() {
        // The menu is rebuilt on each open. Delete is offered only for list types 1 and 3, revoke
        // only in addition to it when getIsCancelTimingSms() is 1, and save is always offered.
        menuItems = new ArrayList<String>();
        if (type == 1 || type == 3) {
            menuItems.add("删除");
            if (notice.getIsCancelTimingSms() == 1) {
                menuItems.add("撤销");
            }
        }
        menuItems.add("收藏");
        StringPopup popup = new StringPopup(activity, menuItems);
        popup.showAtLocation(contentTypeView, Gravity.BOTTOM, 0, 0);
        popup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
            @Override
            public void onSelected(ArrayList<String> items, int position) {
                // Items are matched by label suffix, so these checks must stay in step with the
                // labels added above.
                if (items.get(position).endsWith("删除")) {
                    dialog = CommonUtils.createMoreDialog(activity, null, "确定删除选择的项？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 删除
                            Map<String, String> map = new HashMap<String, String>();
                            // The request identifies the item by dynamic id, the isSms value sent
                            // as smsSendId, the sender id and the type; OperationCallback(1)
                            // handles the reply.
                            map.put("dynamicId", "" + notice.getDynamicid());
                            map.put("smsSendId", "" + notice.getIsSms());
                            map.put("usersid", "" + notice.getSenderId());
                            map.put("type", "" + notice.getType());
                            retrofit.create(SchoolApi.class).deleteSmsNotice(map).enqueue(new OperationCallback(1));
                            dialog.dismiss();
                        }
                    }, true, false, false, null, null);
                } else if (items.get(position).endsWith("撤销")) {
                    // 撤销
                    dialog = CommonUtils.createMoreDialog(activity, null, "确定撤销选择的项？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("dynamicId", "" + notice.getDynamicid()); // 动态
                            map.put("usersid", "" + notice.getSenderId());
                            map.put("type", "" + notice.getType());
                            map.put("smsSendId", "" + notice.getIsSms()); // 短信Id
                            // Revoke sends the same identifiers as delete plus the send time.
                            map.put("sendTime", "" + notice.getStime());
                            retrofit.create(SchoolApi.class).cancelTimingSms(map).enqueue(new OperationCallback(2));
                            dialog.dismiss();
                        }
                    }, true, false, false, null, null);
                } else if (items.get(position).endsWith("收藏")) {
                    // 收藏
                    Map<String, String> map = new HashMap<String, String>();
                    // Save sends only the teacher id and the text, with no confirmation dialog; a
                    // reply code of 10008 is reported as already saved.
                    map.put("userId", "" + loginTeacher.getTeacherid());
                    map.put("content", "" + notice.getContent());
                    retrofit.create(SchoolApi.class).addSmsCollect(map).enqueue(new OperationCallback(3));
                }
            }
        });

    }

    @Override
    public boolean onLongClick(View v) {
        // Copies the text of the displayed notice (currentNotice), not the bean from the intent.
        StringUtil.copyToClipboard(currentNotice.getContent(),activity);
        CommonUtils.showShortToast(activity, "内容已复制到剪切板");
        return true;
    }

    /**
     * 下载录音文件
     */
    private void downloadAudio() {
        // The remote path is split into a base URL for DownloadAPI and the full URL. Any stale
        // local file is deleted and the parent directory created before the download writes to it.
        String url = currentNotice.getRecord().getPath();
        String baseUrl = StringUtil.getBaseUrl(url);
        final File file = new File(audioPath);
        if (file.exists()) {
            file.delete();
        }
        file.getParentFile().mkdirs();
        new DownloadAPI(baseUrl,null).downloadApk(url, file, new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Object value) {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                CommonUtils.showShortToast(activity, "下载录音失败");
            }

            // Playback starts only after the download completes; onError just shows a toast.
            @Override
            public void onComplete() {
                playAudio();
            }
        });
    }

    /**
     * 开启播放动画
     */
    private void playAudio() {
        // showNotice fetches the shared player only when there is a record, so it is fetched here
        // if it is still null.
        if (audioPlayer == null) {
            audioPlayer = AudioPlayer.getInstance(activity);
        }
        // A tap while playing stops playback instead of restarting it.
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
        } else {
            playing = true;
            voiceFrame = 0;
            // The first frame change comes 300 ms after start; handleMessage then reposts the
            // message every 300 ms until playing turns false.
            frameHandler.sendEmptyMessageDelayed(1, 300);

            audioPlayer.setListener(new AudioPlayer.AudioPlayerListener() {
                @Override
                public void onStart(long duration, String dataSource) {

                }

                @Override
                public void onProgress(long time, String dataSource) {

                }

                @Override
                public void onComplete() {
                    // Clearing the flag ends the frame loop at its next tick, and the icon returns
                    // to frame 0.
                    playing = false;
                    resetVoiceFrame();
                }
            });
            audioPlayer.play(audioPath);
        }
    }

    /**
     * 播放动画 计时
     */
    private Handler frameHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (playing) {
                advanceVoiceFrame();
                // 每300ms更换下一张播放图
                frameHandler.sendEmptyMessageDelayed(1, 300);
            }
        }

    };

    private void advanceVoiceFrame() {
        // Wraps after the third frame, e.g. 2 becomes 0.
        voiceFrame = (voiceFrame + 1) % 3;
        updateVoiceIcon();
    }

    private void resetVoiceFrame() {
        voiceFrame = 0;
        updateVoiceIcon();
    }

    private void updateVoiceIcon() {
        switch (voiceFrame) {
            case 0:
                audioVoiceIcon.setBackgroundResource(R.drawable.voice_play_three);
                break;
            case 1:
                audioVoiceIcon.setBackgroundResource(R.drawable.voice_play_one);
                break;
            case 2:
                audioVoiceIcon.setBackgroundResource(R.drawable.voice_play_two);
                break;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the screen leaves the foreground.
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending frame message so the loop does not update views after destroy, and
        // detaches this screen's listener from the shared player.
        frameHandler.removeCallbacksAndMessages(null);
        if (audioPlayer != null) {
            audioPlayer.setListener(null);
        }
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer = null;
        }
    }


    /**
     * Handles replies for delete (1), revoke (2) and save (3). Code 10000 is success, and 10001
     * shows the server's result text when there is one. Any other code, or a network failure,
     * shows a generic failure toast.
     */
    private class OperationCallback extends AppResponseCallback<AppData> {
        private int operationType;

        public OperationCallback(int operationType){
            this.operationType=operationType;
        }
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            AppData appData;
            // A missing response or body ends quietly with no toast.
            if (response != null && response.body() != null) {
                appData = response.body();
            } else {
                return;
            }
            if (appData != null) {
                if (appData.getRtnCode() == 10000) {
                    switch (operationType) {
                        // Case 1 has no break, so delete runs the same refresh-and-close code as
                        // revoke; save (3) only gets the success toast.
                        case 1:
                            // 删除
                        case 2: {
                            // 撤销
                            RxBus.get().post("SMS_DETAIL_DELETE_REFRESH", type+","+position);
                            finish();
                        }
                    }
                    CommonUtils.showShortToast(activity, "操作成功");
                } else if (appData.getRtnCode() == 10008) {
                    CommonUtils.showShortToast(activity, "该短信已收藏");
                } else if (appData.getRtnCode() == 10001) {
                    if (StringUtil.isEmpty(appData.getResult())) {
                        CommonUtils.showShortToast(activity, "操作失败");
                    } else {
                        CommonUtils.showShortToast(activity, appData.getResult() + "");
                    }
                } else {
                    CommonUtils.showShortToast(activity, "操作失败");
                }
            } else {
                CommonUtils.showShortToast(activity, "操作失败");
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "操作失败");
        }
    }

}

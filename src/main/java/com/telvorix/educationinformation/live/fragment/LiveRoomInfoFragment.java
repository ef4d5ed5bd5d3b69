/*
 * Shows the live-room header (sender photo and name, popularity count, elapsed-time label) and
 * runs a one-second Timer whose ticks count watching or broadcasting seconds. Arguments from
 * newInstance are read in onCreateView, and the views are bound in onViewCreated. The timer task
 * runs on a background thread and only posts Messages, which messageHandler turns into label text.
 * For a non-live audience, the first viewed tick also calls the RoomEventListener, which must be
 * set beforehand. A host uploads a task record once 120 seconds have been counted.
 */
package com.telvorix.educationinformation.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.api.ActivityApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.LoginTeacherData;
import com.telvorix.educationinformation.bean.park.LiveDetailsBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.common.RetrofitFactory;
import com.telvorix.educationinformation.component.CircleImageView;
import com.telvorix.educationinformation.live.activity.LiveRoomCallbacks;
import com.telvorix.educationinformation.live.base.BaseLiveFragment;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.LogUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 直播间头部信息栏
 */
public class LiveRoomInfoFragment extends BaseLiveFragment {
    CircleImageView headIcon;
    protected Retrofit retrofit = RetrofitFactory.createDefaultRetrofit();
    TextView memberCountView;
    // 主播名称
    TextView broadcastingNameView;
    // 粉丝按钮
    TextView followView;
    // 主播已播时间
    TextView broadcastingTimeView;

    /**
     * Set in onCreateView; when true, initWatchTime counts ordinary viewing time instead of
     * running the free-trial count.
     */
    private boolean isLocked = false;
    boolean isAudience;
    int totalViews;

    /**
     * Counts seconds of viewing (audience) or broadcasting (host); only ViewCountTask increments
     * it, and only on ticks when no dialog, loading or pause flag is set.
     */
    private int watchedSeconds = 0;
    /**
     * Free-trial seconds; ViewCountTask moves it through 1..10 and then to 11, after which it
     * never changes it again.
     */
    private int freeWatchedSeconds = 0;
    private Timer timer;
    private ViewCountTask viewTask = null;

    private Context context;
    private LiveRoomCallbacks.RoomEventListener liveController;
    private LiveDetailsBean liveDetails;
    // Handler 消息：更新观看时间
    private static final int PLAY_SECONDS = 1;

    private static final int UPDATE_PLAYBACK = 3;
    private static final int UPDATE_LIVE_PLAY = 4;
    private LoginTeacherData loginData;
    private int pageIndex = 1;
    private int freeQuota = 0;
    private int trialQuota = 0;
    /**
     * Chooses which counter the audience branch of ViewCountTask advances and which label
     * PLAY_SECONDS shows: true for watchedSeconds, false for the free trial.
     */
    private boolean isViewing = true;
    private boolean isLive = true;
    private boolean isShowingDialog = false;
    private boolean isShowingLoading = false;
    private boolean isPaused = false;
    private int liveCount = 0;
    private int liveType = 0;
    private boolean isPreview = false;
    private int timeMode = 1;
    private static final int NOTICE = 5;

    public static LiveRoomInfoFragment newInstance(boolean isAudience, boolean isLive, LiveDetailsBean bean, int livetype) {
        LiveRoomInfoFragment fragment = new LiveRoomInfoFragment();
        Bundle b = new Bundle();
        // 房间信息，是否是观看者身份
        b.putBoolean("is_audence", isAudience);
        b.putBoolean("is_live", isLive);
        b.putSerializable("liveDetails", bean);
        b.putInt("livetype", livetype);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // isLive keeps its field default of true unless the fragment is for an audience, in which
        // case the argument value is used.
        isAudience = getArguments().getBoolean("is_audence", true);
        if (isAudience) {
            isLive = getArguments().getBoolean("is_live", true);
        }
        liveType = getArguments().getInt("livetype", 0);
        liveDetails = (LiveDetailsBean) getArguments().getSerializable("liveDetails");
        loginData = ((MainApplication) getActivity().getApplication()).getLoginTeacher();
        // A look value of 1 sets the lock, so initWatchTime skips the free trial for this room.
        if (liveDetails.getLook() == 1) {
            // 限制免费观看
            isLocked = true;
        }
        if (freeQuota == 0 || trialQuota == 0) {
            // 限制免费观看
            isLocked = true;
        }
        return inflater.inflate(R.layout.layout_live_captrue_room_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        initViews();
    }

    public void setLiveController(LiveRoomCallbacks.RoomEventListener liveController) {
        this.liveController = liveController;
    }

    private void initViews() {
        headIcon = (CircleImageView) findView(R.id.iv_head_icon);
        broadcastingNameView = (TextView) findView(R.id.tv_broadcasting_name);
        memberCountView = (TextView) findView(R.id.tv_member_counts);
        followView = (TextView) findView(R.id.tv_live_pusher_follow);
        broadcastingTimeView = (TextView) findView(R.id.tv_broadcasting_time);
        GlideImageLoader.loadCenterCropImage(context, headIcon, liveDetails.getSenderPhotoPath(), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
        broadcastingNameView.setText(liveDetails.getSenderName() + "");
        followView.setVisibility(View.GONE);
        memberCountView.setText(liveDetails.getAllViews() + "人气");
        if (!isAudience) {
            initWatchTime();
        }
        // A non-live room counts this open as one more view before totalViews is taken; e.g. views
        // 5 and setingViews 20 give 26, or 25 when live.
        if (!isLive) {
            liveDetails.setViews(liveDetails.getViews() + 1);
        }
        totalViews = liveDetails.getViews() + liveDetails.getSetingViews();
    }

    /**
     * Acts only while both counters are still at or below zero, so a later call cannot reset a
     * count in progress; it also does nothing unless isAudience is true.
     */
    public void initWatchTime() {
        LogUtils.logError("initTime  1");
        if (Integer.valueOf(watchedSeconds) <= 0 && Integer.valueOf(freeWatchedSeconds) <= 0) {
            LogUtils.logError("initTime  2");
            isShowingLoading = false;
            // Locked rooms count plain viewing time, while unlocked rooms start the ten-second
            // free trial that ViewCountTask caps and announce it with a toast.
            if (isAudience) { // 是观看者
                if (isLocked) {// 限制观看，不倒计时
                    isViewing = true;
                    watchedSeconds = 0;
                    timeMode = 0;
                    startTimer();
                } else { // 不限制观看，有倒计时
                    isViewing = false;
                    freeWatchedSeconds = 0;
                    timeMode = 1;
                    startTimer();
                    CommonUtils.showShortToast(context, "恭喜您，您有免费观看时长10秒时间。");
                }
            }
        }
    }

    public void resumeTimer() {
        startTimer();
    }

    /**
     * Creates a daemon Timer that ticks every second after a one-second delay; a non-null timer
     * makes this a no-op, so repeated calls never stack tasks.
     */
    public void startTimer() {
        if (timer == null) {
            timer = new Timer(true);
            viewTask = new ViewCountTask();
            timer.schedule(viewTask, 1 * 1000L, 1 * 1000L);
        }
    }

    /**
     * A cancelled Timer cannot be scheduled again, so both references are cleared to let
     * startTimer build fresh ones.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (viewTask != null) {
            viewTask.cancel();
            viewTask = null;
        }
    }

    /**
     * Runs on the Timer thread, so it touches no views and posts a new Message for each update;
     * ticks that arrive while a dialog, loading or pause flag is set are dropped without counting.
     */
    private class ViewCountTask extends TimerTask {
        @Override
        public void run() {
            LogUtils.logError("isShowDialog   " + isShowingDialog + "   isShowLoading   " + isShowingLoading);
            if (!isShowingDialog && !isShowingLoading && !isPaused) {
                Message msg = new Message();
                if (isAudience) {
                    if (!isViewing) {
                        if (freeWatchedSeconds < 10) {
                            freeWatchedSeconds += 1;
                            msg.what = PLAY_SECONDS;
                            messageHandler.sendMessage(msg);
                        } else if (freeWatchedSeconds == 10) {
                            freeWatchedSeconds += 1;
                            msg.what = 2;
                            messageHandler.sendMessage(msg);
                        }
                    } else {
                        watchedSeconds += 1;
                        // Only the first counted second of a non-live room posts UPDATE_LIVE_PLAY;
                        // every other tick posts PLAY_SECONDS.
                        if (watchedSeconds == 1 && isLive == false) {
                            msg.what = UPDATE_LIVE_PLAY;
                            messageHandler.sendMessage(msg);
                        } else {
                            msg.what = PLAY_SECONDS;
                            messageHandler.sendMessage(msg);
                        }
                    }

                } else {
                    watchedSeconds += 1;
                    msg.what = UPDATE_PLAYBACK;
                    messageHandler.sendMessage(msg);
                    // Fires once, when the host's count reaches exactly 120 seconds; the request
                    // is enqueued from the timer thread.
                    if (watchedSeconds == 120) {
                        uploadWatchRecord();
                    }
                }
            }
        }
    }

    public int getWatchedSeconds() {
        return watchedSeconds;
    }

    public LiveDetailsBean getLiveDetails() {
        return liveDetails;
    }

    /**
     * Created without a Looper argument, so it delivers on the thread that constructs the
     * fragment; each case reads the counters when the message is handled, not when it was posted.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PLAY_SECONDS:
                    if (isViewing) {
                        broadcastingTimeView.setText("已观看: " + DateUtils2.formatDuration((long) watchedSeconds));
                    } else {
                        broadcastingTimeView.setText("免费试看: " + DateUtils2.formatDuration((long) freeWatchedSeconds));
                    }
                    break;
                case UPDATE_PLAYBACK:
                    broadcastingTimeView.setText("已直播: " + DateUtils2.formatDuration((long) watchedSeconds));
                    break;
                case UPDATE_LIVE_PLAY:
                    broadcastingTimeView.setText("已直播: " + DateUtils2.formatDuration((long) watchedSeconds));
                    // Requires setLiveController to have been called first; otherwise
                    // liveController is null here.
                    liveController.onRoomEvent();
                    break;
                // NOTICE triggers the same upload that the host branch makes at 120 seconds.
                case NOTICE:
                    uploadWatchRecord();
                    break;
            }
        }
    };

    public void setLiveStatus(int status) {
        liveDetails.setStatus(status);
    }

    public void setShowingDialog(boolean showingDialog) {
        isShowingDialog = showingDialog;
    }

    public boolean isShowingDialog() {
        return isShowingDialog;
    }

    /**
     * Unlike setPaused, this stops the Timer entirely while loading and recreates it afterward;
     * the counters keep their values across the restart.
     */
    public void setShowingLoading(boolean showingLoading) {
        LogUtils.logError("isShowLoading1    " + showingLoading);
        isShowingLoading = showingLoading;
        if (isShowingLoading) {
            stopTimer();
        } else {
            startTimer();
        }
    }

    /**
     * Leaves the Timer running; ticks keep firing, but ViewCountTask skips counting while paused.
     */
    public void setPaused(boolean paused) {
        this.isPaused = paused;
    }


    /**
     * 上传观看记录
     */
    public void uploadWatchRecord() {
        // The request body carries the room's school and user IDs plus taskType 103; enqueue is
        // asynchronous, and DataCallback receives the outcome.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("schoolId", liveDetails.getSchoolId());
        map.put("userId", liveDetails.getUserid());
        map.put("taskType", 103);
        retrofit.create(ActivityApi.class).updateTheTask(map).enqueue(new DataCallback());
    }

    /**
     * Every return code falls to the empty default branch and failures are ignored, so the upload
     * result never changes this fragment's state.
     */
    private class DataCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (data != null) {
                    switch (data.getRtnCode()) {
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {

        }
    }
}

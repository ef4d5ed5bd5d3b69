/*
 * Runs one live room screen in two modes, chosen by the is_audience extra: an anchor gets a
 * CaptureFragment that pushes a stream, and a viewer gets an AudienceFragment player. Both modes
 * get a LiveRoomInfoFragment panel that holds the room's live status and timer. The anchor starts
 * broadcasting through startOrJoinLive, which asks the server to begin the live and starts the
 * push only once the reply succeeds. Leaving goes from back press to a confirmation dialog, then
 * exitRoom and finishRoom, which send the anchor's stop request or the viewer's watch record;
 * those request callbacks call returnResult, which hands the panel's details back to the caller
 * and finishes.
 */
package com.telvorix.educationinformation.live.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.park.LiveDetailsBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.common.RetrofitFactory;
import com.telvorix.educationinformation.live.base.BaseLiveActivity;
import com.telvorix.educationinformation.live.fragment.AudienceFragment;
import com.telvorix.educationinformation.live.fragment.CaptureFragment;
import com.telvorix.educationinformation.live.fragment.LiveRoomInfoFragment;
import com.telvorix.educationinformation.live.util.LiveManager;
import com.telvorix.educationinformation.live.util.LiveSdkInitializer;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.LogUtils;

import java.util.Date;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LiveRoomActivity extends BaseLiveActivity implements LiveRoomCallbacks.RoomEventListener {

    /**
     * Defaults to viewer mode when the extra is absent; it decides which main fragment is created
     * and which branch finishRoom and onBackPressed take.
     */
    private boolean isAudience = true;
    /**
     * Only overwritten for viewers in parseIntent, so an anchor keeps true; false means a viewer
     * watching a recording, which keeps the chat panel untouched and gets no swipe handling.
     */
    private boolean isLive = true;
    private LiveDetailsBean liveDetails;

    private Context context;
    private MainApplication mainApplication;
    private Dialog dialog;

    private CaptureFragment captureFragment;
    private AudienceFragment audienceFragment;
    private LiveRoomInfoFragment roomInfoFragment;

    private ViewGroup rootLayout;
    private FrameLayout chatRoomLayout;
    private FrameLayout roomInfoLayout;

    private LinearLayout finishLayout;
    private TextView operateNameView;
    private TextView finishTipView;
    private Button finishBackButton;

    private float screenWidth;

    /**
     * Gates the back key for anchors: until it is set, back leaves at once without a dialog or
     * stop request.
     */
    private boolean liveStarted;

    private float touchDownX;
    private float touchDownY;
    private float touchMoveX;
    private float touchMoveY;

    private boolean leaving = false;
    private boolean muted = false;
    private boolean paused = false;

    private final int retryLimit = 100;
    /**
     * Watch start time, recorded in initView and sent as begintime by submitLiveRecord.
     */
    private String startTime ="";

    private int liveType=0;

    private int role=0;


    protected Retrofit retrofit = RetrofitFactory.createDefaultRetrofit();


    /**
     * Guards startOrJoinLive so a second tap while a begin-live request is in flight sends
     * nothing; both StartLiveCallback paths clear it.
     */
    private boolean requesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so overrides that the base class runs from inside it and
        // that use context for toasts find it set.
        context = this;
        super.onCreate(savedInstanceState);
        LiveManager.getInstance(getApplicationContext()).init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_room;
    }

    @Override
    protected void parseIntent(Intent intent) {
        // Both the activity and setupFragments read this flag, so it must be parsed before the
        // fragments are built.
        isAudience = intent.getBooleanExtra("is_audience", true);
        if (isAudience) {
            isLive = intent.getBooleanExtra("is_live", true);
        }
        liveType = intent.getIntExtra("livetype",0);
        requesting =false;

        if (isLive) {
        }
        // 获取直播详情
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Missing extras or a null details object show a toast and finish the screen, because
            // later requests read the live id and user id from it.
            liveDetails = (LiveDetailsBean) getIntent().getExtras().getSerializable(
                    "liveDetails");
        } else {
            CommonUtils.showShortToast(context, "直播初始化失败");
            finish();
        }

        if (liveDetails == null) {
            CommonUtils.showShortToast(context, "直播初始化失败");
            finish();
        }

        if (isAudience) {
        }
    }

    @Override
    protected void initView() {
        // Keeps the display awake for the whole session, both while pushing and while watching.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        screenWidth = LiveSdkInitializer.getScreenWidth(context);

        // Fragments are created before the panel views are looked up; the room info fragment
        // receives the current isLive, liveDetails and liveType values.
        setupFragments(isAudience);

        mainApplication = (MainApplication) context.getApplicationContext();
        rootLayout = (ViewGroup) findView(R.id.layout_live_root);
        chatRoomLayout = (FrameLayout) findView(R.id.layout_chat_room);
        roomInfoLayout = (FrameLayout) findView(R.id.layout_room_info);
        roomInfoLayout.setVisibility(View.VISIBLE);
        initFinishViews();


        // Only a viewer of a running live is marked as started here, which also shows both panels.
        if (isAudience && isLive) {
            startLive();
        }

        startTime = DateUtils2.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");


        // Swipes are handled for anchors and live viewers, but not for viewers watching a
        // recording.
        if (!isAudience || isLive) {
            setupTouchListener();
        }


    }

    private void setupTouchListener() {
        rootLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only horizontal travel counts; the vertical positions are recorded but not
                // compared.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchMoveX = event.getX();
                        touchMoveY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // swipe right hides the panels, swipe left shows them
                        if (touchMoveX - touchDownX > 0
                                && Math.abs(touchMoveX - touchDownX) > 50) {
                            hidePanels();
                        }
                        else if (touchMoveX - touchDownX < 0
                                && Math.abs(touchMoveX - touchDownX) > 50) {
                            showPanels();
                        }
                        break;
                }

                // Returning true consumes every touch on the root layout, so the later move and up
                // events keep coming to this listener.
                return true;
            }
        });
    }

    private void hidePanels() {
        // The chat panel is only toggled during a live; the room info panel is toggled in both
        // cases.
        if(isLive) {
            chatRoomLayout.setVisibility(View.GONE);
        }
        roomInfoLayout.setVisibility(View.GONE);
    }

    private void showPanels() {
        if(isLive) {
            chatRoomLayout.setVisibility(View.VISIBLE);
        }
        roomInfoLayout.setVisibility(View.VISIBLE);
    }

    private void setupFragments(boolean isAudience) {
        // 开启事务 主播和观众不同的fragment
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();

        if (isAudience) {
            audienceFragment = new AudienceFragment();
            transaction.replace(R.id.layout_main_content, audienceFragment);
        } else {
            captureFragment = new CaptureFragment();
            transaction.replace(R.id.layout_main_content, captureFragment);
        }

        // The same panel fragment serves both modes, with isAudience passed to it so it can tell
        // them apart.
        roomInfoFragment = LiveRoomInfoFragment.newInstance(isAudience, isLive, liveDetails,liveType);

        transaction.replace(R.id.layout_room_info, roomInfoFragment);

        transaction.commit();

        // Gives the panel a reference to this activity, through which it can call startOrJoinLive,
        // reportStopLive and the other public methods.
        roomInfoFragment.setLiveController(this);
    }

    private void initFinishViews() {
        finishLayout = (LinearLayout) findView(R.id.ll_live_finish);
        operateNameView = (TextView) findView(R.id.tv_operate_name);
        finishTipView = (TextView) findView(R.id.tv_finish_tip);
        finishBackButton = (Button) findView(R.id.btn_finish_back);
        finishBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 结束界面点击关闭
                finish();
            }
        });

        // A click listener makes the finish overlay clickable, so taps on it are consumed rather
        // than reaching the views beneath.
        finishLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // An anchor who never started leaves through the default back handling, with no stop
        // request and no result set.
        if (!isAudience&&!liveStarted) {
            super.onBackPressed();
        } else {

            if (isAudience) {
                // A viewer's player is paused and the panel's dialog flag is set before the dialog
                // appears, which is what isReadyToExit then reports.
                pausePlayer();
                roomInfoFragment.setShowingDialog(true);
            }


            // 观众正在赶来的路上
            if (!isAudience) {
                dialog = CommonUtils.createMultiButtonDialog(context, null,
                        "观众正在赶过来的路上哦~", 2, true, null, null, null, null,
                        "关闭", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closing marks the live as ended and stops the push before
                                // exitRoom, which sends the stop request; the activity finishes
                                // once that request's callback calls returnResult.
                                roomInfoFragment.setLiveStatus(2);
                                captureFragment.stopPush();
                                exitRoom(1);
                                dialog.dismiss();
                            }
                        }, "继续", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isAudience) {
                                    resumePlayer();
                                }
                                dialog.dismiss();
                            }
                        });
            } else {
                dialog = CommonUtils.createMultiButtonDialog(context, null,
                        "您确定结束这次直播吗？", 2, true, null, null, null, null,
                        "关闭", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // For a viewer this stops the player and submits the watch record;
                                // the player is released and the screen closes in that request's
                                // callback.
                                exitRoom(1);
                                dialog.dismiss();
                            }
                        }, "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancelling undoes both steps taken before the dialog: it clears
                                // the dialog flag and resumes the player.
                                roomInfoFragment.setShowingDialog(false);
                                resumePlayer();
                                dialog.dismiss();
                            }
                        });
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.logError("onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.logError("onStop");

        // An anchor who has started the broadcast ends it when the activity stops, for example by
        // going to the background. A room that is finishing has already ended it.
        if(isLive&&!isAudience&&liveStarted&&!isFinishing())
            finishRoom();

    }

    public void pausePlayer() {
        audienceFragment.onPause();
    }

    public void resumePlayer() {
        audienceFragment.onResume();
    }

    public void exitRoom(int finishType) {
        leaving = false;
        finishRoom();
    }

    public void finishRoom() {

        // The timer is stopped first, so the watched seconds that submitLiveRecord reads are no
        // longer counting.
        if(roomInfoFragment!=null)
            roomInfoFragment.stopTimer();

            if (!isAudience) {
                roomInfoFragment.setLiveStatus(2);
                // The anchor path ends in LeaveRoomCallback and the viewer path ends in
                // SaveRecordCallback, and both finish through returnResult.
                notifyLeave();
            } else {
                audienceFragment.stopPlayer();
                submitLiveRecord();
            }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isLive) {
        }
        // The capture fragment only exists for anchors, so only their push is stopped on destroy;
        // the timer is stopped again in case finishRoom never ran.
        if(captureFragment!=null)
            captureFragment.stopPush();

        if(roomInfoFragment!=null)
        roomInfoFragment.stopTimer();

        DialogMaker.dismissProgressDialog();

    }

    public void onMessage(String r) {

    }

    public void startLive() {
        LogUtils.logError("直播开始");
        // Sets the started flag and makes both overlay panels visible.
        liveStarted = true;
        chatRoomLayout.setVisibility(View.VISIBLE);
        roomInfoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to onBackPressed here, on key down, and consumed, so the key up
        // does not call it again.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes the room once the stop-live request settles, whether it gets a reply, an empty reply
     * or a failure.
     */
    private class LeaveRoomCallback extends AppResponseCallback<AppData>{
        private int requestType;

        public LeaveRoomCallback(int rType){
            this.requestType = rType;
        }

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {

            if (response == null || response.body() == null) {
                returnResult();
                return;
            }

            AppData resultData = response.body();
            resultData.getRtnCode();

            returnResult();
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {


            returnResult();
        }
    }


    private void notifyLeave() {
        HashMap<String, Object> params = new HashMap<>();
        // Only the live id is sent to the stop-live endpoint.
        params.put("liveId", liveDetails.getLiveid());
        SchoolApi api = retrofit.create(SchoolApi.class);
        api.stopLive(params).enqueue(new LeaveRoomCallback(0));

    }


    /**
     * Handles the begin-live reply; only return code 10000 switches the panel to live, starts the
     * push and resumes the timer.
     */
    private class StartLiveCallback extends AppResponseCallback<AppData> {


        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            // Cleared before any other check, so an empty reply still allows a later retry,
            // although it shows no message.
            requesting = false;
            if (response == null || response.body() == null) {


                return;
            }

            AppData resultData = response.body();
            int rtnCode = resultData.getRtnCode();

            switch (rtnCode) {
                case 10000:
                    roomInfoFragment.setLiveStatus(1);
                    captureFragment.startPush();
                    roomInfoFragment.resumeTimer();
                    break;
                default:
                    CommonUtils.showShortToast(context, "服务器繁忙，请稍候重试");
                    break;
            }

        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            requesting = false;
            CommonUtils.showShortToast(context, "服务器繁忙，请稍候重试");
        }
    }


    public void startOrJoinLive()
    {
        // The status is read from the panel's copy of the details: 1 means the live already runs,
        // so the push starts at once with no request; 0 sends the begin request; other values do
        // nothing.
        if(roomInfoFragment.getLiveDetails().getStatus() == 1)
        {
            captureFragment.startPush();
            roomInfoFragment.resumeTimer();
        } else if(roomInfoFragment.getLiveDetails().getStatus() == 0 && !requesting)
        {
            requesting = true;
            HashMap<String, Object> params = new HashMap<>();
            params.put("userId", liveDetails.getUserid());
            params.put("liveId", liveDetails.getLiveid());
            // Concatenating with an empty string sends a null stream name as the text "null"
            // rather than omitting it.
            params.put("streamName",""+liveDetails.getStreamname());
            SchoolApi api = retrofit.create(SchoolApi.class);
            api.beginLive(params).enqueue(new StartLiveCallback());
        }
    }

    private void submitLiveRecord() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("liveid", liveDetails.getLiveid());
        params.put("userid", liveDetails.getMyId());
        // Duration comes from the panel's timer, which finishRoom has already stopped, and the
        // begin and end times are formatted the same way.
        params.put("durationtime", roomInfoFragment.getWatchedSeconds());
        params.put("begintime", startTime);
        params.put("endtime", DateUtils2.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        params.put("liveName", liveDetails.getLivename());
        params.put("status", liveDetails.getStatus());
        params.put("anchorId", liveDetails.getUserid());
        // The school id is taken from the logged-in teacher held by the application object.
        params.put("schoolId",mainApplication.getLoginTeacher().getSchoolid());

        SchoolApi api = retrofit.create(SchoolApi.class);
        api.lookLive(params).enqueue(new SaveRecordCallback());
    }
    /**
     * Releases the viewer's player and then closes the room on every path: reply, empty reply or
     * failure.
     */
    private class SaveRecordCallback extends AppResponseCallback<AppData>{


        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {

            if (response == null || response.body() == null) {
                audienceFragment.releasePlayer();
                returnResult();
                return;
            }

            AppData resultData = response.body();
            resultData.getRtnCode();

            audienceFragment.releasePlayer();
            returnResult();
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {

            audienceFragment.releasePlayer();
            returnResult();
        }
    }

    /**
     * Asks the server to check the live by live id and stream name; StopLiveCallback closes the
     * room only when the reply code is 10001.
     */
    public void reportStopLive()
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("liveId", liveDetails.getLiveid());
        params.put("streamName",liveDetails.getStreamname());

        SchoolApi api = retrofit.create(SchoolApi.class);
        api.validateLiveStatus(params).enqueue(new StopLiveCallback());
    }

    private class StopLiveCallback extends AppResponseCallback<AppData>{
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {

            // An empty reply, any other code or a failed call leaves the room open.
            if (response == null || response.body() == null) {
                return;
            }

            AppData resultData = response.body();
            int rtnCode = resultData.getRtnCode();

            switch (rtnCode) {
                case 10001:
                    exitRoom(1);
                    break;
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {

        }
    }

    /**
     * Returns the panel's details, which can hold a live status changed during the session, to the
     * caller under mDetailsBean with RESULT_OK, then finishes.
     */
    public void returnResult(){
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("mDetailsBean",roomInfoFragment.getLiveDetails());
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
        CommonUtils.showShortToast(context, "关闭直播间成功");
    }

    public void refreshInfo()
    {
        roomInfoFragment.initWatchTime();
    }

    public boolean isReadyToExit() {
        // True while the back-press dialog is open for a viewer, because onBackPressed sets the
        // flag and cancelling clears it.
        return roomInfoFragment.isShowingDialog();
    }

    @Override
    public void onRoomEvent() {
        // Forwards the room event to the player fragment.
        audienceFragment.handleRoomEvent();
    }

    public void updateRoomInfoState(boolean showing) {
        roomInfoFragment.setShowingLoading(showing);
    }


    public void setRoomInfoMode(boolean paused) {
        roomInfoFragment.setPaused(paused);
    }


}

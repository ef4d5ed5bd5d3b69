/*
 * Lets a signed-in teacher cancel their account after confirming an SMS code sent to the phone
 * number held in teacherData. Tapping the obtain-code text sends a code request, and a success
 * reply starts a one-second Timer whose ticks are handed to countdownHandler to update the label
 * on the main thread. The canRequestCode flag blocks repeat requests while one is pending or the
 * countdown runs. Submitting a four-character code sends the cancel request, and a success reply
 * wipes local account state and returns to LoginActivity. The views are looked up in findViews and
 * must exist before initListeners and initData use them.
 */
package com.telvorix.educationinformation.activity.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.ClearEditText;
import com.telvorix.educationinformation.dao.LiveUploadDao;
import com.telvorix.educationinformation.dao.UploadDao;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.component.cache.UserPrefs;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.MediaPlayerManager;
import com.telvorix.educationinformation.util.PrefsUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Response;

public class AccountCancelActivity extends BaseBussActivity implements View.OnClickListener {

    /**
     * Its background shows whether exactly four characters are typed, but onClick checks the
     * length again before submitting.
     */
    private Button                       submitButton;
    private ClearEditText                codeInput;
    private TextView                     obtainCodeText;
    private TextView                     phoneHintText;
    private UploadDao                    uploadDao;
    private LiveUploadDao                liveUploadDao;
    private String                       phoneNumber     = "";
    /**
     * Cleared just before a code request and set back on every failure reply, on a network
     * failure, or when the countdown reaches zero.
     */
    private boolean                      canRequestCode  = true;
    /**
     * Seconds left before another code may be requested; set to 60 by a success reply and lowered
     * by one on each tick.
     */
    private int                          countdownSeconds = 0;
    /**
     * A cancelled Timer cannot take new tasks, so it is set to null once cancelled and the success
     * reply creates a fresh one. The first request reuses this one.
     */
    private Timer                        countdownTimer  = new Timer();
    // Ticks the resend countdown once per second
    Handler                              countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // What 1 is the only message the TimerTask sends. After a reset to 60 the label counts
            // 59 down to 0, and the next tick, about 61 seconds after the reply, resets the label
            // and allows a new request.
            if (msg.what == 1) {
                if (countdownSeconds > 0) {
                    countdownSeconds--;
                    obtainCodeText.setText("重新获取" + countdownSeconds + "秒");
                } else {
                    // Cancelling stops further ticks. Nulling it makes the next success reply
                    // create a new Timer instead of scheduling on a dead one.
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                    }
                    countdownTimer = null;
                    canRequestCode = true;
                    obtainCodeText.setText("重新获取");
                    obtainCodeText.setTextColor(getResources()
                            .getColor(R.color.green_1));
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);
        setContentView(R.layout.activity_account_cancel);
        activity = this;
    }

    @Override
    public void initListeners() {
        super.initListeners();
        submitButton.setOnClickListener(this);
        obtainCodeText.setOnClickListener(this);
        codeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only recolours the button. A code of any other length can still be tapped, and
                // onClick rejects it with a toast.
                if (s.length() == 4) {
                    submitButton
                            .setBackgroundResource(R.drawable.btn_login_item);
                } else {
                    submitButton
                            .setBackgroundResource(R.drawable.btn_login_gray_item);
                }
            }
        });
    }

    @Override
    public void findViews() {
        super.findViews();
        submitButton = (Button) findViewById(R.id.register_btn_code);
        codeInput = (ClearEditText) findViewById(R.id.register_input_code);
        obtainCodeText = (TextView) findViewById(R.id.register_obtain_code);
        phoneHintText = (TextView) findViewById(R.id.register_name_text);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("手机号验证");
        // Read once here and sent with both requests, so the length check in onClick applies to
        // this stored value.
        phoneNumber = teacherData.getPhone();
        phoneHintText.setText("接收验证码手机号" + phoneNumber);
        uploadDao = new UploadDao(activity);
        liveUploadDao = new LiveUploadDao(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.register_obtain_code:
            // Rapid repeat taps are dropped by isFastClick. canRequestCode below then blocks a
            // second request while one is pending or counting down.
            if (!CommonUtils.isFastClick()) {
                // Only exactly eleven characters pass; an empty or null number shows the toast and
                // leaves canRequestCode unchanged.
                if (StringUtil.isEmpty(phoneNumber)
                        || phoneNumber.length() != 11) {
                    CommonUtils.showShortToast(activity,
                            "手机号码不正确");
                    return;
                }
                if (canRequestCode) {
                    // Cleared before the call so a tap during the network round trip cannot send a
                    // second request.
                    canRequestCode = false;
                    requestSmsCode();
                }
            }
            break;
        case R.id.register_btn_code:
            if (StringUtil.isEmpty(codeInput
                    .getText().toString())
                    || codeInput.getText().toString().length() != 4) {
                CommonUtils.showShortToast(activity,
                        "请输入正确的手机短信验证码");
                return;
            }
            submitAccountCancel();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks and drops any tick already queued, so the handler never writes to the
        // label after the activity is gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownHandler.removeMessages(1);
        super.onDestroy();
    }

    private void requestSmsCode() {
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("phone", phoneNumber);
        // Sent unchanged as the type field of the code request.
        args.put("type", 6);
        // Every handler in SendCodeCallback calls setStatusBarTransparent, so the status bar call
        // here is undone when the reply or failure arrives.
        setStatusBarColor(activity);
        Call<AppData> call = retrofit.create(MainApi.class).sendSmsCode(args);
        call.enqueue(new SendCodeCallback());
    }

    private void submitAccountCancel() {
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("phone", phoneNumber);
        args.put("loginId", teacherData.getUsersid());
        args.put("name", teacherData.getName());
        // The typed code is read at send time; onClick has already checked it is exactly four
        // characters.
        args.put("code", codeInput.getText().toString());
        setStatusBarColor(activity);
        Call<AppData> call = retrofit.create(MainApi.class).cancelUser(args);
        call.enqueue(new CancelAccountCallback());
    }

    // Clears the cached account state and returns to the login screen
    private void clearLocalDataAndExit() {
        // The teacher id is read from teacherData before the prefs are cleared further down, so
        // the upload tables are updated under the right id.
        int unfinishedCount = uploadDao
                .countUnfinishedTasks(teacherData.getTeacherid());
        if (unfinishedCount > 0) {
            uploadDao.updateUploadByTask(teacherData.getTeacherid());
        }
        liveUploadDao.markTasksForRetry(teacherData.getTeacherid());
        MediaPlayerManager.getInstance().release();
        // Clearing the saved account and token and turning off CFG_AUTOLOGIN means the next start
        // shows the login screen instead of signing back in.
        UserPrefs.setAccount("");
        UserPrefs.setToken("");
        PrefsUtils.clearPrefs(activity);
        application.setCachedList(null);
        CommonUtils.putBoolean(activity, "CFG_AUTOLOGIN", false);
        CommonUtils.putList(activity, "&_&uploadSuccess",
                null);
        // All other activities are finished before LoginActivity starts, so Back cannot reach a
        // screen of the cancelled account.
        application.finishAllActivities();
        startActivity(new Intent(activity, LoginActivity.class));
        finish();
    }

    private class SendCodeCallback extends AppResponseCallback<AppData> {
        @Override
        public void handleResponse(Call<AppData> call,
                Response<AppData> response) {
            setStatusBarTransparent(activity);
            if (response != null && response.body() != null) {
                AppData appData = response.body();
                if (appData != null) {
                    // Only 10000 starts the countdown. Every other code, including ones not
                    // listed, sets canRequestCode back so the user can try again.
                    switch (appData.getRtnCode()) {
                    case 10000:
                        countdownSeconds = 60;
                        obtainCodeText.setText("重新获取" + countdownSeconds
                                + "秒");
                        obtainCodeText.setTextColor(getResources().getColor(R.color.small_black));
                        if (countdownTimer == null) {
                            countdownTimer = new Timer();
                        }
                        // Runs on the Timer's thread, so it only posts a message and the handler
                        // changes the label on the main thread. The first tick comes one second
                        // after scheduling.
                        countdownTimer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                countdownHandler.sendEmptyMessage(1);
                            }
                        }, 1000, 1000);
                        CommonUtils.showShortToast(activity, "验证码已发送！");
                        break;
                    case 10001:
                        canRequestCode = true;
                        CommonUtils.showShortToast(activity, "请求失败");
                        break;
                    case 10002:
                        canRequestCode = true;
                        CommonUtils.showShortToast(activity, "该手机号未注册，请注册");
                        break;
                    case 10006:
                        canRequestCode = true;
                        CommonUtils.showShortToast(activity, "请输入正确的手机号");
                        break;
                    case 10008:
                        canRequestCode = true;
                        CommonUtils.showShortToast(activity, "该手机号已注册，请直接登录");
                        break;
                    case 10101:
                        canRequestCode = true;
                        CommonUtils.showShortToast(activity, "获取验证码错误，请重试");
                        break;
                    case 10104:
                        canRequestCode = true;
                        CommonUtils.showShortToast(activity, "该手机号已被锁定，如有疑问，请联系客服人员！");
                        break;
                    case 10106:
                        canRequestCode = true;
                        CommonUtils.showShortToast(activity, "该日短信已达上限，请明天再试");
                        break;
                    default:
                        canRequestCode = true;
                        break;
                    }
                } else {
                    canRequestCode = true;
                    CommonUtils.showShortToast(activity, "请求失败");
                }
            }
        }
        
        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            // A network failure allows an immediate retry, since no countdown was started.
            canRequestCode = true;
            setStatusBarTransparent(activity);
            CommonUtils.showShortToast(activity, "接口响应失败");
        }
    }

    private class CancelAccountCallback extends AppResponseCallback<AppData> {
        @Override
        public void handleResponse(Call<AppData> call,
                Response<AppData> response) {
            setStatusBarTransparent(activity);
            if (response != null && response.body() != null) {
                AppData appData = response.body();
                if (appData != null) {
                    // Only a return code of 10000 acts. Any other code, and a network failure,
                    // just restore the status bar with no toast, and the user stays on this
                    // screen.
                    if (appData.getRtnCode() == 10000) {
                        CommonUtils.showCustomToast(activity, "注销成功");
                        clearLocalDataAndExit();
                    }
                }
            }
        }
        
        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            setStatusBarTransparent(activity);
        }
    }

}

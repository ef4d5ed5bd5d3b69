/*
 * Shows the state of one device (indoor and outdoor air readings, power, fan speed, modes, timer)
 * and sends control commands to it through the bound ClientService. The launching intent supplies
 * a house record. When that record has a device id, one Retrofit request fills the readings.
 * Separately, the service logs in with the record's credentials, and after a successful login a
 * timer asks for the full status every five seconds. Each status reply is split into statusList
 * and posted through uiHandler to refreshUi on the main thread, which redraws the controls and
 * sets channelStates, the per-button enable flags that onClick checks. Pausing, losing the network
 * or destroying the page unbinds the service and stops the timer, while resuming or regaining the
 * network binds it again.
 */
package com.telvorix.educationinformation.activity.officework;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.data.PureHouseBean;
import com.telvorix.educationinformation.bean.data.PureHouseDetailBean;
import com.telvorix.educationinformation.bean.data.PureHouseDetailData;
import com.telvorix.educationinformation.bean.data.TcpReqControlData;
import com.telvorix.educationinformation.bean.data.TcpRespControlData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.ClientService;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.GsonUtil;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements the click listener itself, so one onClick serves all nine image buttons and tells
 * them apart by view id.
 */
public class PureHouseDetailActivity extends BaseBussActivity implements
        View.OnClickListener {
    private Gson gson = GsonUtil.createGson("");
    /**
     * False only while refreshUi is running; every control click except back requires it to be
     * true.
     */
    private boolean uiIdle = true;
    private TextView classNameText;
    private TextView modeText;
    private TextView pmNumText;//室内PM
    private TextView ambientText;//空气质量
    private TextView temperatureText;//温度
    private TextView humidityText;//湿度
    private TextView unlockText;
    private TextView switchText;
    private TextView noopsycheText;
    private TextView lockText;
    private TextView sleepText;
    private TextView timingText;
    private TextView disinfectText;
    private TextView anionText;
    private TextView windText;
    private TextView addressText;
    private TextView outdoorPmText;
    private TextView outdoorTemperatureText;
    private TextView outdoorHumidityText;
    private TextView outdoorAqiText;
    private ImageView backImage;
    private ImageView ambientImage;
    private ImageView switchImage;
    private ImageView noopsycheImage;
    private ImageView lockImage;
    private ImageView sleepImage;
    private ImageView timingImage;
    private ImageView disinfectImage;
    private ImageView anionImage;
    private ImageView windImage;
    private LinearLayout ambientLayout;
    private LinearLayout pmLayout;
    private LinearLayout scrollLayout;
    private LinearLayout temperatureLayout;
    private LinearLayout outdoorLayout;
    private RelativeLayout pmRelativeLayout;
    private ScrollView scrollView;
    private Dialog disinfectDialog;
    private Dialog loadingDialog;
    private PureHouseBean houseBean;//房源数据
    /**
     * Indices as refreshUi reads them: 0 power, 1 fan speed, 2 sleep, 3 intelligent, 4 lock, 5
     * anion, 6 disinfect, 7 timer, 8 temperature, 9 humidity, 10 air reading, 12 filter. It is
     * null until the first 723 reply with at least 13 fields, and each such reply replaces the
     * whole list.
     */
    private List<String> statusList;//状态数据集合
    /**
     * Enable flags by button: 0 switch, 1 intelligent, 2 lock, 3 sleep, 4 timer, 5 disinfect, 6
     * anion, 7 wind. The constructor argument is only a capacity, so initData must add the eight
     * entries before any get or set. The entries start false, so no control click acts until a
     * refresh enables them.
     */
    private List<Boolean> channelStates = new ArrayList<Boolean>(8);
    private ClientService clientService = null;
    private String commandJson;
    /**
     * Built with the no-argument Handler constructor while the activity is created, so it delivers
     * on the main thread. Reply callbacks post what 1 (refresh), 2 (login failed) or 3 (status
     * failing) here instead of touching views themselves.
     */
    private Handler uiHandler = new UiHandler();
    private Intent serviceIntent;
    /**
     * Value taken from a successful login reply; every command sends it as its key, and it is null
     * before login.
     */
    private String sessionKey = null;
    private String extraKeyOne = null;
    private String extraKeyTwo = null;
    private String extraKeyThree = null;
    private BroadcastReceiver networkReceiver = new NetworkReceiver();
    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;
    /**
     * Set on every bindService call and cleared on unbind, so unbindService runs at most once per
     * recorded bind.
     */
    private boolean serviceBound = false;
    /**
     * Cleared by NetworkReceiver when connectivity drops. While it is false, every click except
     * back shows a toast and returns; refreshUi sets it true again.
     */
    private boolean networkAvailable = true;
    /**
     * Stays true unless initData finds a device id; a successful login starts polling only when it
     * is false.
     */
    private boolean connectPending = true;
    /**
     * Consecutive failed status replies; any successful one resets it to zero.
     */
    private int failCount = 0;
    /**
     * Caller's list position, returned in the result; -1 means no result is set.
     */
    private int position = -1;
    /**
     * Sends the periodic status request; startPolling replaces it and unbindClientService cancels
     * it.
     */
    private Timer pollTimer;

    @Override
    public void initLayout() {
        super.initLayout();
        activity = this;
        setShowTitleBar(false);
        setAutoInitToast(false);
        setContentView(R.layout.activity_pure_house_detail_lyout);
        // Kept so bindClientService can bind again after a pause or a network loss. This first
        // bind leads to onServiceConnected, which sets the credentials and connects.
        serviceIntent = new Intent(activity, ClientService.class);
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        serviceBound = true;

        // Registered for the activity's whole life; onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    public void findViews() {
        super.findViews();
        backImage = (ImageView) findViewById(R.id.pure_house_detail_back);
        ambientImage = (ImageView) findViewById(R.id.pure_house_detail_ambient_image);
        switchImage = (ImageView) findViewById(R.id.pure_house_detail_switch_image);
        noopsycheImage = (ImageView) findViewById(R.id.pure_house_detail_noopsyche_image);
        lockImage = (ImageView) findViewById(R.id.pure_house_detail_lock_image);
        sleepImage = (ImageView) findViewById(R.id.pure_house_detail_sleep_image);
        timingImage = (ImageView) findViewById(R.id.pure_house_detail_timing_image);
        disinfectImage = (ImageView) findViewById(R.id.pure_house_detail_disinfect_image);
        anionImage = (ImageView) findViewById(R.id.pure_house_detail_anion_image);
        windImage = (ImageView) findViewById(R.id.pure_house_detail_wind_image);

        classNameText = (TextView) findViewById(R.id.pure_house_detail_class_name);
        modeText = (TextView) findViewById(R.id.pure_house_detail_mode);

        pmNumText = (TextView) findViewById(R.id.pure_house_detail_pm_num_text);
        ambientText = (TextView) findViewById(R.id.pure_house_detail_ambient_text);
        temperatureText = (TextView) findViewById(R.id.pure_house_detail_temperature);
        humidityText = (TextView) findViewById(R.id.pure_house_detail_humidity);
        unlockText = (TextView) findViewById(R.id. pure_house_detail_unlock);
        switchText = (TextView) findViewById(R.id.pure_house_detail_switch_text);
        noopsycheText = (TextView) findViewById(R.id.pure_house_detail_noopsyche_text);
        lockText = (TextView) findViewById(R.id.pure_house_detail_lock_text);
        sleepText = (TextView) findViewById(R.id.pure_house_detail_sleep_text);
        timingText = (TextView) findViewById(R.id.pure_house_detail_timing_text);
        disinfectText = (TextView) findViewById(R.id.pure_house_detail_disinfect_text);
        anionText = (TextView) findViewById(R.id.pure_house_detail_anion_text);
        windText = (TextView) findViewById(R.id.pure_house_detail_wind_text);
        addressText = (TextView) findViewById(R.id.pure_house_detail_address);
        outdoorPmText = (TextView) findViewById(R.id.pure_house_detail_outdoor_pm);
        outdoorTemperatureText = (TextView) findViewById(R.id.pure_house_detail_outdoor_temperature);
        outdoorHumidityText = (TextView) findViewById(R.id.pure_house_detail_outdoor_humidity);
        outdoorAqiText = (TextView) findViewById(R.id.pure_house_detail_outdoor_aqi);
        scrollLayout = (LinearLayout) findViewById(R.id.pure_house_detail_scroll_layout);
        ambientLayout = (LinearLayout) findViewById(R.id.pure_house_detail_ambient_layout);
        pmLayout = (LinearLayout) findViewById(R.id.pure_house_detail_pm_layout);
        pmRelativeLayout = (RelativeLayout) findViewById(R.id.pure_house_detail_pm_relative);
        temperatureLayout = (LinearLayout) findViewById(R.id.pure_house_detail_temperature_layout);
        outdoorLayout = (LinearLayout) findViewById(R.id.pure_house_detail_outdoor_layout);
        scrollView = (ScrollView) findViewById(R.id.pure_house_detail_scroll_view);
        // The one-shot listener registered here reads the sizes of views found above, so it has to
        // come after them.
        adjustScrollLayout();
    }

    @Override
    public void initData() {
        // Eight disabled flags, one for each index that onClick and updateControlEnabled use.
        for (int i = 0; i < 8; i++) {
            channelStates.add(false);
        }
        Intent itemIntent = getIntent();
        if (itemIntent != null && itemIntent.getExtras() != null) {
            Bundle bundle = itemIntent.getExtras();
            position = itemIntent.getIntExtra("position", -1);
            houseBean = (PureHouseBean) bundle.getSerializable("purehouse");
            if (houseBean != null) {
                classNameText.setText(houseBean.getClassname());
                addressText.setText(houseBean.getAreaName());
            }
            // Only a non-empty device id leads to the outdoor request, the loading dialog and
            // later polling. Otherwise connectPending stays true, so even a successful login never
            // starts the timer, and the page shows only the house name and area.
            if (houseBean != null && houseBean.getDeviceid() != null && !StringUtil.isEmpty(houseBean.getDeviceid())) {
                connectPending = false;
                loadOutdoorWeather();
                // Dismissed by the first uiHandler message of any kind, or in onDestroy.
                loadingDialog = CommonUtils.createTaskDialog(activity, "正在连接设备");
                loadingDialog.show();
            } else {
                CommonUtils.showShortToast(activity, "设备连接中断，请重试");
            }

        } else {
            CommonUtils.showShortToast(activity, "设备连接中断，请重试");
        }
    }

    /**
     * Requires houseBean to be set. The reply goes to OutdoorWeatherCallback, which fills the
     * reading texts once.
     */
    public void loadOutdoorWeather() {
        HashMap<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("deviceId", houseBean.getDeviceid());
        requestMap.put("weathercode", houseBean.getWeathercode());
        EducationApi api = retrofit.create(EducationApi.class);
        Call<PureHouseDetailData> call = api.getAirQuality(requestMap);
        call.enqueue(new OutdoorWeatherCallback());
    }

    /**
     * Maps the indoor PM value to one of six grades by upper bound. For example, 80 passes 35 and
     * 75, stops at 115 and shows leaf3 with the third label. An empty value leaves the PM area
     * untouched, 0 shows dashes and hides the grade, and a non-numeric value makes Integer.valueOf
     * throw.
     */
    private void showSensorData(PureHouseDetailBean bean) {
        if (bean != null) {
            if(!StringUtil.isEmpty(bean.getInnerPm25())) {
                int pm = Integer.valueOf(bean.getInnerPm25());
                if (pm == 0) {
                    pmNumText.setText("--");
                    ambientLayout.setVisibility(View.GONE);
                } else {
                    pmNumText.setText(pm + "");
                    ambientLayout.setVisibility(View.VISIBLE);
                    if (pm <= 35) {
                        ambientImage.setBackgroundResource(R.drawable.icon_pure_leaf1);
                        ambientText.setText("优");
                    } else if (pm <= 75) {
                        ambientImage.setBackgroundResource(R.drawable.icon_pure_leaf2);
                        ambientText.setText("良");
                    } else if (pm <= 115) {
                        ambientImage.setBackgroundResource(R.drawable.icon_pure_leaf3);
                        ambientText.setText("轻度污染");
                    } else if (pm <= 150) {
                        ambientImage.setBackgroundResource(R.drawable.icon_pure_leaf4);
                        ambientText.setText("中度污染");
                    } else if (pm <= 250) {
                        ambientImage.setBackgroundResource(R.drawable.icon_pure_leaf5);
                        ambientText.setText("重度污染");
                    } else if (pm > 250) {
                        ambientImage.setBackgroundResource(R.drawable.icon_pure_leaf6);
                        ambientText.setText("严重污染");
                    }
                }
            }
            // These texts are set even when the PM value is empty. Later status refreshes
            // overwrite the temperature and humidity texts.
            temperatureText.setText(bean.getInnerTem());
            humidityText.setText(bean.getInnerHum());
            outdoorPmText.setText(bean.getOuterPm25());
            outdoorTemperatureText.setText(bean.getOuterTem());
            outdoorHumidityText.setText(bean.getOuterHum());
            outdoorAqiText.setText(bean.getAqi());
        }
    }

    /**
     * Requires statusList to hold at least 13 entries, which the 723 handler checks before
     * posting. The air reading here has four grades with bounds 75, 125 and 175, so 80 shows the
     * second leaf and 200 the fourth.
     */
    private void refreshUi() {
        LogUtils.logInfo("refreshUi   start");
        uiIdle = false;
        networkAvailable = true;
        //设备状态
        temperatureText.setText(statusList.get(8));
        humidityText.setText(statusList.get(9));
        // A filter value of "0" shows expired; any other value shows healthy.
        if (statusList.get(12).equals("0")) {
            unlockText.setText("过期");
        } else {
            unlockText.setText("健康");
        }
        int airNum = Integer.valueOf(statusList.get(10));
        if (airNum == 0) {
            pmNumText.setText("--");
            ambientLayout.setVisibility(View.GONE);
        } else {
            pmNumText.setText(statusList.get(10));
            ambientLayout.setVisibility(View.VISIBLE);
            if (airNum <= 75) {
                ambientImage.setBackgroundResource(R.drawable.icon_pure_leaf1);
                ambientText.setText("优");
            } else if (airNum <= 125) {
                ambientImage.setBackgroundResource(R.drawable.icon_pure_leaf2);
                ambientText.setText("良");
            } else if (airNum <= 175) {
                ambientImage.setBackgroundResource(R.drawable.icon_pure_leaf3);
                ambientText.setText("中");
            } else if (airNum > 175) {
                ambientImage.setBackgroundResource(R.drawable.icon_pure_leaf4);
                ambientText.setText("差");
            }
        }
        // Only "1" counts as on. Every other value takes the off branch, where "2" also shows a
        // toast that no filter is detected.
        if (statusList.get(0).equals("1")) {//设备开
            switchImage.setBackgroundResource(R.drawable.btn_pure_switch_green);
            switchText.setTextColor(getResources().getColor(R.color.green_1));
            // Enables all eight buttons first, so the disinfect and lock calls below can narrow
            // the set.
            updateControlEnabled(0, 1);
            windImage.setBackgroundResource(R.drawable.btn_pure_wind_green);
            windText.setTextColor(getResources().getColor(R.color.green_1));
            // Fan speeds 1 to 3 get a label; any other value keeps the previous label and grays
            // the wind control.
            if (statusList.get(1).equals("1")) {
                windText.setText("风速Ⅰ");
            } else if (statusList.get(1).equals("2")) {
                windText.setText("风速Ⅱ");
            } else if (statusList.get(1).equals("3")) {
                windText.setText("风速Ⅲ");
            } else {
                windImage.setBackgroundResource(R.drawable.btn_pure_wind_gray);
                windText.setTextColor(getResources().getColor(R.color.black_1));
            }

            // Default label, overwritten below by whichever mode check applies last.
            modeText.setText("用户模式");

            // Disinfect takes precedence. It clears sleep and intelligent in statusList, so the
            // checks below show both as off and keep the disinfect label, and it disables
            // everything except the switch and disinfect buttons.
            if (statusList.get(6).equals("1")) {//消毒打开
                disinfectImage.setBackgroundResource(R.drawable.btn_pure_disinfect_green);
                disinfectText.setTextColor(getResources().getColor(R.color.green_1));
                statusList.set(2, "0");
                statusList.set(3, "0");
                updateControlEnabled(6, 1);
                modeText.setText("消毒模式");
            } else {
                disinfectImage.setBackgroundResource(R.drawable.btn_pure_disinfect_gray);
                disinfectText.setTextColor(getResources().getColor(R.color.black_1));
            }

            // Sleep clears intelligent the same way, so the label priority is disinfect, then
            // sleep, then intelligent.
            if (statusList.get(2).equals("1")) {//睡眠打开
                sleepImage.setBackgroundResource(R.drawable.btn_pure_sleep_green);
                sleepText.setTextColor(getResources().getColor(R.color.green_1));
                statusList.set(3, "0");
                modeText.setText("睡眠模式");
            } else {
                sleepImage.setBackgroundResource(R.drawable.btn_pure_sleep_gray);
                sleepText.setTextColor(getResources().getColor(R.color.black_1));
            }

            if (statusList.get(3).equals("1")) {//智能打开
                noopsycheImage.setBackgroundResource(R.drawable.btn_pure_intelligence_green);
                noopsycheText.setTextColor(getResources().getColor(R.color.green_1));
                modeText.setText("智能模式");
            } else {
                noopsycheImage.setBackgroundResource(R.drawable.btn_pure_intelligence_gray);
                noopsycheText.setTextColor(getResources().getColor(R.color.black_1));
            }

            // With disinfect off, lock on leaves only the lock button enabled, because this call
            // runs after the power call enabled everything.
            if (statusList.get(4).equals("1")) {//锁定打开
                lockImage.setBackgroundResource(R.drawable.btn_pure_lock_green);
                lockText.setTextColor(getResources().getColor(R.color.green_1));
                updateControlEnabled(4, 1);
            } else {
                lockImage.setBackgroundResource(R.drawable.btn_pure_lock_gray);
                lockText.setTextColor(getResources().getColor(R.color.black_1));
            }

            if (statusList.get(5).equals("1")) {//负离子打开
                anionImage.setBackgroundResource(R.drawable.btn_pure_anion_green);
                anionText.setTextColor(getResources().getColor(R.color.green_1));
            } else {
                anionImage.setBackgroundResource(R.drawable.btn_pure_anion_gray);
                anionText.setTextColor(getResources().getColor(R.color.black_1));
            }

            // Index 7 holds twice the shown timer number, so "6" shows 定时3. Integer division drops
            // an odd remainder, so "5" shows 定时2.
            if (statusList.get(7).equals("0")) {//定时关闭
                timingImage.setBackgroundResource(R.drawable.btn_pure_timing_gray);
                timingText.setTextColor(getResources().getColor(R.color.black_1));
                timingText.setText("定时");
            } else {
                timingImage.setBackgroundResource(R.drawable.btn_pure_timing_green);
                timingText.setTextColor(getResources().getColor(R.color.green_1));
                timingText.setText("定时" + Integer.valueOf(statusList.get(7)) / 2);
            }
            uiIdle = true;
            LogUtils.logInfo("refreshUi   end");
        } else {//设备关
            if (statusList.get(0).equals("2")) {
                CommonUtils.showShortToast(activity, "设备识别不到滤网");
            }
            // Leaves only the power button usable; resetAllIcons grays the rest.
            updateControlEnabled(0, 0);
            resetAllIcons();
            uiIdle = true;
        }

    }

    /**
     * Grays every control and resets the wind label. It does not change modeText, timingText or
     * the reading texts.
     */
    private void resetAllIcons() {
        switchImage.setBackgroundResource(R.drawable.btn_pure_timing_gray);
        switchText.setTextColor(getResources().getColor(R.color.black_1));
        noopsycheImage.setBackgroundResource(R.drawable.btn_pure_intelligence_gray);
        lockImage.setBackgroundResource(R.drawable.btn_pure_lock_gray);
        sleepImage.setBackgroundResource(R.drawable.btn_pure_sleep_gray);
        timingImage.setBackgroundResource(R.drawable.btn_pure_timing_gray);
        disinfectImage.setBackgroundResource(R.drawable.btn_pure_disinfect_gray);
        anionImage.setBackgroundResource(R.drawable.btn_pure_anion_gray);
        windImage.setBackgroundResource(R.drawable.btn_pure_wind_gray);

        noopsycheText.setTextColor(getResources().getColor(R.color.black_1));
        lockText.setTextColor(getResources().getColor(R.color.black_1));
        sleepText.setTextColor(getResources().getColor(R.color.black_1));
        timingText.setTextColor(getResources().getColor(R.color.black_1));
        disinfectText.setTextColor(getResources().getColor(R.color.black_1));
        anionText.setTextColor(getResources().getColor(R.color.black_1));
        windText.setTextColor(getResources().getColor(R.color.black_1));
        windText.setText("风速");
    }

    /**
     * After the first layout pass sizes the scroll container, this sets the PM block and the
     * outdoor block to the container height minus the temperature row, so each fills the remaining
     * space. A 1200 px container with a 300 px row gives both 900 px.
     */
    private void adjustScrollLayout() {
        scrollLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LogUtils.logError("scroll_layout" + "  w: " + scrollLayout.getWidth() + "   h: " + scrollLayout.getHeight());
                ViewGroup.LayoutParams pmParams = pmLayout.getLayoutParams();
                ViewGroup.LayoutParams pmRelativeParams = pmRelativeLayout.getLayoutParams();
                ViewGroup.LayoutParams temperatureParams = temperatureLayout.getLayoutParams();
                ViewGroup.LayoutParams outdoorParams = outdoorLayout.getLayoutParams();
                LogUtils.logError("pmParams" + "  w: " + pmParams.width + "   h: " + pmParams.height);
                LogUtils.logError("pmRelativeParams" + "  w: " + pmRelativeParams.width + "   h: " + pmRelativeParams.height);
                LogUtils.logError("temperatureParams" + "  w: " + temperatureParams.width + "   h: " + temperatureParams.height);
                pmParams.height = scrollLayout.getHeight() - temperatureLayout.getHeight();
                outdoorParams.height = scrollLayout.getHeight() - temperatureLayout.getHeight();
                pmLayout.setLayoutParams(pmParams);
                outdoorLayout.setLayoutParams(outdoorParams);
                // Removing the listener stops later layout passes, including the one
                // setLayoutParams triggers, from resizing again.
                scrollLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // All nine images share onClick, which dispatches by view id.
        backImage.setOnClickListener(this);
        switchImage.setOnClickListener(this);
        noopsycheImage.setOnClickListener(this);
        lockImage.setOnClickListener(this);
        sleepImage.setOnClickListener(this);
        timingImage.setOnClickListener(this);
        disinfectImage.setOnClickListener(this);
        anionImage.setOnClickListener(this);
        windImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        LogUtils.logInfo("isClick:  " + uiIdle);
        // Back always works; any other click is refused while the network is marked down.
        if (v.getId() != R.id.pure_house_detail_back && !networkAvailable) {
            CommonUtils.showShortToast(activity, "网络未连接，请连接网络");
            return;
        }
        switch (v.getId()) {
            case R.id.pure_house_detail_back:
                finishWithResult();
                break;
            case R.id.pure_house_detail_switch_image:
                // Every case needs uiIdle and its own channelStates flag. statusList and the icons
                // change at once, before the device answers, and the next poll replaces them.
                // Power toggles only between "0" and "1", so a "2" is ignored.
                if (uiIdle && channelStates.get(0)) {
                    if (statusList.get(0).equals("1")) {
                        statusList.set(0, "0");
                        sendCommand(211);
                        resetAllIcons();
                        // Turning off leaves only this button enabled.
                        updateControlEnabled(0, 0);
                    } else if (statusList.get(0).equals("0")) {
                        statusList.set(0, "1");
                        sendCommand(210);
                        switchImage.setBackgroundResource(R.drawable.btn_pure_switch_green);
                        switchText.setTextColor(getResources().getColor(R.color.green_1));
                        updateControlEnabled(0, 1);
                    }

                }
                break;
            case R.id.pure_house_detail_noopsyche_image://智能
                // exitSleepMode runs only if the first two checks pass. If sleep is on, it turns
                // sleep off and returns true, so this click ends sleep instead of toggling
                // intelligent.
                if (uiIdle && channelStates.get(1) && !exitSleepMode()) {
                    if (statusList.get(3).equals("1")) {
                        statusList.set(3, "0");
                        sendCommand(217);
                        noopsycheImage.setBackgroundResource(R.drawable.btn_pure_intelligence_gray);
                        noopsycheText.setTextColor(getResources().getColor(R.color.black_1));
                        modeText.setText("用户模式");
                    } else if (statusList.get(3).equals("0")) {
                        statusList.set(3, "1");
                        sendCommand(216);
                        noopsycheImage.setBackgroundResource(R.drawable.btn_pure_intelligence_green);
                        noopsycheText.setTextColor(getResources().getColor(R.color.green_1));
                        modeText.setText("智能模式");
                    }
                }
                break;
            case R.id.pure_house_detail_lock_image://锁定
                // Lock has no mode check. Turning it on disables every other control until lock is
                // turned off.
                if (uiIdle && channelStates.get(2)) {
                    if (statusList.get(4).equals("1")) {
                        statusList.set(4, "0");
                        sendCommand(215);
                        lockImage.setBackgroundResource(R.drawable.btn_pure_lock_gray);
                        lockText.setTextColor(getResources().getColor(R.color.black_1));
                        updateControlEnabled(4, 0);
                    } else if (statusList.get(4).equals("0")) {
                        statusList.set(4, "1");
                        sendCommand(214);
                        lockImage.setBackgroundResource(R.drawable.btn_pure_lock_green);
                        lockText.setTextColor(getResources().getColor(R.color.green_1));
                        updateControlEnabled(4, 1);
                    }

                }
                break;
            case R.id.pure_house_detail_sleep_image://睡眠
                // If intelligent is on, this click only leaves intelligent mode.
                if (uiIdle && channelStates.get(3) && !exitIntelligentMode()) {
                    if (statusList.get(2).equals("1")) {
                        statusList.set(2, "0");
                        sendCommand(252);
                        sleepImage.setBackgroundResource(R.drawable.btn_pure_sleep_gray);
                        sleepText.setTextColor(getResources().getColor(R.color.black_1));
                        modeText.setText("用户模式");
                    } else if (statusList.get(2).equals("0")) {
                        statusList.set(2, "1");
                        sendCommand(251);
                        sleepImage.setBackgroundResource(R.drawable.btn_pure_sleep_green);
                        sleepText.setTextColor(getResources().getColor(R.color.green_1));
                        // Keeps intelligent marked off while sleep is on, matching refreshUi's
                        // rule that sleep clears intelligent.
                        statusList.set(3, "0");
                        noopsycheImage.setBackgroundResource(R.drawable.btn_pure_intelligence_gray);
                        noopsycheText.setTextColor(getResources().getColor(R.color.black_1));
                        modeText.setText("睡眠模式");
                    }
                }
                break;
            case R.id.pure_house_detail_timing_image:
                // Intelligent is checked first. The same click can leave sleep only if intelligent
                // was off, and the timer changes only if neither mode was on.
                if (uiIdle && channelStates.get(4) && !exitIntelligentMode() && !exitSleepMode()) {
                    // Each click steps the timer one unit, then wraps back to off. A stored "4"
                    // gives timing 2, shows 定时3, stores "6" and sends 2430. A stored "14" sends
                    // 2480 and stores "16", and the next click sends 2400 and stores "0".
                    if (statusList.get(7).equals("16")) {
                        statusList.set(7, "0");
                        sendCommand(2400);
                        timingImage.setBackgroundResource(R.drawable.btn_pure_timing_gray);
                        timingText.setTextColor(getResources().getColor(R.color.black_1));
                        timingText.setText("定时");
                    } else {
                        int timing = Integer.valueOf(statusList.get(7)) / 2;
                        timingImage.setBackgroundResource(R.drawable.btn_pure_timing_green);
                        timingText.setTextColor(getResources().getColor(R.color.green_1));
                        timingText.setText("定时" + (timing + 1));
                        statusList.set(7, ((timing + 1) * 2) + "");
                        // A timing above 7 matches no case, so the label and stored value change
                        // but no command is sent.
                        switch(timing) {
                            case 0:
                                sendCommand(2410);
                                break;
                            case 1:
                                sendCommand(2420);
                                break;
                            case 2:
                                sendCommand(2430);
                                break;
                            case 3:
                                sendCommand(2440);
                                break;
                            case 4:
                                sendCommand(2450);
                                break;
                            case 5:
                                sendCommand(2460);
                                break;
                            case 6:
                                sendCommand(2470);
                                break;
                            case 7:
                                sendCommand(2480);
                                break;
                        }
                    }
                }
                break;
            case R.id.pure_house_detail_disinfect_image:
                if (uiIdle && channelStates.get(5) && !exitIntelligentMode() && !exitSleepMode()) {
                    // Leaving disinfect happens immediately. Entering it happens only when the
                    // dialog's confirm button runs the listener below.
                    if (statusList.get(6).equals("1")) {
                        statusList.set(6, "0");
                        sendCommand(262);
                        disinfectImage.setBackgroundResource(R.drawable.btn_pure_disinfect_gray);
                        disinfectText.setTextColor(getResources().getColor(R.color.black_1));
                        updateControlEnabled(6, 0);
                        modeText.setText("用户模式");
                        CommonUtils.showShortToast(activity, "退出消毒模式");
                    } else if (statusList.get(6).equals("0")) {
                        disinfectDialog = CommonUtils.createMoreDialog(activity, null,
                                "消毒模式请确认在无人环境下使用！消毒半小时完成后会自动关机，是否开始消毒？", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Applies refreshUi's disinfect rule locally: it clears
                                        // sleep and intelligent and disables all controls except
                                        // switch and disinfect.
                                        statusList.set(6, "1");
                                        sendCommand(261);
                                        disinfectImage.setBackgroundResource(R.drawable.btn_pure_disinfect_green);
                                        disinfectText.setTextColor(getResources().getColor(R.color.green_1));

                                        statusList.set(2, "0");
                                        statusList.set(3, "0");
                                        sleepImage.setBackgroundResource(R.drawable.btn_pure_sleep_gray);
                                        sleepText.setTextColor(getResources().getColor(R.color.black_1));
                                        noopsycheImage.setBackgroundResource(R.drawable.btn_pure_intelligence_gray);
                                        noopsycheText.setTextColor(getResources().getColor(R.color.black_1));
                                        modeText.setText("消毒模式");
                                        updateControlEnabled(6, 1);
                                        // Dismisses through the field, which is assigned before
                                        // any click can reach this listener.
                                        disinfectDialog.dismiss();
                                    }
                                }, true, false, false, null, null);
                    }
                }
                break;
            case R.id.pure_house_detail_anion_image:
                // Anion is blocked only by sleep mode, not by intelligent mode.
                if (uiIdle && channelStates.get(6) && !exitSleepMode()) {
                    if (statusList.get(5).equals("1")) {
                        statusList.set(5, "0");
                        sendCommand(213);
                        anionImage.setBackgroundResource(R.drawable.btn_pure_anion_gray);
                        anionText.setTextColor(getResources().getColor(R.color.black_1));

                    } else if (statusList.get(5).equals("0")) {
                        statusList.set(5, "1");
                        sendCommand(212);
                        anionImage.setBackgroundResource(R.drawable.btn_pure_anion_green);
                        anionText.setTextColor(getResources().getColor(R.color.green_1));
                    }
                }
                break;
            case R.id.pure_house_detail_wind_image:
                // Fan speed cycles 1, 2, 3, 1, sending 222, 223 and 221. Any other stored value
                // only turns the icon green and sends nothing.
                if (uiIdle && channelStates.get(7) && !exitIntelligentMode() && !exitSleepMode()) {
                    int airNum = Integer.valueOf(statusList.get(1));
                    windImage.setBackgroundResource(R.drawable.btn_pure_wind_green);
                    windText.setTextColor(getResources().getColor(R.color.green_1));
                    switch (airNum) {
                        case 1:
                            statusList.set(1, "2");
                            sendCommand(222);
                            windText.setText("风速Ⅱ");
                            break;
                        case 2:
                            statusList.set(1, "3");
                            sendCommand(223);
                            windText.setText("风速Ⅲ");
                            break;
                        case 3:
                            statusList.set(1, "1");
                            sendCommand(221);
                            windText.setText("风速Ⅰ");
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Takes a statusList index (0 power, 4 lock, 6 disinfect) and a state, and rewrites the enable
     * flags; any other index changes nothing. Power on enables all and power off keeps only the
     * switch. Lock on disables all but index 2, the lock button, and lock off re-enables those
     * while leaving index 2 as it was. Disinfect on disables all but the switch and disinfect
     * buttons.
     */
    private void updateControlEnabled(int viewId, int state) {
        if (viewId == 0 && state == 1) {
            channelStates.set(0, true);
            channelStates.set(1, true);
            channelStates.set(2, true);
            channelStates.set(3, true);
            channelStates.set(4, true);
            channelStates.set(5, true);
            channelStates.set(6, true);
            channelStates.set(7, true);
        } else if (viewId == 0 && state == 0) {
            channelStates.set(0, true);
            channelStates.set(1, false);
            channelStates.set(2, false);
            channelStates.set(3, false);
            channelStates.set(4, false);
            channelStates.set(5, false);
            channelStates.set(6, false);
            channelStates.set(7, false);
        }

        if (viewId == 4 && state == 1) {
            channelStates.set(0, false);
            channelStates.set(1, false);
            channelStates.set(3, false);
            channelStates.set(4, false);
            channelStates.set(5, false);
            channelStates.set(6, false);
            channelStates.set(7, false);
        } else if (viewId == 4 && state == 0) {
            channelStates.set(0, true);
            channelStates.set(1, true);
            channelStates.set(3, true);
            channelStates.set(4, true);
            channelStates.set(5, true);
            channelStates.set(6, true);
            channelStates.set(7, true);
        }
        if (viewId == 6 && state == 1) {
            channelStates.set(1, false);
            channelStates.set(2, false);
            channelStates.set(3, false);
            channelStates.set(4, false);
            channelStates.set(6, false);
            channelStates.set(7, false);
        } else if (viewId == 6 && state == 0) {
            channelStates.set(1, true);
            channelStates.set(2, true);
            channelStates.set(3, true);
            channelStates.set(4, true);
            channelStates.set(6, true);
            channelStates.set(7, true);
        }
    }

    /**
     * Guard used before mode-sensitive clicks. If sleep is on, it turns sleep off locally, sends
     * 252, shows a toast and returns true so the caller skips its own action; otherwise it changes
     * nothing and returns false.
     */
    private boolean exitSleepMode() {
        boolean isTrue = false;
        if (statusList.get(2).equals("1")) {//退出睡眠模式
            statusList.set(2, "0");
            sendCommand(252);
            sleepImage.setBackgroundResource(R.drawable.btn_pure_sleep_gray);
            sleepText.setTextColor(getResources().getColor(R.color.black_1));
            modeText.setText("用户模式");
            CommonUtils.showShortToast(activity, "退出睡眠模式");
            isTrue = true;
        }
        return isTrue;
    }

    /**
     * Same guard for intelligent mode: if it is on, this turns it off locally, sends 217, shows a
     * toast and returns true.
     */
    private boolean exitIntelligentMode() {
        boolean isTrue = false;
        if (statusList.get(3).equals("1")) {//退出智能模式
            statusList.set(3, "0");
            sendCommand(217);
            noopsycheImage.setBackgroundResource(R.drawable.btn_pure_intelligence_gray);
            noopsycheText.setTextColor(getResources().getColor(R.color.black_1));
            modeText.setText("用户模式");
            CommonUtils.showShortToast(activity, "退出智能模式");
            isTrue = true;
        }
        return isTrue;
    }

    /**
     * Called after each successful login. Any existing timer is cancelled first, so only one runs.
     * The new timer sends a 723 status request after one second and then every five seconds, and
     * replies come back through clientCallback.
     */
    public void startPolling() {
        //删除已有任务
        if (null != pollTimer) {
            pollTimer.purge();
            pollTimer.cancel();
            pollTimer = null;
        }
        pollTimer = new Timer();
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    sendCommand(723);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000, 5000);
    }

    /**
     * Builds a request from the command type, the login key and houseBean's device id, so
     * houseBean must be set. Each call sends on a new thread, so main-thread callers do not wait
     * on the send. Any exception from send, including a null clientService after unbinding, is
     * only printed.
     */
    public void sendCommand(int commandType) {
        TcpReqControlData req = new TcpReqControlData();
        req.setMsgType(commandType);
        req.setKey(sessionKey);
        req.setReceiverId(houseBean.getDeviceid());
        final String json = gson.toJson(req, TcpReqControlData.class);
        commandJson = json;
        LogUtils.logInfo("SendCommond:  " + commandType);
        // The thread sends a copy made when this method was called, not the commandJson field as
        // it is when the thread runs.
        new Thread() {
            public void run() {
                if (!StringUtil.isEmpty(json)) {
                    try {
                        clientService.send(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * 服务接口 数据接收
     */
    private ClientService.ResponseListener clientCallback = new ClientService.ResponseListener() {
        @Override
        public void onDataReceived(TcpRespControlData resp) {
            switch (resp.getMsgType()) {
                case 1://登录
                    if (null != resp.isSuccess() &&
                            resp.isSuccess()) {
                        // This value becomes the key for every later command.
                        sessionKey = resp.getObj().getValue();
                        LogUtils.logError("登录成功");
                        if (!connectPending) {
                            startPolling();
                        }
                    } else {
                        // A failed login, or one with no success flag, posts what 2, which shows a
                        // toast and dismisses the loading dialog.
                        uiHandler.sendEmptyMessage(2);
                        LogUtils.logError(resp.getMsg() + ",请重新登陆！");
                    }
                    break;
                case 723://全部状态
                    if (null != resp.isSuccess() &&
                            resp.isSuccess()) {
                        String allInfo = resp.getObj().getValue();
                        // The status arrives as one '#'-separated string. A reply with fewer than
                        // 13 fields is dropped without a refresh, because refreshUi reads up to
                        // index 12.
                        String[] infoArr = allInfo.split("#");
                        LogUtils.logInfo("=MSG_RESP_ALL_INFO=" + allInfo);
                        failCount = 0;
                        if (infoArr.length >= 13) {
                            List<String> newList = new ArrayList<String>();
                            for (String info : infoArr) {
                                newList.add(info);
                            }
                            // Replaces the whole list, so any local edits made by clicks since the
                            // last poll are overwritten at this refresh.
                            statusList = newList;
                            uiHandler.sendEmptyMessage(1);
                        }
                    } else {
                        // Only the second failure in a row posts what 3. The third and later
                        // failures stay silent until a success resets the count.
                        failCount++;
                        if (failCount == 2) {
                            uiHandler.sendEmptyMessage(3);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * On every bind, this gets the service, attaches clientCallback and, if there is a house
     * record, sets the credentials and connects, which produces a login reply and then polling.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.logInfo("=====onServiceConnected===");
            clientService = ((ClientService.LocalBinder) service).getService();
            clientService.setListener(clientCallback);
            // Without houseBean there are no credentials, so no connection is made.
            if (houseBean != null) {
                clientService.setCredentials(houseBean.getLoginname(), houseBean.getSecret());
                clientService.connect();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After this, sendCommand has no service to send through until the next bind connects.
            LogUtils.logInfo("=====onServiceDisconnected===");
            if (null != clientService) {
                clientService = null;
            }
        }
    };

    /**
     * Runs on the main thread. Every message dismisses the loading dialog, and only what 1 redraws
     * the controls.
     */
    class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    refreshUi();
                    if(loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    break;
                case 2:
                    CommonUtils.showShortToast(activity, "设备连接中断");
                    if(loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    break;
                case 3:
                    CommonUtils.showShortToast(activity, "设备未连接网络");
                    if(loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    break;
            }
        }
    }

    /**
     * 网络广播接收
     */
    class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A regained network rebinds only if it had been marked lost, so repeated connected
            // broadcasts do not bind again. A lost network unbinds, which also stops polling, and
            // blocks clicks through networkAvailable.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                connectivityManager = (ConnectivityManager)
                        getSystemService(Context.CONNECTIVITY_SERVICE);
                networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()) {
                    if (!networkAvailable) {
                        networkAvailable = true;
                        bindClientService();
                    }
                    LogUtils.logError("网络已连接");
                } else {
                    networkAvailable = false;
                    unbindClientService();
                    LogUtils.logError("网络已断开");
                    CommonUtils.showShortToast(activity, "网络未连接，请连接网络");
                }
            }

        }
    }

    @Override
    protected void onPause() {
        // Stops polling and unbinds while the page is hidden; onResume binds again, which
        // reconnects and logs in anew.
        super.onPause();
        unbindClientService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Together with the bind in initLayout, this gives a second bind on first start.
        bindClientService();
    }

    /**
     * Returns the list position and the power state as an int so the caller can update its entry.
     * With no position or no status yet, it finishes without setting a result. A local power
     * toggle is included, because onClick changes index 0 before the device confirms.
     */
    private void finishWithResult() {
        if (position >= 0 && statusList != null && statusList.size() > 0) {
            Intent i = new Intent();
            i.putExtra("position", position);
            i.putExtra("open", Integer.valueOf(statusList.get(0)));
            setResult(RESULT_OK, i);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isFinish = false;
        // Back is handled here so it also returns the result; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            isFinish = true;
        } else {
            isFinish = super.onKeyDown(keyCode, event);
        }
        return isFinish;
    }

    @Override
    protected void onDestroy() {
        // Unbinds and stops polling before unregistering the receiver. The loading dialog is
        // dismissed so its window does not outlive the activity.
        unbindClientService();
        if (null != networkReceiver) {
            unregisterReceiver(networkReceiver);
        }
        if(loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }

    private void bindClientService() {
        // Needs serviceIntent from initLayout. Each call starts a new bind and marks the service
        // as bound.
        if (null != serviceIntent) {
            bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            serviceBound = true;
        }
    }

    private void unbindClientService() {
        // Always cancels the poll timer. It unbinds and calls the service's onDestroy only when
        // marked bound, so an immediate second call does only the timer part.
        if (null != pollTimer) {
            pollTimer.purge();
            pollTimer.cancel();
            pollTimer = null;
        }
        if (null != serviceConnection &&
                serviceBound) {
            serviceBound = false;
            unbindService(serviceConnection);
            if (null != clientService) {
                clientService.onDestroy();
            }
        }
    }

    /**
     * Handles the single reading request. Code 10000 with data shows the first entry, any other
     * code shows a toast, a null response or body does nothing, and a transport failure shows a
     * toast.
     */
    private class OutdoorWeatherCallback extends AppResponseCallback<PureHouseDetailData> {
        @Override
        public void handleResponse(Call<PureHouseDetailData> call, Response<PureHouseDetailData> response) {
            if (response != null && response.body() != null) {
                PureHouseDetailData data = response.body();
                if(data != null) {
                    switch(data.getRtnCode()) {
                        case 10000:
                            if(data != null && data.getRtnData() != null && data.getRtnData().size() > 0) {
                                showSensorData(data.getRtnData().get(0));
                            }
                            break;
                        default:
                            CommonUtils.showShortToast(activity, "获取室外天气失败");
                            break;
                    }
                } else {
                    CommonUtils.showShortToast(activity, "获取室外天气失败");
                }
            }
        }

        @Override
        public void handleFailure(Call<PureHouseDetailData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "获取室外天气失败");
        }
    }
}

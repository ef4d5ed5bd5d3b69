/*
 * Loads a purifier's readings from a remote service and lets the user change its power, mode, fan
 * level, child lock and LED. initData reads the device record from the launching Intent and calls
 * fetchPmData, whose callback passes the body to showPmData. showPmData fills the indoor and
 * outdoor fields and then runs the five update*State methods to recolour the control buttons. A
 * click in onClick picks a new value from the last fetched pmData and calls one of the set*
 * methods; on a success reply its callback waits on a plain thread and then calls fetchPmData
 * again, so the screen shows the device's new state. The requesting flag is shared by all of these
 * steps: clicks set it, and failed replies or the end of showPmData clear it.
 */
package com.telvorix.educationinformation.activity.park;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.ActivityApi;
import com.telvorix.educationinformation.bean.data.PureHouseBean;
import com.telvorix.educationinformation.bean.park.PmData;
import com.telvorix.educationinformation.common.RetrofitClient;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows indoor and outdoor air readings of a purifier and sends control commands to it.
 */

public class PureHouseDetail2Activity extends BaseBussActivity implements android.view.View.OnClickListener {
    private ImageView backImage;
    /**
     * Only some of these images get click listeners in initListeners; the others are only used for
     * display, or not at all here.
     */
    private ImageView ambientImage, switchImage, noopsycheImage, lockImage,
            sleepImage, timingImage, disinfectImage, anionImage, windImage;
    private TextView classNameText, modeText, pmNumText, ambientText, temperatureText,
            humidityText, unlockText, switchText, noopsycheText, lockText, sleepText, timingText,
            disinfectText, anionText, windText, addressText, outdoorPmText, outdoorTemperatureText,
            outdoorHumidityText, outdoorAqiText;
    private LinearLayout scrollLayout, ambientLayout, pmLayout, temperatureLayout, outdoorLayout;
    private RelativeLayout pmRelativeLayout;
    private ScrollView scrollView;
    /**
     * Device record passed in by the launching Intent; fetchPmData and every set* method read its
     * device id as the "sn" parameter, so it must be set before any request is sent.
     */
    private PureHouseBean houseBean;
    /**
     * Set to true by updateSwitchState, updateChildLockState and updateLedState when their value
     * is 1; no code shown here sets it back to false.
     */
    private boolean deviceOn = true;
    /**
     * Last body shown by showPmData; onClick reads its inside values to decide which value to
     * send, so every click is ignored until the first fetch has returned.
     */
    private PmData pmData;
    /**
     * True while a command or its follow-up fetch is in progress; only the mode and fan-level
     * clicks check it, while the power, child-lock and LED clicks set it without checking it
     * first.
     */
    private boolean requesting = false;

    @Override
    public void initLayout() {
        super.initLayout();
        // The layout must be set before findViews runs, because every findViewById call there
        // looks up ids in this layout.
        setContentView(R.layout.sub_pure_house_info_2);
        // Turns off the base class's title bar, because this layout has its own back image (wired
        // in initListeners).
        setShowTitleBar(false);
        setAutoInitToast(false);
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
        unlockText = (TextView) findViewById(R.id.pure_house_detail_unlock);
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
    }

    @Override
    public void initData() {
        super.initData();
        // Without extras there is no device record to query, so the screen shows a toast and
        // closes instead of going on with a null houseBean.
        if (getIntent() == null || getIntent().getExtras() == null) {
            CommonUtils.showToast(activity, "设备连接中断");
            finish();
            return;
        }
        // The record is stored under the "purehouse" key as a Serializable; if extras exist but
        // hold no such entry, houseBean is null and the next line fails.
        houseBean = (PureHouseBean) getIntent().getExtras().getSerializable("purehouse");
        classNameText.setText(houseBean.getClassname());
        addressText.setText(houseBean.getAreaName());
        // Only the first load is started here; after that, data is loaded again only by the
        // command callbacks.
        fetchPmData();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The back image simply closes the screen; no request is cancelled, so callbacks that are
        // already queued can still arrive.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only these five images send commands; onClick switches on their view ids, so a new
        // control needs both a listener here and a case there.
        switchImage.setOnClickListener(this);
        noopsycheImage.setOnClickListener(this);
        lockImage.setOnClickListener(this);
        timingImage.setOnClickListener(this);
        disinfectImage.setOnClickListener(this);
    }

    /**
     * Asks the service for the device's indoor state together with outdoor weather for the
     * record's weather code; the reply is handled by PmDataCallback, which runs showPmData.
     */
    private void fetchPmData() {
        Map<String, Object> map = new HashMap<>();
        map.put("sn", houseBean.getDeviceid());
        map.put("city", houseBean.getWeathercode());
        // Each call builds a new API proxy from RetrofitClient for the same base URL; the set*
        // methods below do the same.
        RetrofitClient.getRetrofit("https://data.purifier.example")
                .create(ActivityApi.class)
                .getPmData(map)
                .enqueue(new PmDataCallback());
    }

    /**
     * Handles replies to fetchPmData, both the first load and the reloads started after a command.
     */
    private class PmDataCallback implements Callback<PmData> {
        @Override
        public void onResponse(Call<PmData> call, Response<PmData> response) {
            // An empty reply clears the flag but leaves the screen showing the last data.
            if (response == null || response.body() == null) {
                requesting = false;
                return;
            }
            PmData body = response.body();
            // On success the flag is cleared at the end of showPmData, not here.
            showPmData(body);
        }

        @Override
        public void onFailure(Call<PmData> call, Throwable t) {
            // A failed fetch leaves the old readings on screen and only clears the flag and shows
            // a retry toast.
            requesting = false;
            CommonUtils.showToast(activity, "获取数据失败，请重试");
        }
    }

    /**
     * Renders one reply. Inside values set the power status label, the PM2.5 number and the
     * air-quality leaf; outside values set the outdoor fields. Then the button states are
     * refreshed from the same object, which is kept in pmData for onClick.
     */
    private void showPmData(PmData result) {
        if (result == null) {
            return;
        }

        pmData = result;
        // If inside is missing or has no power value, the PM block keeps whatever it showed
        // before.
        if (pmData.getInside() != null && !StringUtil.isEmpty(pmData.getInside().getPower())) {
            // Power "0" and "-1" each hide the air-quality row and show "--"; they differ only in
            // the status label. Any other power value falls through to the PM2.5 branches.
            if (pmData.getInside().getPower().equals("0")) {
                pmNumText.setText("--");
                ambientLayout.setVisibility(View.GONE);
                unlockText.setText("关闭");
            } else if (pmData.getInside().getPower().equals("-1")) {
                requesting = false;
                pmNumText.setText("--");
                ambientLayout.setVisibility(View.GONE);
                unlockText.setText("离线");
            } else if (StringUtil.isEmpty(result.getInside().getPm2_5())) {
                pmNumText.setText("--");
                ambientLayout.setVisibility(View.GONE);
                unlockText.setText("开启");
            } else {
                // The PM2.5 string must be a whole number; Integer.valueOf throws
                // NumberFormatException for text such as "12.5".
                int pm = Integer.valueOf(result.getInside().getPm2_5());
                unlockText.setText("开启");
                pmNumText.setText(pm + "");
                ambientLayout.setVisibility(View.VISIBLE);
                // Four bands: up to 75, 76 to 125, 126 to 175, above 175. For example 80 fails the
                // first test, passes pm <= 125 and shows the second leaf.
                if (pm <= 75) {
                    ambientImage.setBackgroundResource(R.drawable.icon_pure_leaf1);
                    ambientText.setText("优");
                } else if (pm <= 125) {
                    ambientImage.setBackgroundResource(R.drawable.icon_pure_leaf2);
                    ambientText.setText("良");
                } else if (pm <= 175) {
                    ambientImage.setBackgroundResource(R.drawable.icon_pure_leaf3);
                    ambientText.setText("中");
                } else if (pm > 175) {
                    ambientImage.setBackgroundResource(R.drawable.icon_pure_leaf4);
                    ambientText.setText("差");
                }
            }
        }
        // Each field is reset to "--" first, so a value that is missing or not positive in this
        // reply does not leave an older reading on screen.
        outdoorPmText.setText("--");
        outdoorAqiText.setText("--");
        outdoorTemperatureText.setText("--");
        outdoorHumidityText.setText("--");
        temperatureText.setText("--");
        humidityText.setText("--");
        // A value is shown only when it parses to a number greater than 0, so a reading of 0 (for
        // example 0 degrees outdoors) still shows "--". Outside values are read without a null
        // check on getOutside().
        if (!StringUtil.isEmpty(result.getOutside().getPm2_5()) && Integer.valueOf(result.getOutside().getPm2_5()) > 0) {
            outdoorPmText.setText(result.getOutside().getPm2_5());
        }
        if (!StringUtil.isEmpty(result.getOutside().getAqi()) && Integer.valueOf(result.getOutside().getAqi()) > 0) {
            outdoorAqiText.setText(result.getOutside().getAqi());
        }
        if (!StringUtil.isEmpty(result.getOutside().getTemperature())&& Integer.valueOf(result.getOutside().getTemperature()) > 0) {
            outdoorTemperatureText.setText(result.getOutside().getTemperature());
        }
        if (!StringUtil.isEmpty(result.getOutside().getHumidity()) && Integer.valueOf(result.getOutside().getHumidity()) > 0) {
            outdoorHumidityText.setText(result.getOutside().getHumidity());
        }
        // Inside temperature and humidity use the same rule as the outdoor ones, with an extra
        // null check on getInside().
        if (result.getInside() != null && !StringUtil.isEmpty(result.getInside().getTemperature()) && Integer.valueOf(result.getInside().getTemperature()) > 0) {
            temperatureText.setText(result.getInside().getTemperature());
        }
        if (result.getInside() != null && !StringUtil.isEmpty(result.getInside().getHumidity()) && Integer.valueOf(result.getInside().getHumidity()) > 0) {
            humidityText.setText(result.getInside().getHumidity());
        }

        // The button states are refreshed only when inside data exists; otherwise the buttons keep
        // their previous look.
        if (pmData.getInside() != null) {
            updateSwitchState();
            updateModeState();
            updateWindState();
            updateChildLockState();
            updateLedState();
        }

        // Clears the flag for every reply that gets this far, so the mode and fan-level clicks
        // work again once the screen shows the new data.
        requesting = false;
    }

    /**
     * Green when power is "1"; gray for any other number and for an empty value. A non-numeric
     * value would throw in Integer.valueOf.
     */
    private void updateSwitchState() {
        if (!StringUtil.isEmpty(pmData.getInside().getPower())) {
            switch (Integer.valueOf(pmData.getInside().getPower())) {
                case 1:
                    switchImage.setBackgroundResource(R.drawable.btn_pure_switch_green);
                    switchText.setTextColor(getResources().getColor(R.color.green_1));
                    deviceOn = true;
                    break;
                default:
                    switchImage.setBackgroundResource(R.drawable.btn_pure_switch_gray);
                    switchText.setTextColor(getResources().getColor(R.color.black_1));
                    break;
            }
        } else {
            switchImage.setBackgroundResource(R.drawable.btn_pure_switch_gray);
            switchText.setTextColor(getResources().getColor(R.color.black_1));
        }
    }

    /**
     * Any non-empty mode counts as active: the button turns green and shows the mode name, and the
     * header shows the name with a suffix. An empty mode turns it gray and clears the header, but
     * leaves the button text as it was.
     */
    private void updateModeState() {
        if (!StringUtil.isEmpty(pmData.getInside().getMode())) {
            noopsycheImage.setBackgroundResource(R.drawable.btn_pure_intelligence_green);
            noopsycheText.setTextColor(getResources().getColor(R.color.green_1));
            noopsycheText.setText(pmData.getInside().getMode());
            modeText.setText(pmData.getInside().getMode() + "模式");
        } else {
            noopsycheImage.setBackgroundResource(R.drawable.btn_pure_intelligence_gray);
            noopsycheText.setTextColor(getResources().getColor(R.color.black_1));
            modeText.setText("");
        }
    }

    /**
     * Fan levels 1 to 5 show green with a matching numeral label; 0, other numbers and an empty
     * value show the gray plain label. The fan level is drawn on the lock image and text, the ids
     * that onClick treats as the fan-level control.
     */
    private void updateWindState() {
        if (!StringUtil.isEmpty(pmData.getInside().getLevel())) {
            switch (Integer.valueOf(pmData.getInside().getLevel())) {
                case 1:
                    lockImage.setBackgroundResource(R.drawable.btn_pure_wind_green);
                    lockText.setTextColor(getResources().getColor(R.color.green_1));
                    lockText.setText("风速Ⅰ");
                    break;
                case 2:
                    lockImage.setBackgroundResource(R.drawable.btn_pure_wind_green);
                    lockText.setTextColor(getResources().getColor(R.color.green_1));
                    lockText.setText("风速Ⅱ");
                    break;
                case 3:
                    lockImage.setBackgroundResource(R.drawable.btn_pure_wind_green);
                    lockText.setTextColor(getResources().getColor(R.color.green_1));
                    lockText.setText("风速Ⅲ");
                    break;
                case 4:
                    lockImage.setBackgroundResource(R.drawable.btn_pure_wind_green);
                    lockText.setTextColor(getResources().getColor(R.color.green_1));
                    lockText.setText("风速IV");
                    break;
                case 5:
                    lockImage.setBackgroundResource(R.drawable.btn_pure_wind_green);
                    lockText.setTextColor(getResources().getColor(R.color.green_1));
                    lockText.setText("风速V");
                    break;
                // Every number outside 1 to 5, including 0, ends up in this gray state.
                default:
                    lockImage.setBackgroundResource(R.drawable.btn_pure_wind_gray);
                    lockText.setTextColor(getResources().getColor(R.color.black_1));
                    lockText.setText("风速");
                    break;
            }
        } else {
            lockImage.setBackgroundResource(R.drawable.btn_pure_wind_gray);
            lockText.setTextColor(getResources().getColor(R.color.black_1));
            lockText.setText("风速");
        }
    }

    /**
     * The child-lock state is drawn on the timing image and text: green for "1", gray for anything
     * else or an empty value.
     */
    private void updateChildLockState() {
        if (!StringUtil.isEmpty(pmData.getInside().getChild_lock())) {
            switch (Integer.valueOf(pmData.getInside().getChild_lock())) {
                case 1:
                    timingImage.setBackgroundResource(R.drawable.btn_pure_lock_green);
                    timingText.setTextColor(getResources().getColor(R.color.green_1));
                    deviceOn = true;
                    break;
                default:
                    timingImage.setBackgroundResource(R.drawable.btn_pure_lock_gray);
                    timingText.setTextColor(getResources().getColor(R.color.black_1));
                    break;
            }
        } else {
            timingImage.setBackgroundResource(R.drawable.btn_pure_lock_gray);
            timingText.setTextColor(getResources().getColor(R.color.black_1));
        }
    }

    /**
     * The LED state is drawn on the disinfect image and text: green for "1", gray otherwise.
     */
    private void updateLedState() {
        if (!StringUtil.isEmpty(pmData.getInside().getLed())) {
            switch (Integer.valueOf(pmData.getInside().getLed())) {
                case 1:
                    disinfectImage.setBackgroundResource(R.drawable.led_green);
                    disinfectText.setTextColor(getResources().getColor(R.color.green_1));
                    deviceOn = true;
                    break;
                default:
                    disinfectImage.setBackgroundResource(R.drawable.led_grey);
                    disinfectText.setTextColor(getResources().getColor(R.color.black_1));
                    break;
            }
        } else {
            disinfectImage.setBackgroundResource(R.drawable.led_grey);
            disinfectText.setTextColor(getResources().getColor(R.color.black_1));
        }
    }

    /**
     * Each case checks that data has been loaded and uses CommonUtils.isFastClick to drop rapid
     * repeat taps, then derives the value to send from the current pmData.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pure_house_detail_switch_image:
                // Until a fetch has succeeded there is nothing to toggle, so the tap is ignored.
                if (pmData == null || pmData.getInside() == null) {
                    return;
                }
                if (CommonUtils.isFastClick()) {
                    return;
                }
                // A toggle: "1" sends 0, and anything else, including an empty or "-1" power
                // value, sends 1. For example, an offline device ("-1") gets a power-on command.
                if (StringUtil.isEmpty(pmData.getInside().getPower()) || !pmData.getInside().getPower().equals("1")) {
                    requesting = true;
                    setPower(1);
                } else {
                    requesting = true;
                    setPower(0);
                }
                break;
            case R.id.pure_house_detail_noopsyche_image:
                // Mode and fan level are the only controls blocked while another request is
                // pending, because their next value depends on fresh state.
                if (requesting) {
                    return;
                }
                if (pmData == null || pmData.getInside() == null) {
                    return;
                }
                // With no mode reported there is no value to start from, so the tap does nothing.
                if (StringUtil.isEmpty(pmData.getInside().getMode())) {
                    return;
                }
                if (CommonUtils.isFastClick()) {
                    return;
                }
                // Each of four known mode names maps to a fixed mode number; a name outside these
                // four sends nothing, and requesting stays unchanged.
                if (pmData.getInside().getMode().equals("内循环")) {
                    setMode(2);
                } else if (pmData.getInside().getMode().equals("外循环")) {
                    setMode(3);
                } else if (pmData.getInside().getMode().equals("智能")) {
                    setMode(4);
                } else if (pmData.getInside().getMode().equals("夜间")) {
                    setMode(1);
                }
                break;
            case R.id.pure_house_detail_lock_image:
                if (requesting) {
                    return;
                }
                if (pmData == null || pmData.getInside() == null) {
                    return;
                }
                if (StringUtil.isEmpty(pmData.getInside().getLevel())) {
                    return;
                }
                // The fan level can only be changed in the two circulation modes; in any other
                // mode, or with no mode, the tap is ignored before the fast-click check.
                if ("内循环".equals(pmData.getInside().getMode()) || "外循环".equals(pmData.getInside().getMode())) {
                    if (CommonUtils.isFastClick()) {
                        return;
                    }
                } else {
                    return;
                }
                // The level wraps around: "5" becomes 1, and any other value is increased by one,
                // so "3" sends 4. A level of "0" sends 1.
                if (pmData.getInside().getLevel().equals("5")) {
                    setLevel(1);
                } else {
                    setLevel(Integer.valueOf(pmData.getInside().getLevel()) + 1);
                }
                break;
            case R.id.pure_house_detail_timing_image:
                if (pmData == null || pmData.getInside() == null) {
                    return;
                }
                if (CommonUtils.isFastClick()) {
                    return;
                }
                // Same toggle rule as power: only a child-lock value of "1" sends 0.
                if (StringUtil.isEmpty(pmData.getInside().getChild_lock()) || !pmData.getInside().getChild_lock().equals("1")) {
                    requesting = true;
                    setChildLock(1);
                } else {
                    requesting = true;
                    setChildLock(0);
                }
                break;
            case R.id.pure_house_detail_disinfect_image:
                if (pmData == null || pmData.getInside() == null) {
                    return;
                }
                if (CommonUtils.isFastClick()) {
                    return;
                }
                // Same toggle rule for the LED: only "1" sends 0, and an empty or other value
                // sends 1.
                if (StringUtil.isEmpty(pmData.getInside().getLed()) || !pmData.getInside().getLed().equals("1")) {
                    requesting = true;
                    setLed(1);
                } else {
                    requesting = true;
                    setLed(0);
                }
                break;
        }
    }

    /**
     * Unlike the other set* methods this one does not set requesting itself; the power click sets
     * it before calling.
     */
    private void setPower(int value) {
        Map<String, Object> map = new HashMap<>();
        map.put("sn", houseBean.getDeviceid());
        map.put("power", value);
        RetrofitClient.getRetrofit("https://data.purifier.example")
                .create(ActivityApi.class)
                .setPmPower(map)
                .enqueue(new PowerCallback());
    }

    /**
     * Sends the mode number and marks a request as pending; ModeCallback handles the reply.
     */
    private void setMode(int value) {
        requesting = true;
        Map<String, Object> map = new HashMap<>();
        map.put("sn", houseBean.getDeviceid());
        map.put("mode", value);
        RetrofitClient.getRetrofit("https://data.purifier.example")
                .create(ActivityApi.class)
                .setPmMode(map)
                .enqueue(new ModeCallback(value));
    }

    /**
     * Sends the fan level chosen by onClick (1 to 5 with wrap-around); LevelCallback handles the
     * reply.
     */
    private void setLevel(int value) {
        requesting = true;
        Map<String, Object> map = new HashMap<>();
        map.put("sn", houseBean.getDeviceid());
        map.put("level", value);
        RetrofitClient.getRetrofit("https://data.purifier.example")
                .create(ActivityApi.class)
                .setPmLevel(map)
                .enqueue(new LevelCallback(value));
    }

    /**
     * Sends 1 or 0 as "childLock"; ChildLockCallback handles the reply.
     */
    private void setChildLock(int value) {
        requesting = true;
        Map<String, Object> map = new HashMap<>();
        map.put("sn", houseBean.getDeviceid());
        map.put("childLock", value);
        RetrofitClient.getRetrofit("https://data.purifier.example")
                .create(ActivityApi.class)
                .setPmChildLock(map)
                .enqueue(new ChildLockCallback(value));
    }

    /**
     * Sends 1 or 0 as "led"; LedCallback handles the reply.
     */
    private void setLed(int value) {
        requesting = true;
        Map<String, Object> map = new HashMap<>();
        map.put("sn", houseBean.getDeviceid());
        map.put("led", value);
        RetrofitClient.getRetrofit("https://data.purifier.example")
                .create(ActivityApi.class)
                .setPmLed(map)
                .enqueue(new LedCallback(value));
    }

    /**
     * Handles the reply to a power command: the reply body counts as success only when its success
     * field equals "success", and then a reload is scheduled.
     */
    private class PowerCallback implements Callback<PmData> {
        @Override
        public void onResponse(Call<PmData> call, Response<PmData> response) {
            if (response == null || response.body() == null) {
                requesting = false;
                return;
            }
            PmData body = response.body();
            // A missing or different success value counts as a refusal: the flag is cleared and a
            // retry toast is shown without any reload.
            if (body.getSuccess() == null || !body.getSuccess().equals("success")) {
                requesting = false;
                CommonUtils.showToast(activity, "操作失败，请重试!");
                return;
            }
            // The wait runs on a new thread so the main thread is not blocked; fetchPmData only
            // enqueues the request, and its reply comes back through PmDataCallback.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // Power waits 4000 ms before reloading, twice the 2000 ms used by the
                        // other commands, so the device has time to report its new state.
                        Thread.sleep(4000);
                        fetchPmData();
                    } catch (InterruptedException e) {
                        // If the wait is interrupted no reload happens, so the flag is cleared
                        // here to unblock the mode and fan-level clicks.
                        requesting = false;
                        e.printStackTrace();
                    }
                }
            }.start();
        }

        @Override
        public void onFailure(Call<PmData> call, Throwable t) {
            requesting = false;
            CommonUtils.showToast(activity, "操作失败，请重试!");
        }
    }

    /**
     * Same flow as PowerCallback with a 2000 ms wait before reloading; the value passed to the
     * constructor is stored here.
     */
    private class ModeCallback implements Callback<PmData> {
        private int value;

        public ModeCallback(int value) {
            this.value = value;
        }

        @Override
        public void onResponse(Call<PmData> call, Response<PmData> response) {
            if (response == null || response.body() == null) {
                requesting = false;
                return;
            }
            PmData body = response.body();
            if (body.getSuccess() == null || !body.getSuccess().equals("success")) {
                requesting = false;
                CommonUtils.showToast(activity, "操作失败，请重试!");
                return;
            }
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // The reload goes through the shared fetch path, so requesting stays true
                        // until showPmData has drawn the new state.
                        Thread.sleep(2000);
                        fetchPmData();
                    } catch (InterruptedException e) {
                        requesting = false;
                        e.printStackTrace();
                    }
                }
            }.start();
        }

        @Override
        public void onFailure(Call<PmData> call, Throwable t) {
            requesting = false;
            CommonUtils.showToast(activity, "操作失败，请重试");
        }
    }

    /**
     * Same success check, 2000 ms wait and reload as ModeCallback, for fan-level commands.
     */
    private class LevelCallback implements Callback<PmData> {
        private int value;

        public LevelCallback(int value) {
            this.value = value;
        }

        @Override
        public void onResponse(Call<PmData> call, Response<PmData> response) {
            if (response == null || response.body() == null) {
                requesting = false;
                return;
            }
            PmData body = response.body();
            if (body.getSuccess() == null || !body.getSuccess().equals("success")) {
                requesting = false;
                CommonUtils.showToast(activity, "操作失败，请重试!");
                return;
            }
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(2000);
                        fetchPmData();
                    } catch (InterruptedException e) {
                        requesting = false;
                        e.printStackTrace();
                    }
                }
            }.start();
        }

        @Override
        public void onFailure(Call<PmData> call, Throwable t) {
            requesting = false;
            CommonUtils.showToast(activity, "操作失败，请重试");
        }
    }

    /**
     * Same success check, 2000 ms wait and reload as ModeCallback, for child-lock commands.
     */
    private class ChildLockCallback implements Callback<PmData> {
        private int value;

        public ChildLockCallback(int value) {
            this.value = value;
        }

        @Override
        public void onResponse(Call<PmData> call, Response<PmData> response) {
            if (response == null || response.body() == null) {
                requesting = false;
                return;
            }
            PmData body = response.body();
            if (body.getSuccess() == null || !body.getSuccess().equals("success")) {
                requesting = false;
                CommonUtils.showToast(activity, "操作失败，请重试!");
                return;
            }
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(2000);
                        fetchPmData();
                    } catch (InterruptedException e) {
                        requesting = false;
                        e.printStackTrace();
                    }
                }
            }.start();
        }

        @Override
        public void onFailure(Call<PmData> call, Throwable t) {
            requesting = false;
            CommonUtils.showToast(activity, "操作失败，请重试");
        }
    }

    /**
     * Same success check, 2000 ms wait and reload as ModeCallback, for LED commands.
     */
    private class LedCallback implements Callback<PmData> {
        private int value;

        public LedCallback(int value) {
            this.value = value;
        }

        @Override
        public void onResponse(Call<PmData> call, Response<PmData> response) {
            if (response == null || response.body() == null) {
                requesting = false;
                return;
            }
            PmData body = response.body();
            if (body.getSuccess() == null || !body.getSuccess().equals("success")) {
                requesting = false;
                CommonUtils.showToast(activity, "操作失败，请重试!");
                return;
            }
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(2000);
                        fetchPmData();
                    } catch (InterruptedException e) {
                        requesting = false;
                        e.printStackTrace();
                    }
                }
            }.start();
        }

        @Override
        public void onFailure(Call<PmData> call, Throwable t) {
            requesting = false;
            CommonUtils.showToast(activity, "操作失败，请重试");
        }
    }

}

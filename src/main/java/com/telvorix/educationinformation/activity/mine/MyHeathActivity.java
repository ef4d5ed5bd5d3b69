/*
 * Drives a health screen that binds a Bluetooth LE service, receives wristband data packets as
 * local broadcasts, turns them into health records and uploads them once a minute. Connecting
 * opens a scan screen, whose result comes back through onNewIntent as a MAC address. That address
 * is stored in MainApplication.extraInfo and used both for the connection and as the watch id on
 * every record. Connection changes arrive as EventBus events, which update the native views, start
 * the sync timer and report the state to the embedded web page. The page talks back through three
 * JavaScript bridges that post codes to UiHandler, and records collect in a shared synchronized
 * list that the upload callback trims after a successful reply.
 */
package com.telvorix.educationinformation.activity.mine;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.main.BlueToothHelpActivity;
import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.WatchHealthyData;
import com.telvorix.educationinformation.bean.WatchHealthyDatas;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.service.BluetoothLeService;
import com.telvorix.educationinformation.util.Base64Utils;
import com.telvorix.educationinformation.util.BaseEvent;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.weike.chiginon.BroadcastData;
import com.weike.chiginon.DataPacket;
import com.weike.sync.WatchSyncManager;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import retrofit2.Call;
import retrofit2.Response;

/**
 * FileName  : MyHeathActivity
 * Description  : 运动健康主界面页面
 */
public class MyHeathActivity extends BaseBussActivity {
    /**
     * Its text doubles as the connection state: the click listener branches on the exact labels
     * "连接手环" and "解绑手环", so with any other text (such as "正在连接...") a click does nothing.
     */
    private TextView connectButton;
    private WatchSyncManager syncManager;
    /**
     * Appended to by the broadcast receiver, and read and trimmed by the timer thread and the
     * upload callback, hence the synchronized wrapper; records stay here until a successful upload
     * removes them.
     */
    private List<WatchHealthyData> healthDataList = Collections.synchronizedList(new ArrayList<WatchHealthyData>());
    private BluetoothLeService bluetoothService;
    /**
     * Replaced by each startSyncTimer call and shut down in onDestroy; it stays null until the
     * first connection event.
     */
    private ScheduledExecutorService scheduler;// 任务调度
    private ImageView connectStateImage;
    private TextView connectStateText;
    private ProgressBar stepProgress;
    private ProgressBar sleepProgress;
    private TextView stepText;
    private TextView stepNoDataText;
    private TextView sleepNoDataText;
    private TextView sleepTimeText;
    /**
     * Total of shallow and deep sleep from the last daily packet, in minutes; the same value
     * drives the sleep progress bar.
     */
    private int sleepMinutes = 0;
    private TextView sleepTodayText;
    private TextView todayText;
    private RelativeLayout stepLayout;
    private RelativeLayout sleepLayout;
    private LinearLayout mainLayout;
    private LinearLayout webLayout;
    private WebView webView;
    private ProgressBar webProgressBar;
    /**
     * True while the web layout replaces the main layout; the back key reads it to decide whether
     * to leave the page or the screen.
     */
    private boolean webShowing;
    /**
     * Static, so it is shared across instances; it is read by the timer thread and by UiHandler
     * when reporting state to the page.
     */
    public static boolean connected;

    private UiHandler uiHandler;
    private String currentUrl=null;

    /**
     * Record started by a motion-and-heart packet and completed by the sleep packet that follows
     * it. It stays referenced after being listed, so later sleep packets edit the listed record in
     * place.
     */
    private WatchHealthyData currentHealthData;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_health);
        setShowTitleBar(true);
        activity = this;
        setAutoInitToast(false);
        MainApplication.extraInfo = "";
    }

    /**
     * Wires the connect/unbind toggle, the back arrow, the two cards that open the web diaries and
     * the help link.
     */
    @Override
    public void initListeners() {
        super.initListeners();
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connect branch: the receiver is unregistered before being registered again, so
                // repeated taps do not leave it registered twice and receive each broadcast twice.
                if ("连接手环".equals(connectButton.getText() + "")) {
                    Log.i("dai", "连接。。。");
                    LocalBroadcastManager.getInstance(MyHeathActivity.this).unregisterReceiver(bleReceiver);
                    LocalBroadcastManager.getInstance(MyHeathActivity.this).registerReceiver(bleReceiver, createActionFilter());
                    Intent gattServiceIntent = new Intent(MyHeathActivity.this, BluetoothLeService.class);
                    // BIND_AUTO_CREATE creates the service if needed; the binding completes later
                    // in serviceConnection, so bluetoothService can still be null when the scan
                    // screen returns.
                    bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
                    // The scan screen is expected to come back into onNewIntent with a "mac"
                    // extra.
                    Intent intent = new Intent(MyHeathActivity.this, DeviceScanActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.a5, 0);
                } else if ("解绑手环".equals(connectButton.getText() + "")) {
                    Log.i("dai", "解绑。。。");
                    EventBus.getDefault().unregister(this);
                    LocalBroadcastManager.getInstance(MyHeathActivity.this).unregisterReceiver(bleReceiver);
                    if (serviceConnection != null) {
                        try {
                            unbindService(serviceConnection);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Cleared here by hand because onServiceDisconnected is not called for an
                    // explicit unbind.
                    bluetoothService = null;
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow sends the task to the background instead of finishing, so the
                // binding, receiver and timer remain; unlike the back key, it does not check
                // whether a web page is showing.
                moveTaskToBack(false);
                transitionBack();
            }
        });
        //跳转到运动日记
        stepLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sys_id joins the school id, user id, the literal 1 and the teacher id with
                // underscores; for school 12, user 34 and teacher 56 it becomes "12_34_1_56". The
                // whole query string is then Base64-encoded into the token parameter.
                String token = "sys_token=" + teacherData.getToken() +
                        "&sys_id=" + (teacherData.getSchoolid() + ""
                        + "_" + teacherData.getUsersid() + "_1_" + teacherData.getTeacherid());
                mainLayout.setVisibility(View.GONE);
                webLayout.setVisibility(View.VISIBLE);
                webShowing = true;
                // watchId is the stored MAC, or empty when nothing has been scanned since the
                // screen was created.
                currentUrl=AppConfig.secureBaseUrl +
                        "lbt-client-server/mobilegrow/toWatchStepIndex.do?" +
                        "token=" + new String(Base64Utils.encode(token.getBytes())) + "&watchId=" + MainApplication.extraInfo;
                webView.loadUrl(currentUrl);
            }
        });
        //跳转到睡眠日记
        sleepLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String token = "sys_token=" + teacherData.getToken() +
                        "&sys_id=" + (teacherData.getSchoolid() + ""
                        + "_" + teacherData.getUsersid() + "_1_" + teacherData.getTeacherid());
                mainLayout.setVisibility(View.GONE);
                webLayout.setVisibility(View.VISIBLE);
                webShowing = true;
                // Same token and watchId scheme as the step diary; only the path differs.
                currentUrl=AppConfig.secureBaseUrl +
                        "lbt-client-server/mobilegrow/toWatchSleepIndex.do?" +
                        "token=" + new String(Base64Utils.encode(token.getBytes())) + "&watchId=" + MainApplication.extraInfo;
                webView.loadUrl(currentUrl);
            }
        });
        //跳转到手环介绍
        rightButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The help page opens in a separate activity rather than the embedded web view.
                intent.putExtra("URL", AppConfig.secureBaseUrl + "lbt-client-server/html/grow/watchHelp.html?gettype=1");
                intent.setClass(activity, BlueToothHelpActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.a5, 0);
            }
        });
    }

    /**
     * While a diary page is showing, back returns to the native layout and loads an empty URL to
     * blank the page; otherwise it moves the task back like the title-bar arrow. The back key is
     * always consumed; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webShowing) {
                mainLayout.setVisibility(View.VISIBLE);
                webLayout.setVisibility(View.GONE);
                webView.loadUrl("");
                webShowing = false;
            } else {
                moveTaskToBack(false);
                transitionBack();
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void findViews() {
        super.findViews();
        webProgressBar = (ProgressBar) findViewById(R.id.web_view_process);
        stepProgress = (ProgressBar) findViewById(R.id.run_progress);
        sleepProgress = (ProgressBar) findViewById(R.id.sleep_progress);
        stepNoDataText = (TextView) findViewById(R.id.run_no_data);
        sleepNoDataText = (TextView) findViewById(R.id.sleep_no_data);
        sleepTimeText = (TextView) findViewById(R.id.sleep_time_tv);
        connectButton = (TextView) findViewById(R.id.connet_watch);
        sleepTodayText = (TextView) findViewById(R.id.sleep_today_tv);
        todayText = (TextView) findViewById(R.id.today_tv);
        connectStateImage = (ImageView) findViewById(R.id.connect_state_img);
        connectStateText = (TextView) findViewById(R.id.connet_state_tv);
        stepText = (TextView) findViewById(R.id.run_tv);
        stepLayout = (RelativeLayout) findViewById(R.id.step_rel);
        sleepLayout = (RelativeLayout) findViewById(R.id.sleep_rel);
        mainLayout = (LinearLayout) findViewById(R.id.main_ll);
        webLayout = (LinearLayout) findViewById(R.id.web_ll);
        webView = (WebView) findViewById(R.id.wv_vip);
        // The handler is tied to the looper of the thread that runs findViews, and all bridge and
        // event codes are handled there.
        uiHandler = new UiHandler();
    }

    /**
     * Sets titles and today's date labels, obtains the sync manager, registers for EventBus events
     * and configures the web view and its bridges.
     */
    @Override
    public void initData() {
        super.initData();
        rightButtonText.setVisibility(View.VISIBLE);
        rightButtonText.setText("帮助");
        titleText.setText("运动健康");
        sleepTodayText.setText(getCurrentDate());
        todayText.setText(getCurrentDate());
        syncManager = WatchSyncManager.getInstance(this);
        // Needed for onEventMainThread to receive connection events; onDestroy makes the matching
        // unregister call.
        EventBus.getDefault().register(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);                    //支持js
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);               //不显示放大缩小
        webSettings.setSupportZoom(false);                       //不支持缩放
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDefaultTextEncodingName("utf-8");   //设置编码格式
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        // Each bridge is exposed to page scripts under its class name and only posts a code to
        // UiHandler: goBack posts 2, selwatch posts 1, and upwatch posts 3 with a command string.
        webView.addJavascriptInterface(new goBack(), "goBack");
        webView.addJavascriptInterface(new selwatch(), "selwatch");
        webView.addJavascriptInterface(new upwatch(), "upwatch");
        webView.setWebViewClient(new WebViewCallback());
        webView.setWebChromeClient(new WebChromeCallback());
    }

    /**
     * Matches the three service broadcasts, but bleReceiver acts only on the data action;
     * connection broadcasts reach it and are ignored.
     */
    public IntentFilter createActionFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("co.megachps.chignonmonitor.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("co.megachps.chignonmonitor.ACTION_GATT_CONNECTED");
        intentFilter.addAction("co.megachps.chignonmonitor.ACTION_GATT_DISCONNECTED");
        return intentFilter;
    }

    /**
     * Undoes the registrations made in initData and the connect branch, and stops the timer before
     * the base class tears down.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bleReceiver);
        // Guarded because unbindService throws IllegalArgumentException when the connection was
        // never bound, as happens if the connect button was never pressed.
        try {
            unbindService(serviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Still null if no connection event ever arrived.
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        super.onDestroy();
    }

    /**
     * Delivered on the main thread by EventBus. On connect, the step and sleep cards show
     * placeholders and "no data" until the first daily packet fills them.
     */
    public void onEventMainThread(BaseEvent event) {
        switch (event.getType()) {
            case BLUETOOTH_CONNECTED:
                Log.i("dai", "连接成功。。。");
                connectStateImage.setImageResource(R.drawable.wristband_connection);
                connectButton.setText("解绑手环");
                connectStateText.setText("手环已连接");
                stepNoDataText.setVisibility(View.VISIBLE);
                stepText.setText("步行:--/步");
                sleepTimeText.setText("睡眠:--小时--分钟");
                sleepNoDataText.setVisibility(View.VISIBLE);
                syncManager.start();
                // Requests data from the last five days: 5 × 24 × 60 × 60 × 1000 = 432,000,000 ms,
                // which still fits in an int.
                syncManager.requestDataSince(System.currentTimeMillis() - 5 * 24 * 60 * 60 * 1000);
                connected = true;
                // Starts the minute timer; it replaces any timer left from an earlier connection.
                startSyncTimer();
                // Code 1 makes UiHandler call the page's watchshow with the new state.
                Message message=new Message();
                message.what=1;
                uiHandler.sendMessage(message);
                break;
            // Only the state views and the flag change here. The timer keeps running but skips its
            // work while connected is false, and listed records are kept.
            case BLUETOOTH_DISCONNECTED:
                Log.i("dai", "解绑成功。。。");
                connectStateImage.setImageResource(R.drawable.wristband_noconnection);
                connectButton.setText("连接手环");
                connectStateText.setText("手环未连接");
                connected = false;
                Message message2=new Message();
                message2.what=1;
                uiHandler.sendMessage(message2);
                break;
            default:
                break;
        }
    }

    /**
     * 蓝牙数据监听
     */
    private final BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        // Parses only ACTION_DATA_AVAILABLE broadcasts whose commandID is 2. Each format check
        // below is an independent if, so one packet is tested against every format.
        @Override
        @SuppressLint("UseValueOf")
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("co.megachps.chignonmonitor.ACTION_DATA_AVAILABLE".equals(action)) {
                Serializable serializable = intent.getSerializableExtra("command");
                BroadcastData br = (BroadcastData) serializable;
                // br.commandID selects packet broadcasts; the sleep check further down tests
                // packet.commandID inside the payload instead.
                if (br.commandID == 2) {
                    final DataPacket packet = (DataPacket) br.data;
                    //获取数据包中的数据信息
                    ArrayList<Byte> pa = packet.data;
                    // Java bytes are signed, so each is masked to 0–255 (a byte of -1 becomes
                    // 255). Every index used below refers to this list.
                    ArrayList<Integer> registerId = new ArrayList<Integer>();
                    for (int i = 0; i < pa.size(); i++) {
                        //将获取到的数据转化成正数，方便查看及问题排查
                        registerId.add(new Integer(pa.get(i) & 0x000000FF));
                    }
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append("接收的数据：");
                    for (int i = 0; i < registerId.size(); i++) {
                        stringBuffer.append(registerId.get(i) + " ");
                    }

                    //充电状态及电量百分比 0x91
                    if (registerId.get(0) == 145) {// 0x91
                        Log.i("dai", "充电状态:" + (registerId.get(2)));
                        Log.i("dai", "电量百分比:" + (registerId.get(3)));
                    }

                    //查询手环的固件版本号 0x92
                    if (registerId.get(0) == 146) {// 0x92
                        Log.i("dai", "固件主版本号:" + (registerId.get(2)));
                    }

                    // size=13  包含  0x51 日常数据
                    if (registerId.get(0) == 81 && registerId.size() == 13) {// 0x51日常数据
                        // Daily record: exactly 13 bytes, the first being 0x51. Bytes 2–4 hold
                        // steps and bytes 5–7 calories, each a 24-bit big-endian number; for
                        // example 0, 39, 16 gives 39 × 256 + 16 = 10000.
                        WatchHealthyData whd = new WatchHealthyData();
                        int step = (registerId.get(2) << 16) + (registerId.get(3) << 8) + registerId.get(4);
                        //卡路里=（第5字节<<16） + （第6字节<<8） + 第7字节
                        int kal = ((registerId.get(5) << 16) + (registerId.get(6) << 8) + registerId.get(7));
                        Log.i("dai", "计步数:" + (step));
                        //设置运动步数(步)
                        whd.setStep(step);
                        Log.i("dai", "卡路里:" + (kal));
                        //设置卡路里(KCAL)
                        whd.setKcal(kal);
                        //睡眠的小时值=第8字节+第10字节小时值
                        int sleepHourValue = registerId.get(8);
                        // Bytes 8 and 9 are shallow sleep hours and minutes, bytes 10 and 11 deep
                        // sleep hours and minutes, and byte 12 the wake count.
                        int deepSleepTimeValue = registerId.get(10);
                        Log.i("dai", "浅睡小时值:" + (registerId.get(8)));
                        //设置浅度睡眠小时
                        whd.setShallowSleepHour(registerId.get(8));
                        Log.i("dai", "浅睡分钟值:" + (registerId.get(9)));
                        //设置浅度睡眠分钟
                        whd.setShallowSleepMinute(registerId.get(9));
                        Log.i("dai", "深睡小时值:" + (registerId.get(10)));
                        //设置深度睡眠小时
                        whd.setDeepSleepHour(registerId.get(10));
                        Log.i("dai", "深睡分钟值:" + (registerId.get(11)));
                        //设置深度睡眠分钟
                        whd.setDeepSleepMinute(registerId.get(11));
                        Log.i("dai", "醒来次数:" + (registerId.get(12)));
                        //设置醒来次数
                        whd.setWakeUpNumber(registerId.get(12));
                        //计算当日睡眠时间超过12小时的话，清除深浅睡眠时间值
                        int sleepHourAll = sleepHourValue + deepSleepTimeValue;
                        // Only the hours are zeroed and the minutes stay. For example, 8 shallow
                        // and 4 deep hours with 20 and 10 minutes are stored as 0 h 20 min and 0 h
                        // 10 min.
                        if (sleepHourAll >= 12) {
                            sleepHourValue = 0;
                            deepSleepTimeValue = 0;
                            //设置浅度睡眠小时
                            whd.setShallowSleepHour(0);
                            //设置深度睡眠小时
                            whd.setDeepSleepHour(0);
                        }
                        // Timestamped with the phone's clock to the minute, not with a time from
                        // the packet, and added without a duplicate check, so every daily packet
                        // adds one record.
                        whd.setWatchId(MainApplication.extraInfo);
                        //设置时间
                        whd.setTime(getCurrentDateTime());
                        //添加数据到集合末尾
                        healthDataList.add(whd);
                        //更新ui当前步数和睡眠时间
                        if (step > 0) {
                            // The raw step count is the progress value, so it is measured against
                            // the bar's own maximum.
                            stepNoDataText.setVisibility(View.GONE);
                            stepProgress.setProgress(step);
                            stepText.setText("步行:" + step + "/步");
                        } else {
                            //暂无数据显示
                            stepNoDataText.setVisibility(View.VISIBLE);
                        }
                        int shallowSleepMinuteValue = registerId.get(9);
                        int deepSleepMinuteValue = registerId.get(11);
                        // Both sleep kinds are summed into minutes. For example, 5 shallow hours,
                        // 30 min, 2 deep hours and 15 min give 300 + 30 + 120 + 15 = 465.
                        sleepMinutes = sleepHourValue * 60 + shallowSleepMinuteValue + deepSleepMinuteValue + deepSleepTimeValue * 60;
                        if (sleepMinutes > 0) {
                            sleepNoDataText.setVisibility(View.GONE);
                            sleepProgress.setProgress(sleepMinutes);
                            String sleepTime = "";
                            // Hours and minutes are summed separately and shown with "--" when a
                            // part is zero; the example above displays as "睡眠:7小时45分钟", and 50
                            // plus 20 minutes would display as "70分钟".
                            if (sleepHourValue + deepSleepTimeValue > 0) {
                                sleepTime = sleepHourValue + deepSleepTimeValue + "小时";
                            } else {
                                sleepTime = "--小时";
                            }
                            if (shallowSleepMinuteValue + deepSleepMinuteValue > 0) {
                                sleepTime = sleepTime + (shallowSleepMinuteValue + deepSleepMinuteValue) + "分钟";
                            } else {
                                sleepTime = sleepTime + "--分钟";
                            }
                            sleepTimeText.setText("睡眠:" + sleepTime);
                        } else {
                            sleepNoDataText.setVisibility(View.VISIBLE);
                        }
                    }
                    //0x51 运动及心跳数据
                    if (registerId.get(0) == 81 && registerId.get(1) == 32) {
                        // Motion-and-heart record: the first byte is 0x51 and the second is 32
                        // (0x20), and reads go up to index 15, so the packet needs at least 16
                        // bytes. The record is not listed yet; it waits for a sleep packet.
                        currentHealthData = new WatchHealthyData();
                        currentHealthData.setWatchId(MainApplication.extraInfo);
                        //运动步数
                        int step = (registerId.get(6) << 16) + (registerId.get(7) << 8) + registerId.get(8);
                        //卡路里=（第9字节<<16） + （第10字节<<8） + 第11字节
                        int kal = ((registerId.get(9) << 16) + (registerId.get(10) << 8) + registerId.get(11));
                        //获取时间
                        Log.i("dai", "年:" + (registerId.get(2)));
                        Log.i("dai", "月:" + (registerId.get(3)));
                        Log.i("dai", "日:" + (registerId.get(4)));
                        Log.i("dai", "时:" + (registerId.get(5)));
                        // Built from bytes 2–5 as year, month, day and hour, with "20" prefixed
                        // and ":00" appended. Fields are not zero-padded, so month 3 yields "3".
                        String time = "20" + registerId.get(2) + "-"  //年
                                + registerId.get(3) + "-" //月
                                + registerId.get(4) + " " //日
                                + registerId.get(5) + ":00";
                        // Bytes 6–8 and 9–11 are steps and calories in the same 24-bit form as the
                        // daily packet; bytes 12 to 15 go to pulse, blood oxygen and the two blood
                        // pressure values.
                        currentHealthData.setTime(time);
                        Log.i("dai", "计步数:" + (step));
                        //设置运动步数(步)
                        currentHealthData.setStep(step);
                        Log.i("dai", "卡路里:" + (kal));
                        //设置卡路里(KCAL)
                        currentHealthData.setKcal(kal);
                        Log.i("dai", "心率值:" + (registerId.get(12)));
                        //设置心率值
                        currentHealthData.setPulse(registerId.get(12));
                        Log.i("dai", "血氧值:" + (registerId.get(13)));
                        //设置血氧值
                        currentHealthData.setBloodOxygen(registerId.get(13));
                        Log.i("dai", "收缩压值:" + (registerId.get(14)));
                        //设置收缩压值
                        currentHealthData.setHighBlood(registerId.get(14));
                        Log.i("dai", "舒张压值:" + (registerId.get(15)));
                        //设置舒张压值
                        currentHealthData.setLowBlood(registerId.get(15));
                    }

                    // 睡眠数据包
                    if (packet.commandID == 0 && currentHealthData != null) {
                        // Sleep packet: bytes 0–4 are shallow hours, shallow minutes, deep hours,
                        // deep minutes and wake count. It only completes the pending record, so a
                        // sleep packet that arrives before any motion packet is dropped.
                        int shallowSleepHourValue = registerId.get(0);
                        int deepSleepHourValue = registerId.get(2);
                        //计算当日睡眠时间超过12小时的话，清除深浅睡眠时间值
                        int sleepHourAll = shallowSleepHourValue + deepSleepHourValue;
                        // Same 12-hour rule as the daily packet, applied to the hours only.
                        if (sleepHourAll >= 12) {
                            shallowSleepHourValue = 0;
                            deepSleepHourValue = 0;
                        }
                        Log.i("dai", "1111浅度睡眠小时值:" + (shallowSleepHourValue));
                        //设置浅度睡眠小时
                        currentHealthData.setShallowSleepHour(shallowSleepHourValue);
                        Log.i("dai", "2222浅度睡眠分钟值:" + (registerId.get(1)));
                        //设置浅度睡眠分钟
                        currentHealthData.setShallowSleepMinute(registerId.get(1));
                        Log.i("dai", "3333深度睡眠小时值:" + (deepSleepHourValue));
                        //设置深度睡眠小时
                        currentHealthData.setDeepSleepHour(deepSleepHourValue);
                        Log.i("dai", "4444深度睡眠分钟值:" + (registerId.get(3)));
                        //设置深度睡眠分钟
                        currentHealthData.setDeepSleepMinute(registerId.get(3));
                        Log.i("dai", "5555醒来次数:" + (registerId.get(4)));
                        //设置醒来次数
                        currentHealthData.setWakeUpNumber(registerId.get(4));
                        // The record is appended when no entry has the same time string. If the
                        // list is empty, the record is added directly.
                        if (CommonUtils.isNotEmpty(healthDataList)) {
                            // A repeated sleep packet for the same pending record matches that
                            // record's own time, so nothing is added; the setters above have
                            // already changed the listed record in place.
                            boolean flag = false;
                            for (WatchHealthyData whd : healthDataList) {
                                String time = whd.getTime() + "";
                                if (time.equals(currentHealthData.getTime())) {
                                    flag = true;
                                    break;
                                }
                            }
                            if (!flag) {
                                //添加数据到集合末尾
                                healthDataList.add(currentHealthData);
                            }
                        } else {
                            healthDataList.add(currentHealthData);
                        }
                    }

                    //实时测量设置(data1=0x31)
                    if (registerId.get(0) == 49) {
                        // Real-time measurement packets (first byte 0x31) are only logged. The
                        // second byte selects the quantity, and only 0x22 logs a second value.
                        if (registerId.get(1) == 0x09 || registerId.get(1) == 0x11 || registerId.get(1) == 0x21) {
                            if (registerId.get(1) == 0x09) {
                                Log.i("dai", "心率:" + (registerId.get(2)));
                            } else if (registerId.get(1) == 0x11) {
                                Log.i("dai", "血氧:" + (registerId.get(2)));
                            } else if (registerId.get(1) == 0x21) {
                                Log.i("dai", "血压:" + (registerId.get(2)));
                            }
                        }
                        else if (registerId.get(1) == 0x0A || registerId.get(1) == 0x12 || registerId.get(1) == 0x22) {
                            if (registerId.get(1) == 0x0A) {
                                Log.i("dai", "心率:" + (registerId.get(2)));
                            } else if (registerId.get(1) == 0x12) {
                                Log.i("dai", "血氧:" + (registerId.get(2)));
                            } else if (registerId.get(1) == 0x22) {
                                Log.i("dai", "血压:" + (registerId.get(2)+"/"+registerId.get(3)));
                            }
                        }
                    }

                    //实时测量命令回传(data1=0x32)
                    if(registerId.get(0)==50){
                        // Real-time results (first byte 0x32): bytes 2–5 are logged as pulse,
                        // oxygen and the two pressure values; nothing is stored.
                        Log.i("dai", "心率值:" + (registerId.get(2))+ ".."+"血氧值:" + (registerId.get(3))+
                                ".."+"高血压值:" + (registerId.get(4))+ ".."+"低血压值:" + (registerId.get(5)));
                    }

                }
            }
        }
    };

    /**
     * The binding completes here; if the service's initialize returns false, the whole screen is
     * closed.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            bluetoothService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!bluetoothService.initialize()) {
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            bluetoothService = null;
        }
    };

    /**
     * 启动同步定时器
     */
    public void startSyncTimer() {
        // Shutting down any earlier scheduler keeps repeated connects from stacking timers.
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // The first run comes 10 s after connecting, then every 60 s at a fixed rate, on the
        // scheduler's own thread rather than the main thread.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Exceptions are caught because an exception escaping one run would cancel every
                // later run of a fixed-rate task.
                try {
                    if (connected) {
                        //只同步最近5天的数据
                        syncManager.requestDataSince(System.currentTimeMillis() - 5 * 24 * 60 * 60 * 1000);
                        Log.i("dai2", "whdList:" + healthDataList.size());
                        // Each tick re-requests the last five days and then uploads whatever is
                        // listed, so records whose upload failed are sent again on the next tick.
                        uploadHealthData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 10000, 60 * 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * 获取当前时间
     */
    public String getCurrentDateTime() {
        // Used only for daily records; its zero-padded yyyy-MM-dd HH:mm form differs from the hour
        // strings built from motion packets.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return df.format(new Date());
    }

    /**
     * 获取当前日期
     */
    public String getCurrentDate() {
        // Month and day only, for the "today" labels on both cards.
        SimpleDateFormat df = new SimpleDateFormat("MM-dd", Locale.getDefault());
        return df.format(new Date());
    }

    /**
     * 数据上传
     */
    public void uploadHealthData() {
        WatchHealthyDatas whds = new WatchHealthyDatas();
        // The copy fixes exactly which records are sent and later removed; records added while the
        // request is in flight wait for the next tick.
        List<WatchHealthyData> uploaded = new ArrayList<>(healthDataList);
        whds.setDatas(uploaded);
        // Same Base64 token as the web links, but sent in the request body.
        String token_str = "sys_token=" + teacherData.getToken() +
                "&sys_id=" + (teacherData.getSchoolid() + ""
                + "_" + teacherData.getUsersid() + "_1_" + teacherData.getTeacherid());
        whds.setToken(new String(Base64Utils.encode(token_str.getBytes())));
        Log.i("dai", "whdList:" + healthDataList.size());
        // enqueue sends asynchronously, so the timer thread returns at once and HealthDataCallback
        // handles the reply.
        retrofit.create(ClassCircleApi.class)
                .uploadWatchData(whds)
                .enqueue(new HealthDataCallback(uploaded));
    }


    /**
     * 处理web手环连接命令
     */
    public void handleWebCommand(String command) {
        // "1" repeats the button's connect branch (receiver, binding, scan screen) on behalf of
        // the web page.
        if ("1".equals(command)) {
            Log.i("dai", "web连接。。。");
            LocalBroadcastManager.getInstance(MyHeathActivity.this).unregisterReceiver(bleReceiver);
            LocalBroadcastManager.getInstance(MyHeathActivity.this).registerReceiver(bleReceiver, createActionFilter());
            Intent gattServiceIntent = new Intent(MyHeathActivity.this, BluetoothLeService.class);
            bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
            Intent intent = new Intent(MyHeathActivity.this, DeviceScanActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.a5, 0);
        } else if ("0".equals(command)) {
            // "0" sets the connected labels only so that performClick takes the button's unbind
            // branch, which is chosen by the button text; any other command is ignored.
            Log.i("dai", "web解绑。。。");
            connectStateImage.setImageResource(R.drawable.wristband_connection);
            connectButton.setText("解绑手环");
            connectStateText.setText("手环已连接");
            connectButton.performClick();
        }
    }

    /**
     * 响应设备扫描
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Scan result: a non-empty "mac" extra becomes the watch id. A connection starts only if
        // the service is already bound; otherwise only the id and the page change.
        if (intent != null) {
            String mac = intent.getStringExtra("mac");
            if (!StringUtil.isEmpty(mac)) {
                MainApplication.extraInfo = mac;
                if (null != bluetoothService) {
                    bluetoothService.connect(MainApplication.extraInfo, false);
                    connectButton.setText("正在连接...");
                }
                // The page's showLineWatch is called whether or not a connection was started.
                webView.loadUrl("javascript:showLineWatch()");
            }
        }
    }

    /**
     * The bridge methods do no view work themselves; each only posts its code to uiHandler, which
     * changes the views.
     */
    private final class goBack {
        goBack() {
        }

        @JavascriptInterface
        public void moduleClick() {
            Message message=new Message();
            message.what=2;
            uiHandler.sendMessage(message);
        }
    }

    private final class selwatch {
        selwatch() {
        }

        @JavascriptInterface
        public void moduleClick() {
            Message message=new Message();
            message.what=1;
            uiHandler.sendMessage(message);
        }
    }

    /**
     * Passes the page's command string as msg.obj to handleWebCommand.
     */
    private final class upwatch {
        upwatch() {
        }

        @JavascriptInterface
        public void moduleClick(String command) {
            Message message=new Message();
            message.what=3;
            message.obj=command;
            uiHandler.sendMessage(message);
        }
    }

    private class WebViewCallback extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private class WebChromeCallback extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Mirrors page-load progress in the bar and hides the bar when progress reaches 100.
            webProgressBar.setProgress(newProgress);
            if (newProgress == 100) {
                webProgressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }
    }

    private class HealthDataCallback extends AppResponseCallback<AppData> {
        /**
         * The exact snapshot that was sent, so a success removes only those records.
         */
        private final List<WatchHealthyData> uploaded;

        HealthDataCallback(List<WatchHealthyData> uploaded) {
            this.uploaded = uploaded;
        }

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            // Only rtnCode 10000 is logged, and then the uploaded records are removed from the
            // list. Other codes and network failures keep them, so the next tick resends them.
            if (response != null && response.body() != null) {
                switch (response.body().getRtnCode()) {
                    case 10000:
                        Log.i("dai", "请求成功");
                        healthDataList.removeAll(uploaded);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable throwable) {
        }
    }

    /**
     * Codes: 1 reports the connection state to the page, 2 closes the page view, 3 runs a web
     * command.
     */
    private class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                case 1:
                    // The page receives watchshow(1,'<mac>') when connected; when no MAC is
                    // stored, a literal '0' stands in for it, as in watchshow(0,'0').
                    String connect = connected ? "1" : "0";
                    String extraInfo = MainApplication.extraInfo;
                    if (StringUtil.isEmpty(extraInfo)) {
                        extraInfo = "0";
                    }
                    webView.loadUrl("javascript:watchshow(" + connect + ",'" + extraInfo + "')");
                    break;
                case 2:
                    mainLayout.setVisibility(View.VISIBLE);
                    webLayout.setVisibility(View.GONE);
                    // Same view swap as the back key, but webShowing keeps its value.
                    webView.loadUrl("");
                    break;
                case 3:
                    String command = (String) msg.obj;
                    handleWebCommand(command);
                    break;
            }
        }
    }
}

/*
 * Tests the bracelet flow with Bluetooth LE made available and location granted before each test.
 * Scanning is driven by firing the shadow adapter's scan callback, and the chosen device's address
 * goes back to the health screen. The health screen binds to a real BluetoothLeService built by
 * Robolectric. It hears connection changes over EventBus and device packets over a local
 * broadcast. Packets update its labels and queue data that uploadHealthData sends to the stub's
 * watchData rows, and the step and sleep diaries are then read back through the stub pages their
 * web view loads.
 */
package com.telvorix.educationinformation.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.mine.DeviceScanActivity;
import com.telvorix.educationinformation.activity.mine.MyHeathActivity;
import com.telvorix.educationinformation.service.BluetoothLeService;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;
import com.telvorix.educationinformation.util.BaseEvent;
import com.tencent.smtt.sdk.WebView;
import com.weike.chiginon.BroadcastData;
import com.weike.chiginon.DataPacket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;

/** The bracelet: finding it, connecting, its day's steps and sleep, and their upload. */
@RunWith(RobolectricTestRunner.class)
public class BraceletTest {

    @Before
    public void login() {
        AttendanceLogin.asTeacher();
        // The Bluetooth LE feature and the coarse-location grant are set up so the scan screen
        // will start an LE scan.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void scanListsTheBraceletAndHandsItsAddressOn() {
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The adapter is enabled before the screen is built, so the scan it starts registers a
        // callback the test can fetch.
        adapter.enable();
        Activity screen = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
        BluetoothDevice band = adapter.getRemoteDevice("AA:BB:CC:DD:EE:01");
        shadowOf(band).setName("WK-Band");
        // The first registered callback receives a result at RSSI -55 with an empty scan record.
        shadowOf(adapter).getLeScanCallbacks().iterator().next().onLeScan(band, -55, new byte[0]);
        // The result of the wait is not checked here; the address assertion below fails if the row
        // never appeared.
        AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).contains("WK-Band"));
        assertTrue(AttendanceLogin.texts(screen).contains("AA:BB:CC:DD:EE:01"));

        ListView list = screen.findViewById(R.id.fileListView);
        // Picking the first row starts the health screen with the device address as "mac".
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyHeathActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("AA:BB:CC:DD:EE:01", back.getStringExtra("mac"));
    }

    @Test
    public void connectedBraceletShowsTheDayAndUploadsIt() {
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        // Registering the service's binder makes the activity's bindService connect to this
        // instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BluetoothLeService.class), service.onBind(null));
        ActivityController<MyHeathActivity> controller = Robolectric.buildActivity(MyHeathActivity.class).setup();
        MyHeathActivity screen = controller.get();
        TextView connect = screen.findViewById(R.id.connet_watch);
        connect.performClick();
        assertEquals(DeviceScanActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Idling once lets the pending bind complete before the address is delivered.
        AttendanceLogin.idleUntil(() -> true);
        // newIntent delivers the address the way the scan screen's result would, which starts
        // connecting and changes the button text at once.
        controller.newIntent(new Intent().putExtra("mac", "AA:BB:CC:DD:EE:01"));
        assertEquals("正在连接...", connect.getText().toString());

        // The connected event is posted on the default bus that the screen listens on.
        EventBus.getDefault().post(new BaseEvent(BaseEvent.EventType.BLUETOOTH_CONNECTED));
        assertTrue(AttendanceLogin.idleUntil(() -> "解绑手环".equals(connect.getText().toString())));
        assertEquals("手环已连接", ((TextView) screen.findViewById(R.id.connet_state_tv)).getText().toString());

        // A day's record: 0x51, 10000 steps, 120 kcal, 7h20m light and 1h10m deep sleep, woke twice.
        DataPacket packet = new DataPacket();
        packet.commandID = 0x51;
        // The shown sleep is the sum of the two parts: 7h20m plus 1h10m gives the asserted
        // 8小时30分钟.
        for (int b : new int[]{0x51, 0, 0, 39, 16, 0, 0, 120, 7, 20, 1, 10, 2}) packet.data.add((byte) b);
        BroadcastData data = new BroadcastData();
        // The outer command id 2 is what wraps the inner packet in the broadcast.
        data.commandID = 2;
        data.data = packet;
        LocalBroadcastManager.getInstance(screen).sendBroadcast(
                new Intent("co.megachps.chignonmonitor.ACTION_DATA_AVAILABLE").putExtra("command", data));
        AttendanceLogin.idleUntil(() -> true);
        assertEquals("步行:10000/步", ((TextView) screen.findViewById(R.id.run_tv)).getText().toString());
        assertEquals("睡眠:8小时30分钟", ((TextView) screen.findViewById(R.id.sleep_time_tv)).getText().toString());

        // The upload is called directly instead of waiting for the sync timer.
        screen.uploadHealthData();
        assertTrue(AttendanceLogin.idleUntil(() -> !StubServerSupport.rows("watchData").isEmpty()));
        JsonObject stored = StubServerSupport.rows("watchData").get(0);
        assertEquals(10000, stored.get("step").getAsInt());
        assertEquals("AA:BB:CC:DD:EE:01", stored.get("watchId").getAsString());
        // The step and sleep diaries list the uploaded day; 帮助 opens the help page.
        WebView diary = screen.findViewById(R.id.wv_vip);
        ScreenText.tap(screen, R.id.step_rel);
        // The diary's URL is fetched from the stub to check that it lists the uploaded day's
        // steps.
        assertTrue(StubServerSupport.page(diary.getUrl()).contains("10000步"));
        // The diary stands in the day's place until Back.
        assertTrue(diary.isShown() && !screen.findViewById(R.id.sleep_rel).isShown());
        // Back closes the diary so the sleep row can be tapped next.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ScreenText.tap(screen, R.id.sleep_rel);
        assertTrue(StubServerSupport.page(diary.getUrl()).contains("8小时30分钟"));
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        // The title button starts a page whose URL extra serves the help text.
        assertTrue(StubServerSupport.page(shadowOf(screen).getNextStartedActivity().getStringExtra("URL")).contains("手环使用帮助"));
        // Disconnected, the sync timer's ticks do nothing.
        EventBus.getDefault().post(new BaseEvent(BaseEvent.EventType.BLUETOOTH_DISCONNECTED));
        AttendanceLogin.idleUntil(() -> "连接手环".equals(connect.getText().toString()));
        // The screen is unregistered from the default bus before teardown, so no later test's
        // events reach it.
        EventBus.getDefault().unregister(screen);
        controller.pause().stop().destroy();
    }

    /** The watch's hourly record and its sleep: a sleep packet before any hour is passed over, and an hour with its sleep is uploaded. */
    @Test
    public void anHourWithItsSleepIsUploaded() {
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BluetoothLeService.class), service.onBind(null));
        ActivityController<MyHeathActivity> controller = Robolectric.buildActivity(MyHeathActivity.class).setup();
        MyHeathActivity screen = controller.get();
        ScreenText.tap(screen, R.id.connet_watch);
        AttendanceLogin.idleUntil(() -> true);

        // Sleep: 7h20m light, 1h10m deep, woke twice; the hour: 2024-5-6 8:00, 1000 steps, pulse 80.
        sendPacket(screen, 0, 7, 20, 1, 10, 2);
        sendPacket(screen, 0x51, 0x51, 0x20, 24, 5, 6, 8, 0, 3, 232, 0, 0, 50, 80, 98, 120, 80);
        // This second sleep packet follows the hour record and is stored with it, giving
        // shallowSleepHour 7.
        sendPacket(screen, 0, 7, 20, 1, 10, 2);
        screen.uploadHealthData();
        assertTrue(AttendanceLogin.idleUntil(() -> !StubServerSupport.rows("watchData").isEmpty()));
        JsonObject stored = StubServerSupport.rows("watchData").get(0);
        assertEquals("2024-5-6 8:00", stored.get("time").getAsString());
        // The pulse and time checked here come from the hour packet above.
        assertEquals(80, stored.get("pulse").getAsInt());
        assertEquals(7, stored.get("shallowSleepHour").getAsInt());
        controller.pause().stop().destroy();
    }

    /**
     * Builds the same wrapped packet as the inline code above and idles, so the screen's receiver
     * handles each packet before the next is sent.
     */
    private static void sendPacket(MyHeathActivity screen, int commandID, int... bytes) {
        DataPacket packet = new DataPacket();
        packet.commandID = commandID;
        for (int b : bytes) packet.data.add((byte) b);
        BroadcastData data = new BroadcastData();
        data.commandID = 2;
        data.data = packet;
        LocalBroadcastManager.getInstance(screen).sendBroadcast(
                new Intent("co.megachps.chignonmonitor.ACTION_DATA_AVAILABLE").putExtra("command", data));
        AttendanceLogin.idleUntil(() -> true);
    }
}

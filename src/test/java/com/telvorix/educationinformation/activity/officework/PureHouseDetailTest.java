/*
 * Tests the purifier detail screens. Each detail is opened with the intent that tapping a row of
 * PureHouseActivity's device list starts. Before each test, the stub server is reset, a teacher
 * logs in, and ClientService's binder is registered so the screen's bindService call gets it. The
 * tests check the readings the server returns, the messages shown when the device's control server
 * or the cloud cannot be reached, and the case of a detail opened without any device.
 */
package com.telvorix.educationinformation.activity.officework;

import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.open;
import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.park.PureHouseDetail2Activity;
import com.telvorix.educationinformation.common.ClientService;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PureHouseDetailTest {

    @Before
    public void logIn() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
        // bindService hands the activity the control-server client, as Android would.
        Application app = RuntimeEnvironment.getApplication();
        // The service is created through Robolectric so its onBind returns a real binder. That
        // binder is mapped to the ClientService intent so a bindService for that intent receives
        // it.
        ClientService service = Robolectric.setupService(ClientService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ClientService.class),
                new ComponentName(app, ClientService.class), service.onBind(null));
    }

    @Test
    public void aDevicesDetailShowsItsReadingsAndThatItsControlServerCannotBeReached() {
        // Row 1 is the first device row of the list; row 0 is the pull header.
        PureHouseDetailActivity screen = open(PureHouseDetailActivity.class, fromList(1));
        View page = screen.getWindow().getDecorView();
        assertEquals("小一班", text(page, R.id.pure_house_detail_class_name));
        assertEquals("小一班教室", text(page, R.id.pure_house_detail_address));
        // The readings arrive asynchronously, so the test waits for the PM value; the other
        // readings are expected to be set by then.
        assertTrue(LoginSupport.idleUntil(() -> "42".equals(text(page, R.id.pure_house_detail_pm_num_text))));
        assertEquals("良", text(page, R.id.pure_house_detail_ambient_text));
        assertEquals("24", text(page, R.id.pure_house_detail_temperature));
        assertEquals("65", text(page, R.id.pure_house_detail_outdoor_pm));
        assertEquals("88", text(page, R.id.pure_house_detail_outdoor_aqi));
        // Readings still come from the stub server even though the device's own control connection
        // fails, and that failure shows a toast.
        assertEquals("设备连接中断", ShadowToast.getTextOfLatestToast());

        // No status came from the device: its controls stay off and the list gets no new state.
        page.findViewById(R.id.pure_house_detail_switch_image).performClick();
        page.findViewById(R.id.pure_house_detail_back).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(null, shadowOf(screen).getResultIntent());
    }

    @Test
    public void aModel169DeviceOpensItsCloudDetailWhichCannotBeReached() {
        Intent intent = fromList(3);
        // Row 3's device opens PureHouseDetail2Activity instead of the local detail screen, so the
        // list picks the screen per device.
        assertEquals(PureHouseDetail2Activity.class.getName(), intent.getComponent().getClassName());
        PureHouseDetail2Activity screen = open(PureHouseDetail2Activity.class, intent);
        assertEquals("小二班", text(screen.getWindow().getDecorView(), R.id.pure_house_detail_class_name));
        // The cloud's host name resolves nowhere; a slow resolver gets up to 30 s to say so.
        BooleanSupplier refused = () -> "获取数据失败，请重试".equals(ShadowToast.getTextOfLatestToast());
        // The || stops at the first wait that sees the toast; the second and third waits run only
        // when the earlier ones time out.
        assertTrue(LoginSupport.idleUntil(refused) || LoginSupport.idleUntil(refused) || LoginSupport.idleUntil(refused));
    }

    @Test
    public void aDetailOpenedWithoutItsDeviceSaysSoAndStaysOpen() {
        // An empty intent means no device: the screen shows a toast and stays open rather than
        // finishing.
        PureHouseDetailActivity screen = open(PureHouseDetailActivity.class, new Intent());
        assertEquals("设备连接中断，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals(false, screen.isFinishing());
    }

    /** Taps the device at row (from 1) of the purifier list; answers the detail it opens. */
    private static Intent fromList(int row) {
        // Opens a fresh list screen on each call and waits for the header plus four device rows
        // before tapping.
        PureHouseActivity list = open(PureHouseActivity.class, new Intent());
        RecyclerView devices = PureHouseActivityTest.list(list, 0, 4);
        devices.getChildAt(row).findViewById(R.id.pure_house_item_layout).performClick();
        return shadowOf(list).getNextStartedActivity();
    }
}

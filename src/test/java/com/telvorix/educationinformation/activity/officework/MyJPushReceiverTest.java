package com.telvorix.educationinformation.activity.officework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** A push notification, when opened, opens the screen its source names: a hazard's detail or the medicine feeding. */
@RunWith(RobolectricTestRunner.class)
public class MyJPushReceiverTest {

    private static Intent opened(String source) {
        Application app = RuntimeEnvironment.getApplication();
        // the push SDK's broadcast, in the app's category: the manifest's receiver takes it
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"source\": \"" + source + "\", \"msgUser\": \"42\"}")
                .putExtra(JPushInterface.EXTRA_ALERT, "新消息"));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void anOpenedPushOpensTheScreenItsSourceNames() {
        Intent hazard = opened("101");
        assertEquals(SafeManageDetailActivity.class.getName(), hazard.getComponent().getClassName());
        assertEquals("42", hazard.getStringExtra("i_defins_id"));
        assertEquals(MedicineManageActivity.class.getName(), opened("102").getComponent().getClassName());
        assertNull(opened("999"));
    }
}

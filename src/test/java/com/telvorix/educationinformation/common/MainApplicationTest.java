/*
 * Registers two plain activities with the MainApplication singleton, looks one up by class name,
 * and checks that finishAllActivities finishes both and that lookup by the full class name then
 * finds nothing.
 */
package com.telvorix.educationinformation.common;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void logoutFinishesEveryOpenScreen() {
        MainApplication app = MainApplication.getInstance();
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        app.addActivity(first);
        app.addActivity(second);
        // Lookup by the simple class name "Activity" returns the first of the two registered
        // activities of that class.
        assertSame(first, app.findActivity("Activity"));

        app.finishAllActivities();

        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        // After the finish, even the fully qualified class name finds no registered activity.
        assertNull(app.findActivity("android.app.Activity"));
    }
}

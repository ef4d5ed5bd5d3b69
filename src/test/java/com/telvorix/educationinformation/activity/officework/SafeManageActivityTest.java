/*
 * Drives the safety home screen under Robolectric against a stub server that each test resets
 * before logging a teacher in. One test waits for the server's adverts to fill the pager and its
 * row of dots. It then clicks each of six entry views and checks which screen each click starts.
 * The other test shows that a true "goto" extra makes the screen start the statistics screen as
 * soon as it opens.
 */
package com.telvorix.educationinformation.activity.officework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The safety home: the school's adverts from the server, and its entries to the safety jobs. */
@RunWith(RobolectricTestRunner.class)
public class SafeManageActivityTest {

    @BeforeClass
    public static void startServer() {
        // The stub server starts once for the whole class, and the reset before each test gives
        // every test fresh seed data and a fresh login.
        StubServerSupport.start();
    }

    @Before
    public void setUp() {
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void showsTheAdvertsAndOpensEachEntry() {
        SafeManageActivity home = Robolectric.buildActivity(SafeManageActivity.class,
                new Intent().putExtra("moduleName", "安全管理")).setup().get();
        LinearLayout dots = home.findViewById(R.id.main_work_story_master);
        // Two dots mean two adverts came back; the test polls with idleUntil because the adverts
        // load asynchronously.
        assertTrue(LoginSupport.idleUntil(() -> dots.getChildCount() == 2));
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_work_viewpager).getVisibility());

        int[] entries = {R.id.rcpc, R.id.rwjd, R.id.yhcl, R.id.sbyh, R.id.sbtj, R.id.aqjy};
        Class<?>[] screens = {SafeManageDailyActivity.class, SafeManageDailySuperviseActivity.class, SafeManageOpertionActivity.class,
                SafeManageFormActivity.class, SafeManageStatisticsActivity.class, SafeManageKnowledge.class};
        // entries and screens are parallel arrays: index i pairs a clicked view with the activity
        // its start must name, so an added entry needs a class at the same index.
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void gotoOpensTheStatistics() {
        SafeManageActivity home = Robolectric.buildActivity(SafeManageActivity.class,
                new Intent().putExtra("goto", true)).setup().get();
        assertEquals(SafeManageStatisticsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}

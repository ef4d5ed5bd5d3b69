package com.telvorix.educationinformation.activity.officework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Picking the day, month or year the hazard statistics cover. */
@RunWith(RobolectricTestRunner.class)
public class SafeManageStatisticsTest {

    @BeforeClass
    public static void startServer() {
        StubServerSupport.start();
    }

    @Before
    public void setUp() {
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void dateIsPickedAsDayMonthOrYear() {
        SafeManageSelectDateActivity pick = Robolectric.buildActivity(SafeManageSelectDateActivity.class,
                new Intent().putExtra("dateStr", "2026-03-15").putExtra("dateType", 1)).setup().get();
        pick.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("2026-03", shadowOf(pick).getResultIntent().getStringExtra("dateStr"));

        pick = Robolectric.buildActivity(SafeManageSelectDateActivity.class, new Intent().putExtra("dateStr", "2026-03-15")).setup().get();
        pick.findViewById(R.id.common_title_level_three_right).performClick();
        pick.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("2026", shadowOf(pick).getResultIntent().getStringExtra("dateStr"));
        assertEquals(2, shadowOf(pick).getResultIntent().getIntExtra("dateType", 0));
    }
}

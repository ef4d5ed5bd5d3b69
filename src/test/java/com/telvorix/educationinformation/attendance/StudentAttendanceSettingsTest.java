/*
 * Exercises the student attendance settings. The main config screen loads the stored entry window
 * and gets edited times and an interval back from its two child screens as activity results. Its
 * title button saves them into the stub's stuConfigs table. The time screen and the interval
 * screen are also tested on their own, for the values they refuse and the result they return when
 * they finish.
 */
package com.telvorix.educationinformation.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.AttendanceStudentConfigActivity;
import com.telvorix.educationinformation.activity.officework.AttendanceStudentConfigSplitActivity;
import com.telvorix.educationinformation.activity.officework.AttendanceStudentConfigTimeActivity;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The student attendance settings: card times and the swipe interval. */
@RunWith(RobolectricTestRunner.class)
public class StudentAttendanceSettingsTest {

    @Before
    public void login() {
        AttendanceLogin.asTeacher();
    }

    @Test
    public void newEntryTimesAndIntervalAreSaved() {
        // setup() sends the config request; the wait then lets the stored 07:00-09:00 window
        // arrive before anything is edited.
        Activity screen = Robolectric.buildActivity(AttendanceStudentConfigActivity.class).setup().get();
        TextView enter = screen.findViewById(R.id.club_sub_safetransport_enter_time);
        assertTrue(AttendanceLogin.idleUntil(() -> "07:00-09:00".equals(enter.getText().toString())));

        screen.findViewById(R.id.club_sub_safetransport_enter).performClick();
        // The entry row must launch the time screen, whose result is handed straight back without
        // showing it.
        Intent timeScreen = shadowOf(screen).getNextStartedActivity();
        assertEquals(AttendanceStudentConfigTimeActivity.class.getName(), timeScreen.getComponent().getClassName());
        // The result carries type 0 and the window 07:30 to 08:30. The entry text must then read
        // 07:30-08:30.
        shadowOf(screen).receiveResult(timeScreen, Activity.RESULT_OK,
                new Intent().putExtra("type", 0).putExtra("start", "07:30").putExtra("end", "08:30"));
        screen.findViewById(R.id.club_sub_safetransport_split).performClick();
        // The interval screen's result gives cardInterval 10, which is later saved as
        // cardinterval.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("cardInterval", 10));
        assertEquals("07:30-08:30", enter.getText().toString());

        screen.findViewById(R.id.common_title_tv_btn).performClick();
        assertTrue(AttendanceLogin.idleUntil(screen::isFinishing));
        // The saved row holds the entry window as onecardbegintime and onecardendtime, and the
        // interval as cardinterval.
        JsonObject config = StubServerSupport.rows("stuConfigs").get(0);
        assertEquals("07:30", config.get("onecardbegintime").getAsString());
        assertEquals("08:30", config.get("onecardendtime").getAsString());
        assertEquals(10, config.get("cardinterval").getAsInt());
    }

    @Test
    public void theStudentNumberSwitchIsSaved() {
        Activity screen = Robolectric.buildActivity(AttendanceStudentConfigActivity.class).setup().get();
        TextView enter = screen.findViewById(R.id.club_sub_safetransport_enter_time);
        assertTrue(AttendanceLogin.idleUntil(() -> "07:00-09:00".equals(enter.getText().toString())));
        // One click on the switch before saving must store isshowstunum as 1.
        screen.findViewById(R.id.club_sub_safetransport_stu_switch).performClick();
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        assertTrue(AttendanceLogin.idleUntil(screen::isFinishing));
        assertEquals(1, StubServerSupport.rows("stuConfigs").get(0).get("isshowstunum").getAsInt());
    }

    @Test
    public void timeRangeMustRunForwardInsideItsWindow() {
        // A start later than the end is refused with a toast, and the screen stays open.
        Activity screen = timeScreen("09:00", "08:00");
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("入校开始时间必须小于入校结束时间！", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // 08:00 to 12:30 runs forward but is still refused, because 12:30 lies outside what the
        // screen accepts for type 0.
        screen = timeScreen("08:00", "12:30");
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("请选择有效的时间范围", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // A valid window finishes the screen, and the result intent carries the end it was given.
        screen = timeScreen("08:00", "09:00");
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("09:00", shadowOf(screen).getResultIntent().getStringExtra("end"));
    }

    @Test
    public void intervalMustBeOneToSixtySeconds() {
        // The interval screen opens with interval 5.
        Activity screen = Robolectric.buildActivity(AttendanceStudentConfigSplitActivity.class,
                new Intent().putExtra("cardInterval", 5)).setup().get();
        EditText input = screen.findViewById(R.id.club_sub_safetransport_split_et);
        input.setText("0");
        // Calling finish() runs the check here: on an invalid value the toast shows and
        // isFinishing stays false. 0 fails the 1-60 rule.
        screen.finish();
        assertEquals("刷卡间隔必须在1-60秒之间", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // An empty field gets its own 刷卡间隔不能为空 message, separate from the range message.
        input.setText("");
        screen.finish();
        assertEquals("刷卡间隔不能为空", ShadowToast.getTextOfLatestToast());
        // 30 lies within 1-60, so finish goes through and the result carries 30 as cardInterval.
        input.setText("30");
        screen.finish();
        assertTrue(screen.isFinishing());
        assertEquals(30, shadowOf(screen).getResultIntent().getIntExtra("cardInterval", 0));
    }

    /**
     * Builds the time screen for type 0 on the fixed date 2026-09-01, with the given start and
     * end.
     */
    private static Activity timeScreen(String start, String end) {
        return Robolectric.buildActivity(AttendanceStudentConfigTimeActivity.class, new Intent()
                .putExtra("type", 0).putExtra("currentDate", "2026-09-01").putExtra("start", start).putExtra("end", end))
                .setup().get();
    }
}

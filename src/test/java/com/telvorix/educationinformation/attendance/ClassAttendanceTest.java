/*
 * Covers the per-class student attendance screens, with one card seeded today for student 1001 in
 * class 11 before each test. The list screen shows the school's class and attendance totals, and
 * opening a class shows its students. A student's row menu signs a make-up card, and clicking a
 * student starts the detail screen. Rows are found by searching the view tree for their text and
 * climbing to the RecyclerView item.
 */
package com.telvorix.educationinformation.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.park.StudentAttendanceActivity;
import com.telvorix.educationinformation.activity.park.StudentAttendanceDetailActivity;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** Student attendance per class: the classes, one class's students, a make-up card and a student's detail. */
@RunWith(RobolectricTestRunner.class)
public class ClassAttendanceTest {
    /**
     * Uses the same yyyy-MM-dd pattern as the seeded row's date, so the card counts as today's.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void login() {
        AttendanceLogin.asTeacher();
        // This card gives one attendance across the school, and in class 11 it leaves two of its
        // three students absent.
        StubServerSupport.insert("stuCards", "id", "{\"schoolid\":1,\"studentid\":1001,\"eduunitid\":11,\"name\":\"张小明\",\"date\":\""
                + today + "\",\"cardTime\":\"08:01\",\"state\":1,\"temperature\":\"36.6\",\"takesName\":\"张伟\"}");
    }

    @Test
    public void classesThenAClassWithAMakeUpCard() {
        Activity screen = Robolectric.buildActivity(StudentAttendanceActivity.class).setup().get();
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).contains("小一班")));
        List<String> texts = AttendanceLogin.texts(screen);
        // The labels hold two spaces between word and count, so the strings must match exactly.
        assertTrue(texts.contains("班级  3"));
        assertTrue(texts.contains("出勤  1"));

        click(screen, "小一班");
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).contains("缺勤  2")));
        assertTrue(AttendanceLogin.texts(screen).contains("张小明"));

        View row = row(screen, "刘小红");
        // The first tap opens the row's menu, and its cancel area must close it.
        row.findViewById(R.id.class_attendance_work_image).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ScreenText.tap(popup.getContentView().findViewById(R.id.change_popwindow_cancel_layout));
        assertFalse(popup.isShowing());
        row.findViewById(R.id.class_attendance_work_image).performClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.change_popwindow_listview);
        // Item 0 of the reopened menu signs the make-up card, which drops the absent count from 2
        // to 1.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).contains("缺勤  1")));
        assertEquals("补签成功", ShadowToast.getTextOfLatestToast());
        boolean signed = false;
        for (JsonObject card : StubServerSupport.rows("stuCards")) {
            // The flag is ORed across all rows: one card for student 1002 signed by teacher 101,
            // the logged-in teacher, is enough.
            signed |= card.get("studentid").getAsInt() == 1002 && card.get("teacherid").getAsInt() == 101;
        }
        assertTrue(signed);

        click(screen, "张小明");
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(StudentAttendanceDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the student id as a string extra.
        assertEquals("1001", detail.getStringExtra("userId"));
    }

    @Test
    public void theDayArrowsAndPickerStayOnADayWithoutRecords() {
        StudentAttendanceActivity screen = Robolectric.buildActivity(StudentAttendanceActivity.class).setup().get();
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).contains("班级  3")));
        // tomorrow has no records: the empty state stands in the list's place, the day and its arrows stay
        ScreenText.tap(screen, R.id.student_attendance_right_image);
        assertTrue(AttendanceLogin.texts(screen).contains("班级  --"));
        assertTrue(ScreenText.shows(screen, "暂时还没有考勤记录哦"));
        ScreenText.tap(screen, R.id.student_attendance_day_layout);
        // Tapping the day opens the picker as a fragment tagged "1", found by that tag.
        assertTrue(AttendanceLogin.idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("1") != null));
        // The left arrow returns to today, whose count of 3 must come back.
        ScreenText.tap(screen, R.id.student_attendance_left_image);
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).contains("班级  3")));
    }

    @Test
    public void detailShowsTheStudentsCardsOfTheDay() {
        // The detail screen is opened directly with the id, today's date and a name.
        Activity screen = Robolectric.buildActivity(StudentAttendanceDetailActivity.class, new Intent()
                .putExtra("userId", "1001").putExtra("dateString", today).putExtra("name", "张小明")).setup().get();
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).contains("体温: 36.6℃")));
        List<String> texts = AttendanceLogin.texts(screen);
        assertTrue(texts.contains("入校"));
        assertTrue(texts.contains("张伟"));
        // the calendar (its 今) comes by its own request, in either order with the cards
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).contains("今")));
    }

    /**
     * Clicks the row item view, not the text, then idles so any request it starts completes.
     */
    private static void click(Activity screen, String text) {
        row(screen, text).performClick();
        AttendanceLogin.idleUntil(() -> true);
    }

    /** The list row holding the text. */
    private static View row(Activity screen, String text) {
        // Waits until the text exists, then climbs to the view whose parent is the RecyclerView,
        // so the item's buttons and click handler can be reached.
        AttendanceLogin.idleUntil(() -> find(screen.getWindow().getDecorView(), text) != null);
        View found = find(screen.getWindow().getDecorView(), text);
        while (!(found.getParent() instanceof android.support.v7.widget.RecyclerView)) found = (View) found.getParent();
        return found;
    }

    /**
     * Searches depth first and returns the first exact text match in child order. Unlike the texts
     * helper, it does not skip views that are not visible.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}

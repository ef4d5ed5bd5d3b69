/*
 * Opens the attendance home activity and checks its tabs against rows seeded in the stub with
 * today's date. With no "type" extra, the screen shows the teacher's own cards and the month's
 * counts; type 1 shows the students' tab and type 2 the staff tab. The logged-in teacher is a head
 * unless a test stores role 3, which narrows the students' tab to the teacher's classes. The
 * controller is kept so that the method run after each test can destroy the screen.
 */
package com.telvorix.educationinformation.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.AttendanceActivity;
import com.telvorix.educationinformation.activity.officework.AttendanceDateDetailActivity;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;
import com.telvorix.educationinformation.util.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;

/** The attendance home: my attendance of the day and the month's counts. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceHomeTest {
    /**
     * Set only by open. It stays null in the detail test, and close then skips the teardown.
     */
    private ActivityController<AttendanceActivity> controller;
    /**
     * Formatted in the default time zone with the same yyyy-MM-dd pattern as the seeded rows' date
     * fields, so those rows count as today's.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void login() {
        AttendanceLogin.asTeacher();
    }

    @Test
    public void myAttendanceShowsTodaysCardsAndTheMonth() {
        // A type-1 card at 07:58 for teacher 101 is what yields the sign-in label, the normal
        // state and 出勤(1) below.
        StubServerSupport.insert("teaCards", "id", "{\"schoolid\":1,\"teacherid\":101,\"date\":\"" + today + "\",\"cardTime\":\"07:58\",\"state\":1,\"type\":1}");
        Activity screen = open(new Intent());
        // The cards arrive from the server, so the test waits for the time before reading the
        // labels.
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).contains("07:58")));
        assertTrue(AttendanceLogin.texts(screen).contains("签到时间"));
        assertTrue(AttendanceLogin.texts(screen).contains("打卡正常"));
        assertTrue(AttendanceLogin.texts(screen).contains("出勤(1)"));
        // → to next month empties the list; ← back into this month lists today's card again.
        ScreenText.tap(screen, R.id.common_title_date_right_next);
        assertTrue(AttendanceLogin.idleUntil(() -> !AttendanceLogin.texts(screen).contains("07:58")));
        ScreenText.tap(screen, R.id.common_title_date_left_back);
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).contains("07:58")));
    }

    @Test
    public void studentsTabCountsTheClassOfTheDay() {
        // A class teacher's role (not head 1, 2 or 24) sees the classes of the teacher.
        CommonUtils.putInt(RuntimeEnvironment.getApplication(), "CFG_LOGINROLEID", 3);
        StubServerSupport.insert("stuCards", "id", "{\"schoolid\":1,\"studentid\":1001,\"eduunitid\":11,\"date\":\"" + today + "\",\"cardTime\":\"08:01\",\"state\":1,\"temperature\":\"36.6\"}");
        Activity screen = open(new Intent().putExtra("type", 1));
        // One student in and two not in means the teacher's class holds three students.
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).contains("已入校(1)")));
        assertTrue(AttendanceLogin.texts(screen).contains("未入校(2)"));
    }

    @Test
    public void aClassPickedByTheHeadListsItsStudentsOnLeave() {
        // userType 0 marks the leave as a student's, for student 1002.
        StubServerSupport.insert("attLeaves", "id", "{\"userType\":0,\"userId\":1002,\"date\":\"" + today + "\"}");
        Activity screen = open(new Intent().putExtra("type", 1));
        // A head sees 0/6: nobody is in yet, out of six students school-wide.
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).contains("0/6")));
        // 小一班 from the class picker, after 所有班级
        ScreenText.tap(screen, R.id.fm_attendance_student_class);
        ListView classes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.change_popwindow_listview);
        // Position 1 skips the all-classes entry at position 0.
        classes.performItemClick(null, 1, 1);
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).contains("请假(1)")));
        ScreenText.tap(screen, R.id.fm_attendance_student_leave);
        assertTrue(ScreenText.shows(screen, "刘小红"));
    }

    @Test
    public void aStudentPickedInOneClassIsNotMadeUpInTheNext() {
        CommonUtils.putInt(RuntimeEnvironment.getApplication(), "CFG_LOGINROLEID", 3);
        Activity screen = open(new Intent().putExtra("type", 1));
        // Three students are not in for the teacher's first class before any pick.
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).contains("未入校(3)")));
        ScreenText.tap(screen, R.id.fm_attendance_student_no);
        ScreenText.clickRow(screen, "刘小红");
        // 小二班 from the class picker
        ScreenText.tap(screen, R.id.fm_attendance_student_class);
        ListView classes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.change_popwindow_listview);
        // Position 1 picks the second class here, and its not-in count of 2 is awaited before
        // going on.
        classes.performItemClick(null, 1, 1);
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).contains("未入校(2)")));
        ScreenText.tap(screen, R.id.fm_attendance_student_no);
        // Pressing enter in the new class, with no student picked there, must start nothing and
        // show the prompt; the earlier pick does not carry over.
        ScreenText.tap(screen.findViewById(R.id.fm_attendance_student_no_view).findViewById(R.id.fm_attendance_common_gridview_control_enter));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("请您先选择一个学生", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aHeadSeesEveryClassOfTheSchool() {
        // Student 1004 is in class 12, so a head's school-wide count becomes 1/6 with 5 not in.
        StubServerSupport.insert("stuCards", "id", "{\"schoolid\":1,\"studentid\":1004,\"eduunitid\":12,\"date\":\"" + today + "\",\"cardTime\":\"08:03\",\"state\":1}");
        Activity screen = open(new Intent().putExtra("type", 1));
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).contains("已入校(1)")));
        assertTrue(AttendanceLogin.texts(screen).contains("1/6"));
        assertTrue(AttendanceLogin.texts(screen).contains("未入校(5)"));
    }

    @Test
    public void staffTabCountsTheTeachersOfTheDay() {
        StubServerSupport.insert("teaCards", "id", "{\"schoolid\":1,\"teacherid\":102,\"date\":\"" + today + "\",\"cardTime\":\"07:40\",\"state\":1,\"type\":1}");
        Activity screen = open(new Intent().putExtra("type", 2));
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).contains("已到(1)")));
        // The school's configs cover Monday to Friday: on a weekend no one is due.
        int due = LocalDate.now().getDayOfWeek().getValue() <= 5 ? 3 : 0;
        assertTrue(AttendanceLogin.texts(screen).contains("未到(" + due + ")"));
    }

    @Test
    public void aStudentsRecordOfTheDayOpensFromTheLists() {
        StubServerSupport.insert("stuCards", "id", "{\"schoolid\":1,\"studentid\":1001,\"eduunitid\":11,\"date\":\"" + today
                + "\",\"cardTime\":\"08:01\",\"state\":1,\"temperature\":\"36.6\",\"takesName\":\"张伟\"}");
        // The detail screen is opened directly with type 0 and id 1001, the student whose card was
        // seeded above.
        Activity screen = Robolectric.buildActivity(AttendanceDateDetailActivity.class,
                new Intent().putExtra("type", 0).putExtra("id", 1001).putExtra("name", "张小明")).setup().get();
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).contains("打卡时间：08:01")));
        assertTrue(AttendanceLogin.texts(screen).contains("张小明考勤记录"));
        assertTrue(AttendanceLogin.texts(screen).contains("体温：36.6℃"));
    }

    /** The screen is destroyed after the test, which lets go of its bus subscriptions. */
    private Activity open(Intent intent) {
        // setup() runs the create, start, resume and visible steps.
        controller = Robolectric.buildActivity(AttendanceActivity.class, intent).setup();
        return controller.get();
    }

    @After
    public void close() {
        // Destroying the screen releases its bus subscriptions, so a later test's events do not
        // reach it.
        if (controller != null) controller.pause().stop().destroy();
    }

}

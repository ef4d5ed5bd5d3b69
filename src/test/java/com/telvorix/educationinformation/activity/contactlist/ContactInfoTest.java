/*
 * Drives the contact detail screens against the stub server as the seeded teacher. It covers a
 * student's card with class and parents, a teacher's card with classes and phone, dialing through
 * ACTION_DIAL intents, chat entries that appear only when MainApplication.imSwitch is 1, and a
 * school's class list opening a student's card. The expected names, numbers and ids come from the
 * server's seeded rows. For example, student 1001 is 张小明 of 小一班, whose parent is 张伟 at
 * 13700000001, and teacher 102 is 李芳 at 13800000002.
 */
package com.telvorix.educationinformation.activity.contactlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.SessionActivity;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.ContactActivity;
import com.telvorix.educationinformation.activity.officework.message.MessagesTest;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactInfoTest {

    /**
     * Runs before each test: the stub server is started and reset, then the teacher logs in, so
     * every screen opens under that login.
     */
    @Before
    public void login() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void studentDetailShowsClassAndParentsToCall() {
        // the way in: the contacts screen (it keeps the recent contacts a call adds to)
        Robolectric.buildActivity(ContactActivity.class).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactStudentInfoActivity.class).putExtra("studentId", 1001);
        ContactStudentInfoActivity screen = Robolectric.buildActivity(ContactStudentInfoActivity.class, intent).setup().get();
        TextView classView = screen.findViewById(R.id.sub_contact_student_info_class);
        // The class is filled in from the server's answer, so the test idles until it appears
        // before it reads the other fields.
        assertTrue(LoginSupport.idleUntil(() -> "小一班".equals(classView.getText().toString())));
        assertEquals("张小明", ((TextView) screen.findViewById(R.id.sub_contact_student_info_name1)).getText().toString());
        LinearLayout relations = screen.findViewById(R.id.sub_contact_student_info_view);
        // a divider and a row for each parent
        assertEquals(2, relations.getChildCount());
        assertEquals("张伟", ((TextView) relations.getChildAt(1).findViewById(R.id.sub_contact_student_phone_info_view_name)).getText().toString());
        ScreenText.tap(relations.getChildAt(1).findViewById(R.id.sub_contact_student_phone_info_view_phone));
        Intent dial = shadowOf(screen).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in, so no call is placed and no
        // call permission is needed.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000001", dial.getDataString());
    }

    @Test
    public void teacherDetailShowsRolesClassesAndPhone() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactTeacherInfoActivity.class).putExtra("teacherId", 102);
        ContactTeacherInfoActivity screen = Robolectric.buildActivity(ContactTeacherInfoActivity.class, intent).setup().get();
        TextView phone = screen.findViewById(R.id.sub_contact_teacher_info_phone);
        // The check uses contains rather than equals, since the phone field may carry text around
        // the number.
        assertTrue(LoginSupport.idleUntil(() -> phone.getText().toString().contains("13800000002")));
        assertEquals("李芳", ((TextView) screen.findViewById(R.id.sub_contact_teacher_info_name1)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.sub_contact_teacher_info_class)).getText().toString().contains("小一班"));
        assertEquals("档案", ((TextView) screen.findViewById(R.id.sub_contact_teacher_info_btn)).getText().toString());
    }

    @Test
    public void teacherDetailCallsAndOpensAChatWhenTheSchoolHasChat() {
        Robolectric.buildActivity(ContactActivity.class).setup();
        // the login's imSwitch: this school has chat switched on
        MainApplication.imSwitch = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactTeacherInfoActivity.class).putExtra("teacherId", 102);
        ContactTeacherInfoActivity screen = Robolectric.buildActivity(ContactTeacherInfoActivity.class, intent).setup().get();
        View message = screen.findViewById(R.id.sub_contact_teacher_info_message);
        // the layout shows the chat entry from the start: wait for the answer that sets it (and the number to call)
        TextView phone = screen.findViewById(R.id.sub_contact_teacher_info_phone);
        assertTrue(LoginSupport.idleUntil(() -> phone.getText().toString().contains("13800000002")));
        assertEquals(View.VISIBLE, message.getVisibility());
        // The separate call button dials the same number shown in the phone field.
        ScreenText.tap(screen, R.id.sub_contact_teacher_info_phone_call);
        assertEquals("tel:13800000002", shadowOf(screen).getNextStartedActivity().getDataString());
        ScreenText.tap(message);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is addressed by the teacher's id as a string, the same 102 the card was opened
        // with.
        assertEquals("102", chat.getStringExtra(SessionActivity.EXTRA_ID));
    }

    @Test
    public void parentsChatIsOfferedOnlyWhenTheSchoolHasChat() {
        // imSwitch is a static field on the application class, so each test sets it before it
        // opens the screen that reads it.
        MainApplication.imSwitch = 0;
        ContactStudentInfoActivity screen = openStudent();
        // findViewById on the relations container returns the first match, which here is the
        // message icon of the single parent row.
        assertEquals(View.GONE, screen.findViewById(R.id.sub_contact_student_info_view)
                .findViewById(R.id.sub_contact_student_phone_info_view_message).getVisibility());
        MainApplication.imSwitch = 1;
        // The card is opened again after the switch changes, so this check sees a screen built
        // while imSwitch is 1.
        screen = openStudent();
        View message = screen.findViewById(R.id.sub_contact_student_info_view).findViewById(R.id.sub_contact_student_phone_info_view_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        ScreenText.tap(message);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), chat.getComponent().getClassName());
        // the parent's row (item 1) of student 1001
        assertEquals("1_1001", chat.getStringExtra(SessionActivity.EXTRA_ID));
        // The 档案 button on the student card starts the archives page, which is then built from the
        // started intent.
        ScreenText.tap(ScreenText.find(ScreenText.root(screen), "档案"));
        Intent archives = shadowOf(screen).getNextStartedActivity();
        ContactTeacherInfoArchivesActivity page = Robolectric.buildActivity(ContactTeacherInfoArchivesActivity.class, archives).setup().get();
        assertEquals(View.GONE, page.findViewById(R.id.common_title_line).getVisibility());
    }

    @Test
    public void schoolsStudentsOpenToTheirDetail() {
        Robolectric.buildActivity(ContactActivity.class).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactStudentActivity.class)
                .putExtra("selectedSchoolId", 1).putExtra("selectedSchoolName", "阳光幼儿园");
        ContactStudentActivity screen = Robolectric.buildActivity(ContactStudentActivity.class, intent).setup().get();
        // The title comes from the selectedSchoolName extra.
        assertEquals("阳光幼儿园", ((TextView) screen.findViewById(R.id.common_title_tvTitle)).getText().toString());
        RecyclerView classes = screen.findViewById(R.id.fm_sub_contact_level_two_list);
        assertTrue(LoginSupport.idleUntil(() -> MessagesTest.texts(classes).contains("小一班")));
        // Clicking a class's group view expands its students into the same list.
        classes.getChildAt(0).findViewById(R.id.fm_sub_contact_level_two_group_item_view).performClick();
        assertTrue(LoginSupport.idleUntil(() -> MessagesTest.texts(classes).contains("张小明")));
        View student = ScreenText.find(classes, "张小明");
        while (student.getParent() != classes) student = (View) student.getParent();
        student.findViewById(R.id.fm_sub_contact_level_two_group_item_view).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContactStudentInfoActivity.class.getName(), detail.getComponent().getClassName());
        // The card is opened for student 1001, the id seeded for 张小明.
        assertEquals(1001, detail.getIntExtra("studentId", 0));
    }

    /**
     * Opens student 1001's card and waits for two children in the relations container, the divider
     * and the parent row, which shows the server's answer has been applied.
     */
    private static ContactStudentInfoActivity openStudent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactStudentInfoActivity.class).putExtra("studentId", 1001);
        ContactStudentInfoActivity screen = Robolectric.buildActivity(ContactStudentInfoActivity.class, intent).setup().get();
        LinearLayout relations = screen.findViewById(R.id.sub_contact_student_info_view);
        assertTrue(LoginSupport.idleUntil(() -> relations.getChildCount() == 2));
        return screen;
    }
}

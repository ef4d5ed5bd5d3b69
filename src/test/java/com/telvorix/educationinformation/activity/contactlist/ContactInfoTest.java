package com.telvorix.educationinformation.activity.contactlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.ContactActivity;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactInfoTest {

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
        assertTrue(LoginSupport.idleUntil(() -> "小一班".equals(classView.getText().toString())));
        assertEquals("张小明", ((TextView) screen.findViewById(R.id.sub_contact_student_info_name1)).getText().toString());
        LinearLayout relations = screen.findViewById(R.id.sub_contact_student_info_view);
        // a divider and a row for each parent
        assertEquals(2, relations.getChildCount());
        assertEquals("张伟", ((TextView) relations.getChildAt(1).findViewById(R.id.sub_contact_student_phone_info_view_name)).getText().toString());
        relations.getChildAt(1).findViewById(R.id.sub_contact_student_phone_info_view_phone).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000001", dial.getDataString());
    }

    @Test
    public void teacherDetailShowsRolesClassesAndPhone() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactTeacherInfoActivity.class).putExtra("teacherId", 102);
        ContactTeacherInfoActivity screen = Robolectric.buildActivity(ContactTeacherInfoActivity.class, intent).setup().get();
        TextView phone = screen.findViewById(R.id.sub_contact_teacher_info_phone);
        assertTrue(LoginSupport.idleUntil(() -> phone.getText().toString().contains("13800000002")));
        assertEquals("李芳", ((TextView) screen.findViewById(R.id.sub_contact_teacher_info_name1)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.sub_contact_teacher_info_class)).getText().toString().contains("小一班"));
    }
}

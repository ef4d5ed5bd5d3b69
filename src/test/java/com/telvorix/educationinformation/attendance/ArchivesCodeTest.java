package com.telvorix.educationinformation.attendance;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.telvorix.educationinformation.activity.park.ArchivesAttendanceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Archive scanning: the code of the class and of the school that parents scan. */
@RunWith(RobolectricTestRunner.class)
public class ArchivesCodeTest {

    @Before
    public void login() {
        AttendanceLogin.asTeacher();
    }

    @Test
    public void classAndSchoolCodesAreShown() {
        Activity screen = Robolectric.buildActivity(ArchivesAttendanceActivity.class,
                new Intent().putExtra("eduunitid", 11).putExtra("eduunitname", "小一班")).setup().get();
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).contains("阳光幼儿园")));
        assertTrue(AttendanceLogin.texts(screen).contains("班级码"));
        assertTrue(AttendanceLogin.texts(screen).contains("小一班"));
    }

    @Test
    public void withoutAClassOnlyTheSchoolCodeIsShown() {
        Activity screen = Robolectric.buildActivity(ArchivesAttendanceActivity.class).setup().get();
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).contains("阳光幼儿园")));
        assertFalse(AttendanceLogin.texts(screen).contains("班级码"));
    }
}

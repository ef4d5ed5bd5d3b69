package com.telvorix.educationinformation.attendance;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.telvorix.educationinformation.activity.park.TeachAttendanceActivity;
import com.telvorix.educationinformation.activity.park.TeachAttendanceDetailActivity;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** Staff attendance of a day: who came in on time or late, and one teacher's cards. */
@RunWith(RobolectricTestRunner.class)
public class StaffAttendanceTest {
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void login() {
        AttendanceLogin.asTeacher();
        card(102, "07:50", 1);
        card(103, "08:20", 2);
    }

    @Test
    public void theDayListsWhoCameAndCountsTheRest() {
        Activity screen = Robolectric.buildActivity(TeachAttendanceActivity.class).setup().get();
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).contains("李芳")));
        List<String> texts = AttendanceLogin.texts(screen);
        assertTrue(texts.contains("出勤2"));
        assertTrue(texts.contains("缺勤2"));
        assertTrue(texts.contains("正常1"));
        assertTrue(texts.contains("迟到1"));
        assertTrue(texts.contains("打卡正常"));
    }

    @Test
    public void detailShowsTheTeachersCards() {
        Activity screen = Robolectric.buildActivity(TeachAttendanceDetailActivity.class, new Intent()
                .putExtra("userId", "102").putExtra("dateString", today).putExtra("name", "李芳")).setup().get();
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).contains("签到")));
        assertTrue(AttendanceLogin.texts(screen).contains(today + " 07:50:00"));
    }

    private void card(int teacher, String time, int state) {
        StubServerSupport.insert("teaCards", "id", "{\"schoolid\":1,\"teacherid\":" + teacher + ",\"date\":\"" + today
                + "\",\"cardTime\":\"" + time + "\",\"state\":" + state + ",\"type\":1}");
    }
}

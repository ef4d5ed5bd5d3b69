package com.telvorix.educationinformation.attendance;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.telvorix.educationinformation.activity.officework.AttendanceActivity;
import com.telvorix.educationinformation.activity.park.TeachAttendanceActivity;
import com.telvorix.educationinformation.activity.park.TeachAttendanceDetailActivity;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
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
        // the list and the tab counts come on answers of their own
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).contains("李芳") && AttendanceLogin.texts(screen).contains("出勤2")));
        List<String> texts = AttendanceLogin.texts(screen);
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

    @Test
    public void aTeacherIsDueOnlyOnTheDaysOfHisDepartmentsConfig() {
        // 教学部 (李芳, 周强) works the two days before today's: 周二/周三 on a Thursday.
        int week = LocalDate.now().getDayOfWeek().getValue();
        String days = (week + 4) % 7 + 1 + "," + ((week + 5) % 7 + 1);
        StubServerSupport.insert("teaConfigs", "id", "{\"schoolid\":1,\"deptid\":2,\"roleIds\":[2],\"name\":\"教学部\",\"dates\":\""
                + days + "\",\"firstbegintime\":\"08:00\",\"firstendtime\":\"17:00\"}");
        LocalDate first = LocalDate.now().minusMonths(1).withDayOfMonth(1);
        int absent = 0;
        for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
            if (("," + days + ",").contains("," + d.getDayOfWeek().getValue() + ",")) absent++;
        }
        String month = "【李芳】本月出勤0天，缺勤" + absent + "天";
        Activity detail = Robolectric.buildActivity(TeachAttendanceDetailActivity.class, new Intent()
                .putExtra("userId", "102").putExtra("dateString", first.toString()).putExtra("name", "李芳")).setup().get();
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(detail).toString().replace(" ", "").contains(month)));

        ActivityController<AttendanceActivity> staff = Robolectric.buildActivity(AttendanceActivity.class, new Intent().putExtra("type", 2)).setup();
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(staff.get()).contains("已到(2)")));
        assertFalse(AttendanceLogin.texts(staff.get()).contains("周强"));
        staff.pause().stop().destroy();
    }

    private void card(int teacher, String time, int state) {
        StubServerSupport.insert("teaCards", "id", "{\"schoolid\":1,\"teacherid\":" + teacher + ",\"date\":\"" + today
                + "\",\"cardTime\":\"" + time + "\",\"state\":" + state + ",\"type\":1}");
    }
}

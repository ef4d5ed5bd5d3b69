/*
 * Checks the staff attendance screens against the teacher card, leave and config rows held by
 * StubServerSupport. It covers the day screen's tab counts and lists, choosing another day through
 * its date dialog, one teacher's card detail with month totals, the staff AttendanceActivity, and
 * the 我的考勤 strip on the main screen's safety tab. Before every test the teacher login runs and two
 * cards are seeded for today: teacher 102 at 07:50 with state 1, and 103 at 08:20 with state 2.
 * Several expected values are computed from the current date, so the assertions follow the weekday
 * and month of the run.
 */
package com.telvorix.educationinformation.attendance;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.main.MainActivity;
import com.telvorix.educationinformation.activity.officework.AttendanceActivity;
import com.telvorix.educationinformation.activity.park.TeachAttendanceActivity;
import com.telvorix.educationinformation.activity.park.TeachAttendanceDetailActivity;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.Date;
import java.util.List;

/** Staff attendance of a day: who came in on time or late, and one teacher's cards. */
@RunWith(RobolectricTestRunner.class)
public class StaffAttendanceTest {
    /**
     * Today as yyyy-MM-dd in the default time zone, fixed when the test instance is created.
     * card() stamps today's cards with it, and the detail test passes it as dateString.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void login() {
        AttendanceLogin.asTeacher();
        // The day screen reads these two cards as one 正常 (state 1) and one 迟到 (state 2), for 出勤2
        // in all.
        card(102, "07:50", 1);
        card(103, "08:20", 2);
    }

    @Test
    public void theDayListsWhoCameAndCountsTheRest() {
        Activity screen = Robolectric.buildActivity(TeachAttendanceActivity.class).setup().get();
        // the list and the tab counts come on answers of their own
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).contains("李芳") && AttendanceLogin.texts(screen).contains("出勤2")));
        List<String> texts = AttendanceLogin.texts(screen);
        // Day values run from 1 (Monday) to 7 (Sunday). Monday to Friday expects 缺勤2, and the
        // weekend expects 缺勤0; for example, a Wednesday (3) gives 缺勤2.
        assertTrue(texts.contains("缺勤" + (LocalDate.now().getDayOfWeek().getValue() <= 5 ? 2 : 0)));
        assertTrue(texts.contains("正常1"));
        assertTrue(texts.contains("迟到1"));
        assertTrue(texts.contains("打卡正常"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aDayWithOnlyLateTeachersShowsItsTypeTabsAndTheLateList() {
        // Only teacher 103 has a card yesterday, and it is late (state 2).
        LocalDate yesterday = LocalDate.now().minusDays(1);
        StubServerSupport.insert("teaCards", "id", "{\"schoolid\":1,\"teacherid\":103,\"date\":\"" + yesterday
                + "\",\"cardTime\":\"08:20\",\"state\":2,\"type\":1}");
        Activity screen = Robolectric.buildActivity(TeachAttendanceActivity.class).setup().get();
        // today's list comes by its own request: had it come after yesterday's, it would stand in yesterday's place
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).contains("李芳") && AttendanceLogin.texts(screen).contains("出勤2")));
        ViewPager pager = screen.findViewById(R.id.sub_count_viewpager);
        // The first pager page's view is kept, so that each later search looks within that page
        // only.
        View came = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        // Switches the screen to yesterday through the date dialog; on that day only 103's late
        // card exists.
        pick(screen, R.id.teach_attendance_day_layout, yesterday);
        // 正常 has no rows that day: its empty state shows in the list's place, under the type tabs
        assertTrue(AttendanceLogin.idleUntil(() -> shows(screen, came, "暂时还没有考勤记录哦") && shows(screen, came, "迟到1")));
        // Tapping the parent of the 迟到1 label switches the page to the late list, where 赵敏 must
        // then appear.
        ScreenText.tap((View) ScreenText.find(came, "迟到1").getParent());
        assertTrue(AttendanceLogin.idleUntil(() -> shows(screen, came, "赵敏")));
        // back to 正常: its empty state, not 迟到's rows
        ScreenText.tap((View) ScreenText.find(came, "正常0").getParent());
        // Waits until 赵敏 has left the page, then requires the 正常 empty state to be back.
        assertTrue(AttendanceLogin.idleUntil(() -> !shows(screen, came, "赵敏")));
        assertTrue(shows(screen, came, "暂时还没有考勤记录哦"));
    }

    @Test
    public void detailShowsTheTeachersCards() {
        // Teacher 102's detail for today: the 07:50 card seeded in login must show as today's date
        // followed by 07:50:00.
        Activity screen = Robolectric.buildActivity(TeachAttendanceDetailActivity.class, new Intent()
                .putExtra("userId", "102").putExtra("dateString", today).putExtra("name", "李芳")).setup().get();
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).contains("签到")));
        assertTrue(AttendanceLogin.texts(screen).contains(today + " 07:50:00"));
    }

    @Test
    public void aTeacherIsDueOnlyOnTheDaysOfHisDepartmentsConfig() {
        // 教学部 (李芳, 周强) works the two days before today's: 周二/周三 on a Thursday.
        int week = LocalDate.now().getDayOfWeek().getValue();
        // Builds the two weekdays before today. (week+4)%7+1 is two days back and (week+5)%7+1 is
        // one day back. On a Thursday (4) that gives 8%7+1=2 and 9%7+1=3, so "2,3"; on a Monday
        // (1) it gives 6 and 7.
        String days = (week + 4) % 7 + 1 + "," + ((week + 5) % 7 + 1);
        // Department 2's config, with role 2, is due on those two days from 08:00 to 17:00, so
        // today is never one of its days.
        StubServerSupport.insert("teaConfigs", "id", "{\"schoolid\":1,\"deptid\":2,\"roleIds\":[2],\"name\":\"教学部\",\"dates\":\""
                + days + "\",\"firstbegintime\":\"08:00\",\"firstendtime\":\"17:00\"}");
        // First day of last month. The loop counts the days of that month whose weekday is in
        // days; 李芳 has no cards then, so that count is the expected 缺勤.
        LocalDate first = LocalDate.now().minusMonths(1).withDayOfMonth(1);
        int absent = 0;
        for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
            // Both sides are wrapped in commas, so a day number matches only a whole entry:
            // ",2,3," contains ",3,".
            if (("," + days + ",").contains("," + d.getDayOfWeek().getValue() + ",")) absent++;
        }
        // The screen's texts have their spaces stripped before matching, so the expected line is
        // written without spaces.
        String month = "【李芳】本月出勤0天，缺勤" + absent + "天";
        Activity detail = Robolectric.buildActivity(TeachAttendanceDetailActivity.class, new Intent()
                .putExtra("userId", "102").putExtra("dateString", first.toString()).putExtra("name", "李芳")).setup().get();
        // the day has no cards: the month stays on the laid-out screen beside the empty state (the day's own answer)
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(detail).toString().replace(" ", "").contains(month)
                && AttendanceLogin.texts(detail).contains("暂无打卡记录")));
        ScreenText.root(detail);
        // After layout, the month line must still have a visible rectangle next to the 暂无打卡记录
        // empty state.
        assertTrue(detail.findViewById(R.id.student_atten_detail_work_text).getGlobalVisibleRect(new Rect()));

        // type 2 opens the staff view. 已到(2) counts today's two cards, and 周强 must not be listed,
        // because today is not one of his department's days.
        ActivityController<AttendanceActivity> staff = Robolectric.buildActivity(AttendanceActivity.class, new Intent().putExtra("type", 2)).setup();
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(staff.get()).contains("已到(2)")));
        assertFalse(AttendanceLogin.texts(staff.get()).contains("周强"));
        // Ends this second activity, which the test built itself.
        staff.pause().stop().destroy();
    }

    @Test
    public void theDayCountsAndListsOnlyTheTeachersDueThatDay() {
        Activity screen = Robolectric.buildActivity(TeachAttendanceActivity.class).setup().get();
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).contains("李芳") && AttendanceLogin.texts(screen).contains("出勤2")));
        ViewPager pager = screen.findViewById(R.id.sub_count_viewpager);
        // Page 1 is the absence page. Its view is searched once 请假 shows that it has been bound.
        pager.setCurrentItem(1);
        View absent = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        assertTrue(AttendanceLogin.idleUntil(() -> shows(screen, absent, "请假")));
        // 教学部 (李芳, 周强) works 周二/周三; the days are the last Thursday and Tuesday before today, without cards.
        StubServerSupport.insert("teaConfigs", "id", "{\"schoolid\":1,\"deptid\":2,\"roleIds\":[2],\"name\":\"教学部\",\"dates\":\"2,3\","
                + "\"firstbegintime\":\"08:00\",\"firstendtime\":\"17:00\"}");
        // The previous Thursday is not day 2 or 3, and nobody has cards then. That gives 出勤0 and
        // 缺勤2, with 赵敏 and 王丽 listed and neither 教学部 teacher, since they were not due.
        pick(screen, R.id.teach_attendance_day_layout, LocalDate.now().with(TemporalAdjusters.previous(DayOfWeek.THURSDAY)));
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).contains("出勤0") && shows(screen, absent, "赵敏")));
        assertTrue(AttendanceLogin.texts(screen).contains("缺勤2"));
        assertTrue(shows(screen, absent, "王丽"));
        assertFalse(shows(screen, absent, "李芳"));
        assertFalse(shows(screen, absent, "周强"));
        // The previous Tuesday is day 2, so both 教学部 teachers are due as well: the absences grow
        // to 缺勤4 and 未打卡4.
        pick(screen, R.id.teach_attendance_day_layout, LocalDate.now().with(TemporalAdjusters.previous(DayOfWeek.TUESDAY)));
        assertTrue(AttendanceLogin.idleUntil(() -> AttendanceLogin.texts(screen).contains("缺勤4") && shows(screen, absent, "李芳")));
        assertTrue(shows(screen, absent, "周强"));
        assertTrue(shows(screen, absent, "未打卡4"));
    }

    /** The safety tab's 我的考勤: her last days with their statuses and her days this month; a teacher without cards reads 0天. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theSafetyTabsAttendanceShowsTheTeachersOwnDays() {
        // 赵敏 came late today, was on leave yesterday, came on time the day before
        LocalDate now = LocalDate.now(), yesterday = now.minusDays(1), before = now.minusDays(2);
        // Teacher 103 gets leave yesterday and an on-time card the day before, on top of today's
        // late card from login.
        StubServerSupport.insert("attLeaves", "id", "{\"userType\":1,\"userId\":103,\"date\":\"" + yesterday + "\"}");
        StubServerSupport.insert("teaCards", "id", "{\"schoolid\":1,\"teacherid\":103,\"date\":\"" + before + "\",\"cardTime\":\"07:50\",\"state\":1,\"type\":1}");
        // The main screen is built with the login intent for account 13800000003, whose safety tab
        // shows 赵敏's days.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginSupport.login("13800000003", LoginSupport.PASSWORD)).setup().get();
        ScreenText.tap(main, R.id.main_safety);
        // Expects 2 when the day before yesterday falls in this month: today's late card plus that
        // on-time card, with the leave day not counted. Otherwise it expects 1; for example, run
        // on the 1st or 2nd, two days back lies in last month.
        assertTrue(ScreenText.waitFor(main, "本月已累计考勤" + (before.getMonth() == now.getMonth() ? 2 : 1) + "天"));
        RecyclerView strip = main.findViewById(R.id.recy_works);
        StringBuilder days = new StringBuilder();
        // Collects each strip row's number and state text in order, each followed by a space.
        for (int i = 0; i < strip.getChildCount(); i++) {
            for (int id : new int[]{R.id.item_recy_kaoqin_tvNumber, R.id.item_recy_kaoqin_tvState}) {
                days.append(((TextView) strip.getChildAt(i).findViewById(id)).getText()).append(' ');
            }
        }
        // Only the end of the text is checked, because the strip's last three rows are the day
        // before yesterday, yesterday and today; for example, "28 出勤 29 请假 30 迟到 ". The whole text
        // is the failure message.
        assertTrue(days.toString(), days.toString().endsWith(before.getDayOfMonth() + " 出勤 " + yesterday.getDayOfMonth() + " 请假 " + now.getDayOfMonth() + " 迟到 "));

        // A second MainActivity, under LoginSupport.loginAsTeacher, must read 0天 on the same tab.
        MainActivity head = Robolectric.buildActivity(MainActivity.class, LoginSupport.loginAsTeacher()).setup().get();
        ScreenText.tap(head, R.id.main_safety);
        assertTrue(ScreenText.waitFor(head, "本月已累计考勤0天"));
    }

    /** Whether the page shows the text, the screen laid out tall enough for every row of its list. */
    private static boolean shows(Activity screen, View page, String text) {
        // Lays the screen out through ScreenText.root before each search, so that the search runs
        // over the rows as they currently stand.
        ScreenText.root(screen);
        return ScreenText.find(page, text) != null;
    }

    /** Chooses the day in the date picker that the screen's date row opens. */
    public static void pick(Activity screen, int dateRow, LocalDate day) {
        ScreenText.tap(screen, dateRow);
        // The condition is already true, so the call's result is not used.
        AttendanceLogin.idleUntil(() -> true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom view holds a container whose first child is the DatePicker.
        // DatePicker months are 0-based, hence getMonthValue() - 1 on the next line.
        ViewGroup fields = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        ((DatePicker) fields.getChildAt(0)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // The positive button confirms the chosen day, which the screen then loads.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void card(int teacher, String time, int state) {
        // Each card is for school 1, type 1 and today's date, with the given time and state.
        StubServerSupport.insert("teaCards", "id", "{\"schoolid\":1,\"teacherid\":" + teacher + ",\"date\":\"" + today
                + "\",\"cardTime\":\"" + time + "\",\"state\":" + state + ",\"type\":1}");
    }
}

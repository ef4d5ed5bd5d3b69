/*
 * Checks the two pages of the teaching management screen for the logged-in teacher's class, which
 * is class 11. The week page shows a stored week plan day by day and lets the week be changed with
 * a picker; the month page shows the month's plan entries. Plans are stored in the server under
 * the period strings from thisWeek and thisMonth, so those strings must match what the screen asks
 * for. item waits for a row because plans load asynchronously, and edit drives the text editor
 * round trip for a tapped entry.
 */
package com.telvorix.educationinformation.activity.park;

import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.open;
import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.component.PickerTest;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;
import com.telvorix.educationinformation.util.DateUtils2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

/** The park's teaching management (教学管理): the week and month plans of the chosen class, and publishing. */
@RunWith(RobolectricTestRunner.class)
public class TeachManagementActivityTest {

    @Before
    public void logIn() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    /** This week as the screens name it: its start 至 its fifth day. */
    static String thisWeek() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int week = DateUtils2.getWeekOfYear(new Date());
        return DateUtils2.getWeekStartDate(year, week) + "至" + DateUtils2.getWeekDate(year, week - 1, 5);
    }

    static String thisMonth() {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1, and %02d pads it, so January gives "-01"
        // after the year.
        return String.format("%d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
    }

    /** The item view of a list's entry once laid out (the list's first row is its pull header); null after 10 s. */
    static View item(RecyclerView list, int index) {
        // The one-element array lets the lambda, which may capture only effectively final locals,
        // hand the holder out; index + 1 skips the header row.
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        LoginSupport.idleUntil(() -> (holder[0] = list.findViewHolderForAdapterPosition(index + 1)) != null);
        return holder[0] == null ? null : holder[0].itemView;
    }

    /** Taps an entry that opens the text editor (InfoEditActivity), types text and hands it back. */
    static void edit(Activity screen, View tapped, String content) {
        // The tap must start InfoEditActivity; the editor is opened with that intent, and the same
        // intent later serves as the request the result answers.
        tapped.performClick();
        Intent editIntent = shadowOf(screen).getNextStartedActivity();
        InfoEditActivity editor = open(InfoEditActivity.class, editIntent);
        ((EditText) editor.findViewById(R.id.info_edit)).setText(content);
        editor.findViewById(R.id.right_publish_dynamic).performClick();
        // Delivers the result code and intent the editor set on its publish click back to screen,
        // as though the editor had finished.
        shadowOf(screen).receiveResult(editIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void theWeekPageShowsTheClassesPlanOfThisWeekDayByDay() {
        // feeTime is thisWeek() so the plan falls in the week the screen opens on. Two days are
        // stored: the first has one morning and one afternoon entry, the second one morning entry.
        StubServerSupport.insert("parkWeekPlans", "weekplanid", "{\"weekplanid\": 9, \"eduunitid\": 11, \"feeTime\": \"" + thisWeek() + "\","
                + " \"themecontent\": \"冬天来了\", \"emphasis\": \"注意保暖\", \"guardian\": \"在家多喝水\", \"details\": ["
                + "{\"weekDate\": \"2026-12-14 00:00\", \"morningCount\": 1, \"afterCount\": 1, \"details\": [{\"planid\": 1, \"timerange\": 1, \"typename\": \"晨间活动\", \"content\": \"做早操\"},"
                + " {\"planid\": 2, \"timerange\": 2, \"typename\": \"区域活动\", \"content\": \"搭积木\"}]},"
                + "{\"weekDate\": \"2026-12-15 00:00\", \"morningCount\": 1, \"afterCount\": 0, \"details\": [{\"planid\": 3, \"timerange\": 1, \"typename\": \"晨间活动\", \"content\": \"跳绳\"}]}]}");
        TeachManagementActivity screen = open(TeachManagementActivity.class, new Intent());
        View page = screen.findViewById(R.id.week_management_focus).getRootView();
        RecyclerView morning = screen.findViewById(R.id.week_management_morning_recycler);
        // Waits for the focus text and the first morning row together, since both come from the
        // same load.
        assertTrue(LoginSupport.idleUntil(() -> "注意保暖".equals(text(page, R.id.week_management_focus)) && item(morning, 0) != null));
        assertEquals("小一班", text(screen.getWindow().getDecorView(), R.id.common_title_tvTitle));
        assertEquals("冬天来了", text(page, R.id.week_management_theme));
        // The day label joins weekday, half-day and the date part of weekDate, with its time left
        // off.
        assertEquals("周一上午(2026-12-14)", text(page, R.id.week_management_morning));
        assertEquals("做早操", text(item(morning, 0), R.id.week_manage_right_list_text));
        assertEquals("搭积木", text(item(screen.findViewById(R.id.week_management_afternoon_recycler), 0), R.id.week_manage_right_list_text));

        // Row 1 of the day list is the second stored day, and choosing it swaps the morning list
        // to 跳绳 and the label to 周二上午.
        item(screen.findViewById(R.id.week_management_recycler), 1).performClick();
        assertTrue(LoginSupport.idleUntil(() -> "跳绳".equals(text(item(morning, 0), R.id.week_manage_right_list_text))));
        assertEquals("周二上午(2026-12-15)", text(page, R.id.week_management_morning));

        screen.findViewById(R.id.common_title_tv_btn).performClick();
        View picker = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int week = DateUtils2.getWeekOfYear(new Date());
        // The wheel is moved one step either way so the target stays inside the year: after week
        // 26 the title is expected one week earlier, otherwise one later, so week 40 gives 39周 and
        // week 10 gives 11周.
        PickerTest.drag(picker.findViewById(R.id.wv_birth_month), week > 26 ? 1 : -1);
        picker.findViewById(R.id.btn_myinfo_sure).performClick();
        assertEquals((week > 26 ? week - 1 : week + 1) + "周", text(screen.getWindow().getDecorView(), R.id.common_title_tv_btn));
    }

    @Test
    public void theMonthPageShowsTheClassesPlanOfThisMonth() {
        StubServerSupport.insert("parkMonthPlans", null, "{\"eduunitid\": 11, \"month\": \"" + thisMonth() + "\", \"details\": ["
                + "{\"Id\": 1, \"typeName\": \"本月工作重点\", \"content\": \"迎接新年\"}, {\"Id\": 2, \"typeName\": \"教育教学\", \"content\": \"学唱新年歌\"}]}");
        TeachManagementActivity screen = open(TeachManagementActivity.class, new Intent());
        ((ViewPager) screen.findViewById(R.id.sub_count_viewpager)).setCurrentItem(1);
        RecyclerView plans = screen.findViewById(R.id.pull_view);
        assertTrue(LoginSupport.idleUntil(() -> item(plans, 1) != null));
        // The title button shows the month, and each entry shows typeName as its title and content
        // as its data.
        assertEquals(thisMonth(), text(screen.getWindow().getDecorView(), R.id.common_title_tv_btn));
        assertEquals("本月工作重点", text(item(plans, 0), R.id.month_management_title));
        assertEquals("学唱新年歌", text(item(plans, 1), R.id.month_management_data));
    }
}

/*
 * Drives the month and week plan publish screens end to end against the stub server and checks the
 * rows it stores. Each test logs in as a teacher, then opens an add screen. Some open it from the
 * teaching management screen's release button on a chosen ViewPager page, others open it directly.
 * A class pick is handed back as an activity result, and the test waits for that class's plan to
 * load and the loading dialog to close. It then types entries and publishes. Copy tests seed last
 * month's row first. Every guarded tap is preceded by LoginSupport.freshStart, and asynchronous
 * loads are waited out with idleUntil.
 */
package com.telvorix.educationinformation.activity.park;

import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.open;
import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.text;
import static com.telvorix.educationinformation.activity.park.TeachManagementActivityTest.edit;
import static com.telvorix.educationinformation.activity.park.TeachManagementActivityTest.item;
import static com.telvorix.educationinformation.activity.park.TeachManagementActivityTest.thisMonth;
import static com.telvorix.educationinformation.activity.park.TeachManagementActivityTest.thisWeek;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Publishing the park's month and week plans (编辑月计划, 编辑周计划) from the teaching management's 发布 button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PublishTeachPlanTest {

    @Before
    public void logIn() {
        // Every test reads stored rows by index or compares counts, so the stub server is started
        // and then reset to clear rows left by an earlier test.
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    /** The publish screen the teaching management's 发布 button opens on the given page (0 week, 1 month). */
    private static Intent publishFrom(int page) {
        // The management screen needs no extras; the intent it starts on release is what the add
        // screens are later opened with.
        TeachManagementActivity screen = open(TeachManagementActivity.class, new Intent());
        ((ViewPager) screen.findViewById(R.id.sub_count_viewpager)).setCurrentItem(page);
        View release = screen.findViewById(R.id.release_action_button);
        // A hidden button fails here with a clear assertion instead of as a timeout in the retry
        // loop below.
        assertEquals(View.VISIBLE, release.getVisibility());
        Intent[] next = new Intent[1];
        // The tap is retried until an activity has been started, and each try first calls
        // freshStart so the screen's tap guard lets it through. The one-element array carries the
        // intent out of the lambda, which can only capture effectively final locals.
        assertTrue(LoginSupport.idleUntil(() -> {
            LoginSupport.freshStart();
            release.performClick();
            return (next[0] = shadowOf(screen).getNextStartedActivity()) != null;
        }));
        return next[0];
    }

    /** The class chosen in the send-target screen the publish screen opened, handed back as it does. */
    private static void chooseClass(Activity screen, String id, String name) {
        Bundle chosen = new Bundle();
        chosen.putString("classIds", id);
        chosen.putString("classNames", name);
        // This answers whatever activity was started last, so it must follow the class layout tap
        // directly. The ids and names go back as plain strings under classIds and classNames.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtras(chosen));
    }

    @Test
    public void aMonthPlanIsPublishedForTheChosenClassAndThisMonth() {
        // Page 1 of the management screen leads to the month plan screen.
        AddMonthManageActivity add = open(AddMonthManageActivity.class, publishFrom(1));
        RecyclerView plans = add.findViewById(R.id.pull_view);
        // The fifth row (index 4) is bound only once the whole list of sections is shown. Before
        // any class is chosen, its title is already the fixed 卫生保健 section.
        assertTrue(LoginSupport.idleUntil(() -> item(plans, 4) != null));
        assertEquals("卫生保健", text(item(plans, 4), R.id.month_management_title));
        add.findViewById(R.id.add_month_class_layout).performClick();
        chooseClass(add, "12", "小二班");
        // the class's month is in (its answer resets the entries) before anything is typed
        assertTrue(LoginSupport.idleUntil(() -> item(plans, 4) != null && !ShadowDialog.getLatestDialog().isShowing()));
        // There is one text for each of the five rows, typed in row order 0 to 4.
        String[] contents = {"主题活动顺利开展", "迎接新年", "家长开放日", "学唱新年歌", "预防感冒"};
        for (int i = 0; i < contents.length; i++) {
            edit(add, item(plans, i), contents[i]);
        }
        assertEquals("迎接新年", text(item(plans, 1), R.id.month_management_data));
        // freshStart clears the tap guard so the publish tap is not dropped as a repeat.
        LoginSupport.freshStart();
        add.findViewById(R.id.right_publish_dynamic).performClick();

        // The screen finishes only after a successful publish, so this wait also proves the save
        // went through.
        assertTrue(LoginSupport.idleUntil(add::isFinishing));
        JsonObject saved = StubServerSupport.rows("parkMonthPlans").get(0);
        // eduunitid is the chosen class id "12" parsed to a number, and month is the current month
        // as thisMonth() formats it.
        assertEquals(12, saved.get("eduunitid").getAsInt());
        assertEquals(thisMonth(), saved.get("month").getAsString());
        JsonArray details = saved.getAsJsonArray("details");
        assertEquals(5, details.size());
        // Details keep row order. Index 2's typeName is the fixed section title, not typed text,
        // while index 4's content is the fifth typed string.
        assertEquals("家长工作重点", details.get(2).getAsJsonObject().get("typeName").getAsString());
        assertEquals("预防感冒", details.get(4).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void aWeekPlanIsPublishedWithTheEntriesOfEveryDay() {
        // Page 0 leads to the week plan screen.
        AddWeekManageActivity add = open(AddWeekManageActivity.class, publishFrom(0));
        add.findViewById(R.id.add_week_class_layout).performClick();
        chooseClass(add, "11", "小一班");
        RecyclerView morning = add.findViewById(R.id.add_week_morning_recycler);
        RecyclerView afternoon = add.findViewById(R.id.add_week_afternoon_recycler);
        // the class's week is in (its answer resets the form) before anything is typed
        assertTrue(LoginSupport.idleUntil(() -> item(morning, 1) != null && item(afternoon, 0) != null && !ShadowDialog.getLatestDialog().isShowing()));
        edit(add, add.findViewById(R.id.week_management_focus), "注意保暖");
        edit(add, add.findViewById(R.id.week_management_theme), "冬天来了");
        edit(add, add.findViewById(R.id.week_management_home), "在家多喝水");
        // Tapping a day tab switches both lists to that day's entries, so each day is typed
        // separately.
        int[] days = {R.id.add_week_monday_layout, R.id.add_week_tuesday_layout, R.id.add_week_wednesday_layout,
                R.id.add_week_thursday_layout, R.id.add_week_friday_layout};
        for (int d = 0; d < days.length; d++) {
            add.findViewById(days[d]).performClick();
            // The lists are rebound after the switch, so the wait runs before typing each day.
            assertTrue(LoginSupport.idleUntil(() -> item(morning, 1) != null && item(afternoon, 0) != null));
            // Appending d + 1 makes each day's entries distinct: Wednesday (d = 2) gets 早操3, 儿歌3
            // and 积木3.
            edit(add, item(morning, 0), "早操" + (d + 1));
            edit(add, item(morning, 1), "儿歌" + (d + 1));
            edit(add, item(afternoon, 0), "积木" + (d + 1));
        }
        LoginSupport.freshStart();
        add.findViewById(R.id.right_publish_dynamic).performClick();

        assertTrue(LoginSupport.idleUntil(add::isFinishing));
        JsonObject saved = StubServerSupport.rows("parkWeekPlans").get(0);
        assertEquals(11, saved.get("eduunitid").getAsInt());
        // feeTime holds the current week as thisWeek() formats it, and themecontent holds the
        // theme field's text.
        assertEquals(thisWeek(), saved.get("feeTime").getAsString());
        assertEquals("冬天来了", saved.get("themecontent").getAsString());
        // Index 2 of the outer details is the third day tab, Wednesday.
        JsonObject wednesday = saved.getAsJsonArray("details").get(2).getAsJsonObject();
        // Each day's inner details list its two morning rows first and then the afternoon row. So
        // index 1 is the second morning entry (儿歌3) and index 2 is the afternoon one (积木3).
        assertEquals(2, wednesday.get("morningCount").getAsInt());
        assertEquals("儿歌3", wednesday.getAsJsonArray("details").get(1).getAsJsonObject().get("content").getAsString());
        assertEquals("积木3", wednesday.getAsJsonArray("details").get(2).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void lastMonthsPlanCanBeCopiedIntoThisMonths() {
        // Four of the five sections are seeded for last month, and 卫生保健 is left out.
        RecyclerView plans = copyLastMonthsPlan("{\"Id\": 1, \"typeName\": \"上月工作小结\", \"content\": \"秋游顺利\"}, {\"Id\": 2, \"typeName\": \"本月工作重点\", \"content\": \"秋冬保健\"},"
                + " {\"Id\": 3, \"typeName\": \"家长工作重点\", \"content\": \"家长会\"}, {\"Id\": 4, \"typeName\": \"教育教学\", \"content\": \"认识树叶\"}");

        // Waiting on the last copied row (index 3) makes sure the copy has been applied before the
        // other rows are checked.
        assertTrue(LoginSupport.idleUntil(() -> "认识树叶".equals(text(item(plans, 3), R.id.month_management_data))));
        assertEquals("秋游顺利", text(item(plans, 0), R.id.month_management_data));
        // A section with no copied entry shows its input hint rather than text.
        assertEquals("请输入卫生保健内容", text(item(plans, 4), R.id.month_management_data));
    }

    @Test
    public void aShortPlanOfLastMonthIsCopiedAndTheFixedSectionsFillTheRest() {
        // Only two sections are seeded, so rows 2 to 4 must come from the screen's fixed sections.
        RecyclerView plans = copyLastMonthsPlan("{\"Id\": 1, \"typeName\": \"上月工作小结\", \"content\": \"秋游顺利\"}, {\"Id\": 2, \"typeName\": \"本月工作重点\", \"content\": \"秋冬保健\"}");

        assertTrue(LoginSupport.idleUntil(() -> "秋冬保健".equals(text(item(plans, 1), R.id.month_management_data))));
        // Row 2 keeps its fixed title and shows its hint, so a short copy does not shrink the
        // list.
        assertEquals("家长工作重点", text(item(plans, 2), R.id.month_management_title));
        assertEquals("请输入家长工作重点内容", text(item(plans, 2), R.id.month_management_data));
    }

    @Test
    public void aCopyWithNoPlanLastMonthKeepsThisMonthsPlan() {
        // Only this month's plan for class 11 is stored, so the copy finds nothing for last month.
        StubServerSupport.insert("parkMonthPlans", null, "{\"eduunitid\": 11, \"month\": \"" + thisMonth()
                + "\", \"details\": [{\"Id\": 1, \"typeName\": \"上月工作小结\", \"content\": \"秋游顺利\"}]}");
        AddMonthManageActivity add = open(AddMonthManageActivity.class, new Intent());
        RecyclerView plans = add.findViewById(R.id.pull_view);
        add.findViewById(R.id.add_month_class_layout).performClick();
        chooseClass(add, "11", "小一班");
        // The stored entry has to show before the copy tap, or the later check could pass without
        // the copy ever running.
        assertTrue(LoginSupport.idleUntil(() -> "秋游顺利".equals(text(item(plans, 0), R.id.month_management_data))));
        LoginSupport.freshStart();
        add.findViewById(R.id.add_month_time_copy_text).performClick();
        // The copy's loading dialog closing marks the end of the request. The row must still hold
        // this month's entry afterwards.
        assertTrue(LoginSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("秋游顺利", text(item(plans, 0), R.id.month_management_data));
    }

    @Test
    public void aCopyWithNoPlanLastWeekKeepsWhatWasTyped() {
        // No week plan is seeded at all, so the copy has nothing to bring in.
        AddWeekManageActivity add = open(AddWeekManageActivity.class, publishFrom(0));
        add.findViewById(R.id.add_week_class_layout).performClick();
        chooseClass(add, "11", "小一班");
        RecyclerView morning = add.findViewById(R.id.add_week_morning_recycler);
        assertTrue(LoginSupport.idleUntil(() -> item(morning, 1) != null && !ShadowDialog.getLatestDialog().isShowing()));
        edit(add, add.findViewById(R.id.week_management_focus), "注意保暖");
        LoginSupport.freshStart();
        add.findViewById(R.id.add_week_time_copy_text).performClick();
        assertTrue(LoginSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        // The focus field is found under the activity's content root, and its typed text must
        // survive the empty copy.
        assertEquals("注意保暖", text(add.findViewById(android.R.id.content), R.id.week_management_focus));
    }

    /** Stores last month's plan of 小一班 with the given entries, picks 小一班 and asks for the copy. */
    private static RecyclerView copyLastMonthsPlan(String details) {
        // Calendar.add rolls the year back when the current month is the first one, giving the
        // last month of the prior year.
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        // Calendar.MONTH is zero-based, so 1 is added, and %02d pads it: a current first month
        // yields a seeded month of the previous year followed by -12.
        StubServerSupport.insert("parkMonthPlans", null, "{\"eduunitid\": 11, \"month\": \""
                + String.format("%d-%02d", last.get(Calendar.YEAR), last.get(Calendar.MONTH) + 1) + "\", \"details\": ["
                + details + "]}");
        // The month screen is opened directly with an empty intent, not through the management
        // screen.
        AddMonthManageActivity add = open(AddMonthManageActivity.class, new Intent());
        RecyclerView plans = add.findViewById(R.id.pull_view);
        add.findViewById(R.id.add_month_class_layout).performClick();
        chooseClass(add, "11", "小一班");
        assertTrue(LoginSupport.idleUntil(() -> item(plans, 4) != null && !ShadowDialog.getLatestDialog().isShowing()));
        LoginSupport.freshStart();
        // The copy tap is not awaited here; each caller waits for its own expected row text.
        add.findViewById(R.id.add_month_time_copy_text).performClick();
        return plans;
    }

    @Test
    public void publishingWantsAClassAndEveryEntry() {
        AddMonthManageActivity add = open(AddMonthManageActivity.class, new Intent());
        RecyclerView plans = add.findViewById(R.id.pull_view);
        assertTrue(LoginSupport.idleUntil(() -> item(plans, 4) != null));
        LoginSupport.freshStart();
        // Publishing with no class chosen is refused with a toast before anything else is checked.
        add.findViewById(R.id.right_publish_dynamic).performClick();
        assertEquals("请选择发布范围和时间", ShadowToast.getTextOfLatestToast());
        LoginSupport.freshStart();
        // Copying and tapping a row are both refused with the same toast until a class is chosen.
        add.findViewById(R.id.add_month_time_copy_text).performClick();
        assertEquals("请先选择发布范围", ShadowToast.getTextOfLatestToast());
        item(plans, 0).performClick();
        assertEquals("请先选择发布范围", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.add_month_class_layout).performClick();
        chooseClass(add, "11", "小一班");
        assertTrue(LoginSupport.idleUntil(() -> item(plans, 4) != null && !ShadowDialog.getLatestDialog().isShowing()));
        // Only row 0 is filled, so publish is refused with a toast naming row 1's section
        // (本月工作重点).
        edit(add, item(plans, 0), "主题活动顺利开展");
        LoginSupport.freshStart();
        add.findViewById(R.id.right_publish_dynamic).performClick();
        assertEquals("请输入本月工作重点", ShadowToast.getTextOfLatestToast());
        // A refused publish must leave no month plan row on the server.
        assertEquals(0, StubServerSupport.rows("parkMonthPlans").size());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theWeekPlansDayTabsAreNamed() {
        AddWeekManageActivity add = open(AddWeekManageActivity.class, publishFrom(0));
        for (String day : new String[]{"周一", "周二", "周三", "周四", "周五"}) {
            assertTrue(day, ScreenText.shows(add, day));
        }
    }
}

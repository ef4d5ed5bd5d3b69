/*
 * Robolectric tests that drive the week plan add and edit screens against the stub server, then
 * read the stored plan and item rows back to check what was saved. Before each test the stub is
 * started and reset, and a teacher is logged in. fillActivity fills one activity row of the day
 * currently shown, using the row and picker helpers from TermPlanTest. The day tabs switch which
 * day's activities the rows belong to. The form-check test then shows the order in which the save
 * button reports problems.
 */
package com.telvorix.educationinformation.activity.officework;

import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.open;
import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.text;
import static com.telvorix.educationinformation.activity.officework.TermPlanTest.activityRow;
import static com.telvorix.educationinformation.activity.officework.TermPlanTest.choose;
import static com.telvorix.educationinformation.activity.officework.TermPlanTest.items;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** Week plans (周计划): adding one with activities on several days, editing one, and the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class WeekPlanTest {

    @Before
    public void logIn() {
        // Reset comes before login, so every test begins from the same seed rows and logs in
        // against that state.
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    /** Fills the shown day's activity at position: its time (上午/下午), name and content. */
    static void fillActivity(Activity screen, int position, String time, String name, String content) {
        View row = activityRow(screen, position);
        // A null time or name skips that picker, so a test can leave the field empty to reach the
        // form's checks. The content is always set, even when it is empty.
        if (time != null) {
            row.findViewById(R.id.task_time_lay).performClick();
            choose(screen, time);
        }
        if (name != null) {
            row.findViewById(R.id.task_name_lay).performClick();
            choose(screen, name);
        }
        ((EditText) activityRow(screen, position).findViewById(R.id.task_content)).setText(content);
    }

    @Test
    public void aNewWeekPlanIsStoredWithTheActivitiesOfEachDay() throws Exception {
        AddWeekPlanActivity add = open(AddWeekPlanActivity.class, new Intent());
        add.findViewById(R.id.class_name_lay).performClick();
        choose(add, "小二班");
        add.findViewById(R.id.week_date_lay).performClick();
        // The returned label has the form begin至end, as the begindate/enddate check below
        // confirms. Its first part is therefore the Monday of the chosen week.
        String week = choose(add, null);
        String monday = week.split("至")[0];
        ((EditText) add.findViewById(R.id.key_task_content)).setText("认识交通安全");
        fillActivity(add, 0, "上午", "语言活动", "儿歌《红绿灯》");
        // This switches to the third day tab, so the next fillActivity at position 0 fills
        // Wednesday's first activity, not Monday's again.
        add.findViewById(R.id.tv_three).performClick();
        fillActivity(add, 0, "下午", "户外游戏", "过马路");
        add.findViewById(R.id.common_title_tv_btn).performClick();

        assertTrue(LoginSupport.idleUntil(add::isFinishing));
        // The seed holds one plan, as the form-check test's size of 1 shows. The plan added here
        // is therefore at index 1.
        JsonObject plan = StubServerSupport.rows("weekPlans").get(1);
        // The chosen class is stored by its unit id, not by its name.
        assertEquals(12, plan.get("eduunitid").getAsInt());
        assertEquals(week, plan.get("begindate").getAsString() + "至" + plan.get("enddate").getAsString());
        assertEquals("认识交通安全", plan.get("emphasis").getAsString());
        List<JsonObject> items = items("week", plan.get("weekplanid").getAsLong());
        assertEquals(2, items.size());
        assertEquals(monday, items.get(0).get("date").getAsString());
        // A morning activity is stored as timerange "1" and an afternoon one as "2", as the second
        // item confirms.
        assertEquals("1", items.get(0).get("timerange").getAsString());
        assertEquals("儿歌《红绿灯》", items.get(0).get("content").getAsString());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Wednesday's date is derived from Monday plus two days. Calendar rolls the addition over
        // month and year ends, so the check holds for any chosen week.
        Calendar wednesday = Calendar.getInstance();
        wednesday.setTime(format.parse(monday));
        wednesday.add(Calendar.DAY_OF_YEAR, 2);
        assertEquals(format.format(wednesday.getTime()), items.get(1).get("date").getAsString());
        assertEquals("2", items.get(1).get("timerange").getAsString());
        assertEquals("户外游戏", items.get(1).get("typename").getAsString());
    }

    @Test
    public void editingTheShownWeekPlanKeepsItsEntriesAndChangesTheirContent() {
        TeachManageActivity home = open(TeachManageActivity.class, new Intent());
        View page = TeachManageActivityTest.page(home, 0);
        // This waits until the home screen's first page shows the seeded plan's emphasis, so the
        // title button then edits that plan.
        assertTrue(LoginSupport.idleUntil(() -> "认识冬天的变化".equals(text(page, R.id.tv_week_content))));
        home.findViewById(R.id.common_title_level_three_btn3).performClick();

        UpdateWeekPlanActivity edit = open(UpdateWeekPlanActivity.class, shadowOf(home).getNextStartedActivity());
        ListView tasks = edit.findViewById(R.id.week_plan_list);
        // The two seeded entries must load before the rows are read or changed.
        assertTrue(LoginSupport.idleUntil(() -> tasks.getAdapter().getCount() == 2));
        assertEquals("户外游戏", text(activityRow(edit, 1), R.id.task_name));
        assertEquals("下午", text(activityRow(edit, 1), R.id.task_time));
        ((EditText) activityRow(edit, 0).findViewById(R.id.task_content)).setText("儿歌《小雪花》");
        ((EditText) edit.findViewById(R.id.key_task_content)).setText("感受冬天");
        edit.findViewById(R.id.common_title_tv_btn).performClick();

        assertTrue(LoginSupport.idleUntil(edit::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("感受冬天", StubServerSupport.rows("weekPlans").get(0).get("emphasis").getAsString());
        List<JsonObject> items = items("week", 1);
        // There are three stored items while the list showed two, so saving keeps an entry the
        // list does not show. The first keeps id 5, which means entries are updated in place
        // rather than recreated.
        assertEquals(3, items.size());
        assertEquals(5, items.get(0).get("id").getAsInt());
        assertEquals("儿歌《小雪花》", items.get(0).get("content").getAsString());
        assertEquals("老鹰捉小鸡", items.get(1).get("content").getAsString());
        assertEquals("2026-12-01", items.get(2).get("date").getAsString());
    }

    @Test
    public void theWeekFormRefusesAnActivityWithoutItsTimeOrName() {
        AddWeekPlanActivity add = open(AddWeekPlanActivity.class, new Intent());
        add.findViewById(R.id.class_name_lay).performClick();
        choose(add, "小一班");
        add.findViewById(R.id.week_date_lay).performClick();
        choose(add, null);
        add.findViewById(R.id.common_title_tv_btn).performClick();
        // The first check is the empty emphasis, made before any activity is looked at.
        assertEquals("工作重点不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.key_task_content)).setText("认识交通安全");

        // A time with no name gives a message that names the day and the activity number.
        fillActivity(add, 0, "上午", null, "");
        add.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("周一活动1的名称不能为空", ShadowToast.getTextOfLatestToast());
        // Tuesday gets a name but no time, then Monday gets its missing name. The next message is
        // about Tuesday's time, so Monday now passes and days are checked in order.
        add.findViewById(R.id.tv_two).performClick();
        fillActivity(add, 0, null, "数学活动", "");
        add.findViewById(R.id.tv_one).performClick();
        fillActivity(add, 0, null, "语言活动", "");
        add.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("周二活动1的时间不能为空", ShadowToast.getTextOfLatestToast());
        // Only the seed row remains, so none of the refused saves stored a plan.
        assertEquals(1, StubServerSupport.rows("weekPlans").size());
    }
}

/*
 * Tests the month plan forms under Robolectric against StubServerSupport's rows and a teacher
 * login. The add test fills the form and reads the stored plan and its items back from the server.
 * The edit test reaches the update screen from the teaching home screen. The refusal test checks
 * the form's messages in the order the screen tests its fields, ending with the server refusing a
 * month that already has a plan. Class and activity-type choices, activity rows and the stored
 * items come from helpers shared with TermPlanTest; pickMonth is shared with other tests through
 * package access.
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

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Month plans (月计划): adding one and editing one, and the checks of their forms. */
@RunWith(RobolectricTestRunner.class)
public class MonthPlanTest {

    /**
     * Runs before each test: start the server, reset it, then log in. The reset matters because
     * the tests count and index stored rows, starting from one month plan.
     */
    @Before
    public void logIn() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    /** Turns the year/month picker the screen just showed to the month (1-12) and confirms. */
    static void pickMonth(int year, int month) {
        // Idles first so that a dialog posted by the preceding click has been shown before it is
        // fetched as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, hence month - 1. For example, pickMonth(2027, 1) sets
        // 2027, 0, 1, and the form then shows "2027-01"; the day is fixed to 1 because only year
        // and month count.
        datePicker(dialog.getWindow().getDecorView()).updateDate(year, month - 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the view tree depth-first and returns the first DatePicker found, or null when the
     * tree has none.
     */
    private static DatePicker datePicker(View view) {
        if (view instanceof DatePicker) return (DatePicker) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DatePicker found = datePicker(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Adds a plan for 小二班 in January 2027 with a key task and one activity, then checks the stored
     * plan and its two items in order.
     */
    @Test
    public void aNewMonthPlanIsStoredForTheChosenClassAndMonth() {
        AddMonthPlanActivity add = open(AddMonthPlanActivity.class, new Intent());
        add.findViewById(R.id.class_name_lay).performClick();
        choose(add, "小二班");
        // Choosing a class loads its head teacher's name from the server, so the test waits for
        // that name before moving on.
        assertTrue(LoginSupport.idleUntil(() -> "赵敏".equals(text(add.findViewById(android.R.id.content), R.id.bzr_name))));
        add.findViewById(R.id.month_date_lay).performClick();
        pickMonth(2027, 1);
        assertEquals("2027-01", text(add.findViewById(android.R.id.content), R.id.week_time));
        ((EditText) add.findViewById(R.id.key_task_content)).setText("做好寒假安全教育");
        View row = activityRow(add, 0);
        row.findViewById(R.id.task_name_lay).performClick();
        choose(add, "数学活动");
        ((EditText) row.findViewById(R.id.task_content)).setText("认识日历");
        add.findViewById(R.id.common_title_tv_btn).performClick();

        assertTrue(LoginSupport.idleUntil(add::isFinishing));
        // The store holds one month plan before this test, as the refusal test's final count
        // shows, so index 1 is the plan just saved.
        JsonObject month = StubServerSupport.rows("monthPlans").get(1);
        assertEquals(12, month.get("eduunitid").getAsInt());
        assertEquals("2027-01", month.get("month").getAsString());
        List<JsonObject> items = items("month", month.get("monthplanid").getAsLong());
        // The key task is stored as the first item, with the fixed type name "本月工作重点"; the
        // activity rows follow in order.
        assertEquals("本月工作重点", items.get(0).get("typename").getAsString());
        assertEquals("做好寒假安全教育", items.get(0).get("content").getAsString());
        assertEquals("数学活动", items.get(1).get("typename").getAsString());
        assertEquals("认识日历", items.get(1).get("content").getAsString());
    }

    @Test
    public void editingTheShownMonthPlanChangesItsEntries() {
        TeachManageActivity home = open(TeachManageActivity.class, new Intent());
        // The middle title tab leads to page 1, the month plan list; waiting for its two rows
        // means a plan is shown before btn3 asks to edit it.
        home.findViewById(R.id.common_title_level_three_middle).performClick();
        ListView plans = TeachManageActivityTest.page(home, 1).findViewById(R.id.month_listView);
        assertTrue(LoginSupport.idleUntil(() -> plans.getAdapter() != null && plans.getAdapter().getCount() == 2));
        home.findViewById(R.id.common_title_level_three_btn3).performClick();

        // The edit screen opens on the shown plan, plan 1, whose month is 2026-11.
        UpdateMonthPlanActivity edit = open(UpdateMonthPlanActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals("2026-11", text(edit.findViewById(android.R.id.content), R.id.week_time));
        ((EditText) edit.findViewById(R.id.key_task_content)).setText("做好冬季保健");
        activityRow(edit, 0).findViewById(R.id.term_delete).performClick();
        edit.findViewById(R.id.common_title_tv_btn).performClick();

        assertTrue(LoginSupport.idleUntil(edit::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> items = items("month", 1);
        assertEquals(1, items.size());
        // After the first activity row is deleted, only the key task item remains. It keeps its id
        // 3 and takes the new text, so editing changes the item in place rather than replacing it.
        assertEquals(3, items.get(0).get("id").getAsInt());
        assertEquals("做好冬季保健", items.get(0).get("content").getAsString());
    }

    @Test
    public void theMonthFormRefusesMissingFieldsAndAMonthThatHasAPlan() {
        AddMonthPlanActivity add = open(AddMonthPlanActivity.class, new Intent());
        // Each save below is refused by the first check that fails: class, then month, then key
        // task, then the name of activity 1. Each refusal is followed by filling in just the field
        // it named.
        add.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("班级名称不能为空", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.class_name_lay).performClick();
        choose(add, "中一班");
        // 中一班 has no head teacher; the form shows "暂无班主任" but still accepts the class, and the
        // next refusal is about the date.
        assertTrue(LoginSupport.idleUntil(() -> "暂无班主任".equals(text(add.findViewById(android.R.id.content), R.id.bzr_name))));
        add.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("日期不能为空", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.class_name_lay).performClick();
        // The class is switched to 小一班 so that, with 2026-11 chosen, the form matches the plan
        // already stored.
        choose(add, "小一班");
        add.findViewById(R.id.month_date_lay).performClick();
        pickMonth(2026, 11);
        add.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("工作重点不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.key_task_content)).setText("做好秋冬季保健");
        add.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("活动1的活动名称不能为空", ShadowToast.getTextOfLatestToast());

        // Removing the empty activity row lets the form pass its own checks. The server then
        // refuses the month as taken, and the store still holds its single plan.
        activityRow(add, 0).findViewById(R.id.term_delete).performClick();
        add.findViewById(R.id.common_title_tv_btn).performClick();
        assertTrue(LoginSupport.idleUntil(() -> "该月计划已存在".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, StubServerSupport.rows("monthPlans").size());
    }
}

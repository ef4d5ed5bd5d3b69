/*
 * Covers adding and editing term plans as a teacher with helpers other tests also call. choose
 * answers the condition chooser a screen starts, pickDate answers the date dialog, and activityRow
 * builds a row of the form's activity list. items reads plan entries of one kind and owner from
 * the stub server. Saved plans land in termPlans, while their key work and activities land in
 * planItems, with the key work first.
 */
package com.telvorix.educationinformation.activity.officework;

import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.ComboxData;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Term plans (学期计划): adding one and editing one, and the checks of their forms. */
@RunWith(RobolectricTestRunner.class)
public class TermPlanTest {

    @Before
    public void logIn() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    /**
     * Picks value (null: the first row) in the chooser (ConditionChooseActivity) the screen just opened
     * and hands the choice back; answers the row's text.
     */
    static String choose(Activity screen, String value) {
        // Takes the started intent at the head of the queue, so the tap that opens the chooser
        // must come just before this call.
        Intent chooserIntent = shadowOf(screen).getNextStartedActivity();
        ConditionChooseActivity chooser = open(ConditionChooseActivity.class, chooserIntent);
        ListView list = chooser.findViewById(R.id.condition_listView);
        // A one-element array lets the lambda store the index it finds.
        int[] at = {-1};
        assertTrue(LoginSupport.idleUntil(() -> {
            // The adapter can still be null while the options load; the loop then does nothing and
            // the wait goes on.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                // With value null the first row matches, so index 0 is taken.
                if (value == null || value.equals(((ComboxData) list.getAdapter().getItem(i)).getV_display_value())) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        }));
        list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], at[0]);
        chooser.findViewById(R.id.common_title_tv_btn).performClick();
        // The chooser's result goes back under the intent that started it, so the screen handles
        // it as the answer to its own request.
        shadowOf(screen).receiveResult(chooserIntent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // Returns the text of the chosen row as the chooser's list shows it.
        return ((ComboxData) list.getAdapter().getItem(at[0])).getV_display_value();
    }

    /** Sets the date in the date dialog the screen just showed (month 1-12). */
    static void pickDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so a month of 2 is passed as 1.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs work the dialog's listener posted, such as toasts or label updates, before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A row of the form's activity list, bound to its activity. */
    static View activityRow(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.week_plan_list);
        // Built with no convertView, so the row is bound to the activity at that position.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Keeps the planItems rows of one kind and owner, in the stub server's row order; the tests
     * expect key work first and then the activities in form order.
     */
    static List<JsonObject> items(String kind, long owner) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : StubServerSupport.rows("planItems")) {
            if (kind.equals(item.get("kind").getAsString()) && item.get("owner").getAsLong() == owner) found.add(item);
        }
        return found;
    }

    @Test
    public void aNewTermPlanIsStoredWithItsKeyWorkAndActivities() {
        AddTermPlanActivity add = open(AddTermPlanActivity.class, new Intent());
        add.findViewById(R.id.term_name_lay).performClick();
        choose(add, "下学期");
        add.findViewById(R.id.start_time_lay).performClick();
        // The start date is set before the end date, the order the form requires, as the
        // validation test shows.
        pickDate(2027, 2, 20);
        add.findViewById(R.id.end_time_lay).performClick();
        pickDate(2027, 7, 10);
        ((EditText) add.findViewById(R.id.key_task_content)).setText("迎接新学期€");
        View row = activityRow(add, 0);
        row.findViewById(R.id.task_name_lay).performClick();
        choose(add, "美术活动");
        ((EditText) row.findViewById(R.id.task_content)).setText("画春天");
        add.findViewById(R.id.common_title_tv_btn).performClick();

        assertTrue(LoginSupport.idleUntil(add::isFinishing));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Row 1 holds the new plan; row 0 is the plan the server starts with.
        JsonObject term = StubServerSupport.rows("termPlans").get(1);
        assertEquals("下学期", term.get("termname").getAsString());
        assertEquals("2027-2-20", term.get("begindate").getAsString());
        assertEquals("2027-7-10", term.get("enddate").getAsString());
        List<JsonObject> items = items("term", term.get("termplanid").getAsLong());
        // Two entries: the key work and the single activity.
        assertEquals(2, items.size());
        assertEquals("迎接新学期", items.get(0).get("content").getAsString());
        assertEquals("美术活动", items.get(1).get("typename").getAsString());
        assertEquals("画春天", items.get(1).get("content").getAsString());
    }

    @Test
    public void editingTheShownTermPlanChangesItsEntries() {
        TeachManageActivity home = open(TeachManageActivity.class, new Intent());
        home.findViewById(R.id.common_title_level_three_right).performClick();
        ListView plans = TeachManageActivityTest.page(home, 2).findViewById(R.id.term_listView);
        assertTrue(LoginSupport.idleUntil(() -> plans.getAdapter() != null && plans.getAdapter().getCount() == 2));
        // btn3 starts the edit screen for the shown term plan; its intent is then opened directly.
        home.findViewById(R.id.common_title_level_three_btn3).performClick();

        UpdateTermPlanActivity edit = open(UpdateTermPlanActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals("上学期", NoticeActivityTest.text(edit.getWindow().getDecorView(), R.id.term_name));
        ((EditText) edit.findViewById(R.id.key_task_content)).setText("培养幼儿良好的卫生习惯");
        ((EditText) activityRow(edit, 0).findViewById(R.id.task_content)).setText("讲述冬天的故事");
        // Appends a second activity row, at position 1.
        edit.findViewById(R.id.add_task_lay).performClick();
        activityRow(edit, 1).findViewById(R.id.task_name_lay).performClick();
        choose(edit, "户外游戏");
        edit.findViewById(R.id.common_title_tv_btn).performClick();

        assertTrue(LoginSupport.idleUntil(edit::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Owner 1 is the plan on the term page. Three entries means the key work and first
        // activity were changed in place, with the first keeping id 1, and one new activity was
        // added.
        List<JsonObject> items = items("term", 1);
        assertEquals(3, items.size());
        assertEquals(1, items.get(0).get("id").getAsInt());
        assertEquals("培养幼儿良好的卫生习惯", items.get(0).get("content").getAsString());
        assertEquals("讲述冬天的故事", items.get(1).get("content").getAsString());
        assertEquals("户外游戏", items.get(2).get("typename").getAsString());
    }

    /** Picks the term at position in the term page's date dialog. */
    private static void pickTerm(View page, int position) {
        // The date label opens a dialog of terms; the looper is idled before the pick so the
        // dialog exists, and after it so the chosen term's load starts.
        page.findViewById(R.id.tv_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView terms = ShadowDialog.getLatestDialog().findViewById(R.id.check_value_list_view);
        terms.performItemClick(terms.getAdapter().getView(position, null, terms), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A term without entries, picked after one with entries, shows none of the other term's entries
     * and hands none of them to its edit page.
     */
    @Test
    public void aTermWithoutEntriesShowsAndEditsNoneOfAnotherTerm() {
        // Adds a second term plan with no entries; the term page shows it first, at position 0 of
        // the dialog, and the plan with entries is at position 1.
        StubServerSupport.insert("termPlans", "termplanid", "{\"schoolid\":1,\"termname\":\"下学期\",\"begindate\":\"2027-2-20\",\"enddate\":\"2027-7-10\",\"addby\":101}");
        TeachManageActivity home = open(TeachManageActivity.class, new Intent());
        home.findViewById(R.id.common_title_level_three_right).performClick();
        View term = TeachManageActivityTest.page(home, 2);
        ListView plans = term.findViewById(R.id.term_listView);
        assertTrue(LoginSupport.idleUntil(() -> "2027-2-20至2027-7-10 下学期".equals(NoticeActivityTest.text(term, R.id.tv_date))));
        // Lets the first load finish, so its answer cannot land after the picks below.
        assertTrue(TeachManageActivityTest.settled(home, 2));
        pickTerm(term, 1);
        assertTrue(LoginSupport.idleUntil(() -> plans.getAdapter() != null && plans.getAdapter().getCount() == 2));
        pickTerm(term, 0);
        // Having no adapter or an empty one both count as showing no entries.
        assertTrue(LoginSupport.idleUntil(() -> plans.getAdapter() == null || plans.getAdapter().getCount() == 0));
        assertEquals("2027-2-20至2027-7-10 下学期", NoticeActivityTest.text(term, R.id.tv_date));

        home.findViewById(R.id.common_title_level_three_btn3).performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        // The new plan's id 2 is passed to the edit screen as a string.
        assertEquals("2", edit.getStringExtra("termPlanId"));
        Serializable rows = edit.getSerializableExtra("list");
        // The list extra must be absent or empty, so entries of the term shown before are not
        // handed to the edit screen.
        assertTrue(rows == null || ((List<?>) rows).isEmpty());
    }

    @Test
    public void theTermFormRefusesMissingFieldsAWrongEndAndATermThatExists() {
        AddTermPlanActivity add = open(AddTermPlanActivity.class, new Intent());
        // Each save attempt stops at the first failing check, so the fields are filled one at a
        // time and each toast names the next missing one.
        add.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("学期名称不能为空", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.term_name_lay).performClick();
        choose(add, "上学期");
        add.findViewById(R.id.end_time_lay).performClick();
        // Setting an end date before any start date is refused with a toast.
        pickDate(2027, 1, 20);
        assertEquals("请先设置开始时间", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.start_time_lay).performClick();
        pickDate(2026, 9, 1);
        add.findViewById(R.id.end_time_lay).performClick();
        // An end date earlier than the start date is refused; a valid end is picked next.
        pickDate(2026, 8, 1);
        assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.end_time_lay).performClick();
        pickDate(2027, 1, 20);

        add.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("工作重点不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.key_task_content)).setText("培养幼儿良好的生活习惯");
        add.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("活动1的活动名称不能为空", ShadowToast.getTextOfLatestToast());

        // Deleting the only activity row leaves no activity to name, so the form passes its checks
        // and the save reaches the server.
        activityRow(add, 0).findViewById(R.id.term_delete).performClick();
        add.findViewById(R.id.common_title_tv_btn).performClick();
        // The server refuses a term that already exists, and termPlans keeps its single row.
        assertTrue(LoginSupport.idleUntil(() -> "该学期计划已存在".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, StubServerSupport.rows("termPlans").size());
    }
}

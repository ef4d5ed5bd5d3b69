/*
 * Exercises the daily check screens against the stub server's seeded check points. It covers
 * swiping points on the unchecked and checked tabs, the day's check record with its date guard,
 * and the supervisor's list and detail. The tests open screens with open, read labels with text
 * and read list rows with rowTexts. They then assert on what the screen shows and on the rows the
 * stub server stored in troubleChecks and dangerTasks. Each test starts from reset seed data with
 * a teacher logged in.
 */
package com.telvorix.educationinformation.activity.officework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.fragment.officework.SafeManageWPCFrament;
import com.telvorix.educationinformation.fragment.officework.SafeManageYPCFrament;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Daily checks of the check points (seed: 王丽 checks two points, 李芳 one): swiping a point to
 * record it, the day's check record, and the supervisor's view of every checker's day.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeManageDailyCheckTest {

    @BeforeClass
    public static void startServer() {
        StubServerSupport.start();
    }

    @Before
    public void setUp() {
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    /**
     * setup() takes the activity through create, start and resume with the given intent, so its
     * first requests have already been issued when it returns.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Assumes the id names a TextView; any other kind of view fails with a ClassCastException.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The texts of a view id in the rows a list holds, each row bound by the list's own adapter
     * (XRecyclerView's first and last rows are its refresh header and its footer).
     */
    static String rowTexts(RecyclerView list, int id) {
        StringBuilder texts = new StringBuilder();
        RecyclerView.Adapter rows = list.getAdapter();
        // Positions run from 1 to itemCount - 2, which skips the refresh header and the footer.
        // With no adapter, or with only those two rows, the loop never runs and the result is "".
        for (int i = 1; rows != null && i < rows.getItemCount() - 1; i++) {
            // Each row is created and bound off-screen through the adapter, so rows the list has
            // not laid out yet are read too.
            RecyclerView.ViewHolder row = rows.createViewHolder(list, rows.getItemViewType(i));
            rows.bindViewHolder(row, i);
            View text = row.itemView.findViewById(id);
            // Each text is followed by ';', so two points read "a;b;". A row with no TextView
            // under the id adds nothing.
            if (text instanceof TextView) texts.append(((TextView) text).getText()).append(';');
        }
        return texts.toString();
    }

    @Test
    public void swipingAPointRecordsItAsChecked() throws Exception {
        SafeManageDailyActivity daily = open(SafeManageDailyActivity.class, new Intent().putExtra("moduleName", "日常排查"));
        // The seed gives this teacher two points, so the unchecked label must reach "未排查(2/2)"
        // before the list is read.
        assertTrue(LoginSupport.idleUntil(() -> "未排查(2/2)".equals(text(daily, R.id.wpc_tv))));
        SafeManageWPCFrament page = null;
        for (Fragment f : daily.getSupportFragmentManager().getFragments()) {
            if (f instanceof SafeManageWPCFrament) page = (SafeManageWPCFrament) f;
        }
        RecyclerView unchecked = page.getView().findViewById(R.id.msg_recycleview);
        assertTrue(LoginSupport.idleUntil(() -> rowTexts(unchecked, R.id.qy_tv).equals("消防通道;楼梯扶手;")));
        // The fragment's private adapter field is read by reflection so that its left-swipe
        // handler can be called for position 1, the first point after the header.
        Field rows = SafeManageWPCFrament.class.getDeclaredField("adapter");
        rows.setAccessible(true);
        ((SafeManageWPCFrament.DangerAdapter) rows.get(page)).onSwipeLeft(1);
        assertTrue(LoginSupport.idleUntil(() -> "已排查(1)".equals(text(daily, R.id.ypc_tv))));

        // One left swipe must store exactly one check, with v_state "1" on point type 1, the first
        // seeded point.
        List<JsonObject> checks = StubServerSupport.rows("troubleChecks");
        assertEquals(1, checks.size());
        assertEquals("1", checks.get(0).get("v_state").getAsString());
        assertEquals(1, checks.get(0).get("i_dm_type_id").getAsInt());
    }

    /** A point checked without a hazard, swiped right on the checked tab: a hazard reported on it after all. */
    @Test
    public void swipingACheckedPointReportsAHazardOnIt() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Seeds a check with v_state "1" on point 1, dated today so that the day's query finds it
        // and the point shows on the checked tab.
        StubServerSupport.insert("troubleChecks", "id", "{\"kind\":\"danger\",\"userId\":\"101\",\"i_dm_type_id\":1,\"v_state\":\"1\",\"date\":\"" + today + "\",\"time\":\"08:10\"}");
        SafeManageDailyActivity daily = open(SafeManageDailyActivity.class, new Intent().putExtra("moduleName", "日常排查"));
        ((View) daily.findViewById(R.id.ypc_tv).getParent()).performClick();
        SafeManageYPCFrament page = null;
        for (Fragment f : daily.getSupportFragmentManager().getFragments()) {
            if (f instanceof SafeManageYPCFrament) page = (SafeManageYPCFrament) f;
        }
        RecyclerView checked = page.getView().findViewById(R.id.msg_recycleview);
        assertTrue(LoginSupport.idleUntil(() -> rowTexts(checked, R.id.type_tv).equals("无隐患;")));
        Field rows = SafeManageYPCFrament.class.getDeclaredField("adapter");
        rows.setAccessible(true);
        ((SafeManageYPCFrament.DangerAdapter) rows.get(page)).onSwipeRight(1);
        // The right swipe starts the report form. Its intent is kept so the form's result can be
        // delivered back to the daily screen below.
        Intent formIntent = shadowOf(daily).getNextStartedActivity();

        SafeManageFormActivity form = open(SafeManageFormActivity.class, formIntent);
        ListView fields = form.findViewById(R.id.new_approve_main);
        // There are four field rows: row 0 shows the point's place, row 1 takes the description
        // and row 2 takes the photo.
        assertTrue(LoginSupport.idleUntil(() -> fields.getChildCount() == 4));
        assertEquals("教学楼>消防通道", ((TextView) fields.getChildAt(0).findViewById(R.id.type_5_value)).getText().toString());
        ((EditText) fields.getChildAt(1).findViewById(R.id.type_2_value)).setText("灭火器过期");
        SafeManageReportTest.pickPhoto(form, fields.getChildAt(2).findViewById(R.id.sub_notify_publish_pv));
        form.findViewById(R.id.common_title_tv_btn).performClick();
        assertTrue(LoginSupport.idleUntil(form::isFinishing));
        // receiveResult hands the form's result intent to the daily screen, which must then redraw
        // the point as "有隐患".
        shadowOf(daily).receiveResult(formIntent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        assertTrue(LoginSupport.idleUntil(() -> rowTexts(checked, R.id.type_tv).equals("有隐患;")));

        List<JsonObject> tasks = StubServerSupport.rows("dangerTasks");
        JsonObject hazard = tasks.get(tasks.size() - 1);
        assertEquals("灭火器过期", hazard.get("desc").getAsString());
        // The new hazard goes to handler 102. The check moves to v_state "2" and takes the
        // hazard's i_defins_id, which links the check to its hazard.
        assertEquals("102", hazard.get("handlerId").getAsString());
        JsonObject check = StubServerSupport.rows("troubleChecks").get(0);
        assertEquals("2", check.get("v_state").getAsString());
        assertEquals(hazard.get("i_defins_id").getAsString(), check.get("i_defins_id").getAsString());
    }

    @Test
    public void checkRecordShowsTheDaysTotals() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // With this one check on point 2 (v_state "2"), the day reads 2 tasks, 1 checked and 1
        // hazard. The rows read "未排查" for point 1 and "有隐患" for point 2.
        StubServerSupport.insert("troubleChecks", "id", "{\"kind\":\"danger\",\"userId\":\"101\",\"i_dm_type_id\":2,\"v_state\":\"2\",\"date\":\"" + today + "\",\"time\":\"08:10\"}");
        SafeManageCheckRecordActivity record = open(SafeManageCheckRecordActivity.class, new Intent());
        assertTrue(LoginSupport.idleUntil(() -> "王丽".equals(text(record, R.id.name_tv))));
        assertEquals("排查任务: 2    已排查: 1    发现隐患: 1", text(record, R.id.info_tv));
        RecyclerView points = record.findViewById(R.id.msg_recycleview);
        assertTrue(LoginSupport.idleUntil(() -> rowTexts(points, R.id.type_tv).equals("未排查;有隐患;")));
    }

    /** A day after today is refused, and a refresh still asks for the day shown. */
    @Test
    public void aRefusedFutureDayIsNotAskedForOnRefresh() {
        SafeManageCheckRecordActivity record = open(SafeManageCheckRecordActivity.class, new Intent());
        assertTrue(LoginSupport.idleUntil(() -> "王丽".equals(text(record, R.id.name_tv))));
        // Opens the date picker. choose(1) picks a day the screen refuses with the toast below, so
        // the shown day stays today.
        record.findViewById(R.id.date_tv).performClick();
        LeaveActivityTest.choose(1);
        assertEquals("选择日期不能超过今天", ShadowToast.getTextOfLatestToast());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The check is inserted only after the refusal. A hazard count of 1 after onRefresh
        // therefore proves that the refresh asked for today, not the refused day.
        StubServerSupport.insert("troubleChecks", "id", "{\"kind\":\"danger\",\"userId\":\"101\",\"i_dm_type_id\":2,\"v_state\":\"2\",\"date\":\"" + today + "\",\"time\":\"08:10\"}");
        record.onRefresh();
        assertTrue(LoginSupport.idleUntil(() -> text(record, R.id.info_tv).endsWith("发现隐患: 1")));
    }

    @Test
    public void supervisorSeesEveryCheckersDayAndItsDetail() {
        SafeManageDailySuperviseActivity supervise = open(SafeManageDailySuperviseActivity.class, new Intent());
        RecyclerView checkers = supervise.findViewById(R.id.msg_recycleview);
        // Each checker of the day gets a row, the logged-in teacher's first, as the record test
        // shows that name for her.
        assertTrue(LoginSupport.idleUntil(() -> rowTexts(checkers, R.id.name_tv).equals("王丽;李芳;")));
        assertTrue(ScreenText.shows(supervise, "李芳"));
        // Child 0 is the refresh header, so child 1 is the first checker's row, whose name the
        // detail must then show.
        checkers.getChildAt(1).performClick();
        Intent detail = shadowOf(supervise).getNextStartedActivity();
        assertEquals(SafeManageDailySuDetailActivity.class.getName(), detail.getComponent().getClassName());

        SafeManageDailySuDetailActivity day = open(SafeManageDailySuDetailActivity.class, detail);
        assertTrue(LoginSupport.idleUntil(() -> "王丽".equals(text(day, R.id.name_tv))));
        RecyclerView points = day.findViewById(R.id.msg_recycleview);
        assertTrue(LoginSupport.idleUntil(() -> rowTexts(points, R.id.qy_tv).equals("消防通道;楼梯扶手;")));
        assertTrue(ScreenText.shows(day, "楼梯扶手"));
    }
}

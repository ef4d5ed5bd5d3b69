/*
 * Exercises the food-safety screens through Robolectric activity controllers, against a server
 * started once for the class and reset before each test. Rows inserted into dangerTasks with kind
 * food drive the home screen's per-type counts and chart. The daily check, supervision, record,
 * detail and form screens read the seeded kitchen points and checks. The longest test follows one
 * unqualified check through the report form, the stored hazard and its photo upload, back to the
 * list after a pause and resume, and on to the detail and the shown report. The helpers read row
 * texts by asking list adapters for fresh row views.
 */
package com.telvorix.educationinformation.activity.officework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.AssetFieldsBean;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Food safety (seed: the teacher checks the kitchen's two points; failure 3 is open, failure 4
 * closed): today's failures by type, the daily checks, supervision and check record, the closed
 * failures by type, their detail and the report form.
 */
@RunWith(RobolectricTestRunner.class)
public class FoodSafeManageTest {

    @BeforeClass
    public static void startServer() {
        // The server is started once per class; the reset before each test restores the seed rows.
        StubServerSupport.start();
    }

    @Before
    public void setUp() {
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    private static String text(View screen, int id) {
        // The cast requires the id to name a TextView in the given tree.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String descriptions(ListView list) {
        StringBuilder texts = new StringBuilder();
        // An unset adapter gives an empty string, so a wait on this helper keeps polling rather
        // than throwing.
        if (list.getAdapter() == null) return "";
        // Header and footer views are skipped, so only data rows add their desc text, each
        // followed by ';'.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            texts.append(text(list.getAdapter().getView(i, null, list), R.id.desc)).append(';');
        }
        return texts.toString();
    }

    @Test
    public void homeCountsTodaysFailuresByType() {
        // The report time is now, so the new failure counts as today's.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        StubServerSupport.insert("dangerTasks", "i_defins_id", "{\"kind\":\"food\",\"state\":\"open\",\"typeId\":11,\"typeName\":\"厨房>冷藏柜温度\",\"reportTime\":\"" + now + "\"}");
        FoodSafeManageActivity home = Robolectric.buildActivity(FoodSafeManageActivity.class, new Intent()).setup().get();
        ListView types = home.findViewById(R.id.listview);
        assertTrue(LoginSupport.idleUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 1));
        View row = types.getAdapter().getView(0, null, types);
        // The single failure makes up the whole day, so its share is 100.0% and its count is 1.
        assertEquals("厨房>冷藏柜温度 100.0% 1", text(row, R.id.tv_yhlx) + " " + text(row, R.id.tv_szbl) + " " + text(row, R.id.tv_yhsl));

        // 上一个 steps a day back, where today's failure is not counted; 下一个 brings today's row back
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
        ScreenText.tap(home, R.id.date_left);
        assertEquals(yesterday, text(home.getWindow().getDecorView(), R.id.tv_date));
        // Yesterday has no failures, so the empty-state view shows.
        assertTrue(LoginSupport.idleUntil(() -> home.findViewById(R.id.no_data_ll).getVisibility() == View.VISIBLE));
        ScreenText.tap(home, R.id.date_right);
        assertEquals(now.substring(0, 10), text(home.getWindow().getDecorView(), R.id.tv_date));
        // Checking the row's count as well as visibility makes sure today's answer has replaced
        // yesterday's empty one.
        assertTrue(LoginSupport.idleUntil(() -> types.getVisibility() == View.VISIBLE && "1".equals(monthsCount(types, "厨房>冷藏柜温度"))));

        // entries and screens are parallel arrays: a click on entries[i] must start screens[i],
        // and each getNextStartedActivity removes one intent, so each click is checked before the
        // next.
        int[] entries = {R.id.rcpc, R.id.rwjd, R.id.yhcl, R.id.sbyh};
        Class<?>[] screens = {FoodSafeManageDailyActivity.class, FoodSafeManageDailySuperviseActivity.class, SafeManageOpertionActivity.class, SafeManageFormActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        // 时间筛选 → 年 → 确定 on this year: the line chart and the months' rows, this month's with today's failure
        home.findViewById(R.id.tv_date).performClick();
        // The date picker is started for a result; the test builds it from the same intent and
        // hands its result intent back to home.
        Intent pickIntent = shadowOf(home).getNextStartedActivity();
        SafeManageSelectDateActivity pick = Robolectric.buildActivity(SafeManageSelectDateActivity.class, pickIntent).setup().get();
        pick.findViewById(R.id.common_title_level_three_right).performClick();
        pick.findViewById(R.id.common_title_tv_btn).performClick();
        shadowOf(home).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        // The month label is the month number plus 月 with no leading zero, taken through parseInt
        // of the MM part, so 07 becomes 7月.
        assertTrue(LoginSupport.idleUntil(() -> home.findViewById(R.id.chart).getVisibility() == View.VISIBLE
                && "1".equals(monthsCount(types, Integer.parseInt(now.substring(5, 7)) + "月"))));
    }

    @Test
    public void aTeacherWithNoRoleOpensTheCounts() {
        ((MainApplication) RuntimeEnvironment.getApplication()).getLoginTeacher().setRoles(new ArrayList<>());
        FoodSafeManageActivity home = Robolectric.buildActivity(FoodSafeManageActivity.class, new Intent()).setup().get();
        assertTrue(LoginSupport.idleUntil(() -> home.findViewById(R.id.no_data_ll).getVisibility() == View.VISIBLE));
    }

    @Test
    public void eachTypeRowShowsItsOwnSliceColor() {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        StubServerSupport.insert("dangerTasks", "i_defins_id", "{\"kind\":\"food\",\"state\":\"open\",\"typeId\":11,\"typeName\":\"厨房>冷藏柜温度\",\"reportTime\":\"" + now + "\"}");
        StubServerSupport.insert("dangerTasks", "i_defins_id", "{\"kind\":\"food\",\"state\":\"open\",\"typeId\":12,\"typeName\":\"厨房>餐具消毒\",\"reportTime\":\"" + now + "\"}");
        FoodSafeManageActivity home = Robolectric.buildActivity(FoodSafeManageActivity.class, new Intent()).setup().get();
        ListView types = home.findViewById(R.id.listview);
        // The two types inserted with the current time give two rows.
        assertTrue(LoginSupport.idleUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 2));
        View first = types.getAdapter().getView(0, null, types);
        View second = types.getAdapter().getView(1, null, types);
        // Each row's type marker is a GradientDrawable, and the fill colours of the two rows must
        // differ.
        int firstColor = ((GradientDrawable) first.findViewById(R.id.img_type).getBackground()).getColor().getDefaultColor();
        int secondColor = ((GradientDrawable) second.findViewById(R.id.img_type).getBackground()).getColor().getDefaultColor();
        assertTrue(firstColor != secondColor);
    }

    /** The count that the row labelled month (a type, or the year's month, e.g. "12月") shows; null while no row has that label. */
    private static String monthsCount(ListView list, String month) {
        // Every adapter position is built fresh with getView, and the first row whose tv_yhlx
        // matches is the one that is returned.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (month.equals(text(row, R.id.tv_yhlx))) {
                return text(row, R.id.tv_yhsl);
            }
        }
        return null;
    }

    @Test
    public void dailyChecksShowTheKitchenPoints() {
        FoodSafeManageDailyActivity daily = Robolectric.buildActivity(FoodSafeManageDailyActivity.class, new Intent()).setup().get();
        // The two seeded kitchen points give 2 tasks, 2 not yet checked today and 0 hazards found.
        assertTrue(LoginSupport.idleUntil(() -> "2".equals(text(daily.getWindow().getDecorView(), R.id.pcrwux_tv))));
        assertEquals("2", text(daily.getWindow().getDecorView(), R.id.jrwpc_tv));
        assertEquals("0", text(daily.getWindow().getDecorView(), R.id.fxyhsl_tv));
    }

    @Test
    public void supervisionAndCheckRecordShowTheDay() {
        FoodSafeManageDailySuperviseActivity supervise = Robolectric.buildActivity(FoodSafeManageDailySuperviseActivity.class, new Intent()).setup().get();
        RecyclerView checkers = supervise.findViewById(R.id.msg_recycleview);
        // The supervision list has three items; position 1, the logged-in teacher's row, is bound
        // through the adapter directly, so no layout pass is needed.
        assertTrue(LoginSupport.idleUntil(() -> checkers.getAdapter() != null && checkers.getAdapter().getItemCount() == 3));
        RecyclerView.ViewHolder row = checkers.getAdapter().createViewHolder(checkers, checkers.getAdapter().getItemViewType(1));
        checkers.getAdapter().bindViewHolder(row, 1);
        assertEquals("王丽", text(row.itemView, R.id.name_tv));

        FoodSafeManageCheckRecordActivity record = Robolectric.buildActivity(FoodSafeManageCheckRecordActivity.class, new Intent()).setup().get();
        assertTrue(LoginSupport.idleUntil(() -> "王丽".equals(text(record.getWindow().getDecorView(), R.id.name_tv))));
        // The record matches the daily screen: 2 tasks, none checked, none failed.
        assertEquals("排查任务: 2    已排查: 0    不合格: 0", text(record.getWindow().getDecorView(), R.id.info_tv));

        // getChildAt(1) is the laid-out child view, which exists because the first rows are on
        // screen.
        checkers.getChildAt(1).performClick();
        Intent open = shadowOf(supervise).getNextStartedActivity();
        assertEquals(FoodSafeManageDailySuDetailActivity.class.getName(), open.getComponent().getClassName());
        FoodSafeManageDailySuDetailActivity day = Robolectric.buildActivity(FoodSafeManageDailySuDetailActivity.class, open).setup().get();
        assertTrue(LoginSupport.idleUntil(() -> "王丽".equals(text(day.getWindow().getDecorView(), R.id.name_tv))));
        RecyclerView points = day.findViewById(R.id.msg_recycleview);
        // rowTexts joins each row's qy_tv with ';', so both point names are expected in order.
        assertTrue(LoginSupport.idleUntil(() -> SafeManageDailyCheckTest.rowTexts(points, R.id.qy_tv).equals("冷藏柜温度;餐具消毒;")));
        assertTrue(ScreenText.shows(day, "餐具消毒"));
    }

    /**
     * A point found unqualified: its form is reported with a photo, the check recorded with the
     * new hazard, and the hazard's report shown from the point's row (detail, then the report).
     */
    @Test
    public void anUnqualifiedCheckIsReportedWithAPhotoAndShown() throws IOException {
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<FoodSafeManageDailyActivity> screen = Robolectric.buildActivity(FoodSafeManageDailyActivity.class, new Intent()).setup();
        FoodSafeManageDailyActivity daily = screen.get();
        RecyclerView points = daily.findViewById(R.id.msg_recycleview);
        assertTrue(LoginSupport.idleUntil(() -> SafeManageDailyCheckTest.rowTexts(points, R.id.type_tv).equals("未排查;未排查;")));
        // Row 1 is clicked, and popup entry 1 starts the form for an unqualified result.
        points.getChildAt(1).performClick();
        LeaveActivityTest.pick(LeaveActivityTest.latestPopup(), 1);
        Intent formIntent = shadowOf(daily).getNextStartedActivity();

        FoodSafeManageFormActivity form = Robolectric.buildActivity(FoodSafeManageFormActivity.class, formIntent).setup().get();
        ListView fields = form.findViewById(R.id.new_approve_main);
        // The form has four fields once its definition arrives: field 1 takes the description,
        // field 2 the photos, and field 3 arrives already filled.
        assertTrue(LoginSupport.idleUntil(() -> fields.getChildCount() == 4));
        assertEquals("赵敏", text(fields.getChildAt(3), R.id.type_5_value));
        ((EditText) fields.getChildAt(1).findViewById(R.id.type_2_value)).setText("冷藏柜温度8度");
        // pickPhoto returns one photo to the grid in field 2, so the report carries one upload.
        SafeManageReportTest.pickPhoto(form, fields.getChildAt(2).findViewById(R.id.sub_notify_publish_pv));
        form.findViewById(R.id.common_title_tv_btn).performClick();
        assertTrue(LoginSupport.idleUntil(form::isFinishing));
        // The form's result is handed back to the daily screen, which then shows one hazard found.
        shadowOf(daily).receiveResult(formIntent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        assertTrue(LoginSupport.idleUntil(() -> "1".equals(text(daily.getWindow().getDecorView(), R.id.fxyhsl_tv))));

        List<JsonObject> tasks = StubServerSupport.rows("dangerTasks");
        JsonObject saved = tasks.get(tasks.size() - 1);
        assertEquals("food", saved.get("kind").getAsString());
        assertEquals("厨房>冷藏柜温度", saved.get("typeName").getAsString());
        assertEquals(1, saved.getAsJsonArray("reportPhotoList").size());
        String photo = saved.getAsJsonArray("reportPhotoList").get(0).getAsJsonObject().get("filepath").getAsString();
        // The stored photo path is the url that the upload returned, and that url serves content.
        assertEquals(StubServerSupport.rows("uploads").get(0).get("url").getAsString(), photo);
        assertTrue(!StubServerSupport.page(photo).isEmpty());
        JsonObject check = StubServerSupport.rows("troubleChecks").get(0);
        assertEquals("2", check.get("v_state").getAsString());
        // The check row links to the new hazard through the same i_defins_id.
        assertEquals(saved.get("i_defins_id").getAsString(), check.get("i_defins_id").getAsString());

        // Pausing and resuming makes the daily screen reload its list.
        screen.pause().resume();
        // the row shows 不合格 already before the reload's answer, which brings the new hazard's id
        assertTrue(LoginSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()
                && SafeManageDailyCheckTest.rowTexts(points, R.id.type_tv).equals("不合格;未排查;")));
        // With the new hazard on row 1, the same row's click now starts the detail screen.
        points.getChildAt(1).performClick();
        FoodSafeManageDetailActivity detail = Robolectric.buildActivity(FoodSafeManageDetailActivity.class, shadowOf(daily).getNextStartedActivity()).setup().get();
        ListView history = detail.findViewById(R.id.listview);
        assertTrue(LoginSupport.idleUntil(() -> history.getAdapter() != null && history.getAdapter().getCount() > 0));
        assertEquals("描述：冷藏柜温度8度", text(detail.getWindow().getDecorView(), R.id.tv_yhms));
        // Position 0 opens the report of the first history entry.
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        FoodSafeManageFormDetailActivity shown = Robolectric.buildActivity(FoodSafeManageFormDetailActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView report = shown.findViewById(R.id.new_approve_main);
        // The shown report has the same four fields as the form, with the typed description and
        // one photo.
        assertTrue(LoginSupport.idleUntil(() -> report.getChildCount() == 4));
        assertEquals("冷藏柜温度8度", ((TextView) report.getChildAt(1).findViewById(R.id.type_2_value)).getText().toString());
        assertEquals(1, ((GridView) report.getChildAt(2).findViewById(R.id.sub_notify_publish_pv)).getAdapter().getCount());
    }

    @Test
    public void closedFailuresByTypeOpenTheirDetail() {
        // The extras name the seeded type id 12 and a month; the first fragment is read as the
        // list of closed failures.
        FoodSafeManageDataByTypeActivity byType = Robolectric.buildActivity(FoodSafeManageDataByTypeActivity.class, new Intent()
                .putExtra("type", "0").putExtra("statisticsOneId", "12").putExtra("beginTime", "2026-11")).setup().get();
        Fragment finished = byType.getSupportFragmentManager().getFragments().get(0);
        ListView list = finished.getView().findViewById(R.id.pull_list);
        assertTrue(LoginSupport.idleUntil(() -> descriptions(list).equals("消毒记录缺一天;")));
        // Header views shift positions, so the first data row sits at getHeaderViewsCount.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent open = shadowOf(byType).getNextStartedActivity();
        assertEquals(FoodSafeManageDetailActivity.class.getName(), open.getComponent().getClassName());

        FoodSafeManageDetailActivity detail = Robolectric.buildActivity(FoodSafeManageDetailActivity.class, open).setup().get();
        assertTrue(LoginSupport.idleUntil(() -> "描述：消毒记录缺一天".equals(text(detail.getWindow().getDecorView(), R.id.tv_yhms))));
        assertEquals("排查内容：厨房>餐具消毒", text(detail.getWindow().getDecorView(), R.id.tv_yhlx));
    }

    /** After a rotation the closed failures come back for the type the screen was opened with. */
    @Test
    public void closedFailuresByTypeComeBackWhenTheScreenIsRecreated() {
        // This extra closed failure has type 11, not 12, so it must stay out of the list after
        // recreation.
        StubServerSupport.insert("dangerTasks", "i_defins_id", "{\"kind\":\"food\",\"state\":\"done\",\"typeId\":11,\"desc\":\"冷藏柜温度偏高\",\"reportTime\":\"2026-11-05 09:00\"}");
        ActivityController<FoodSafeManageDataByTypeActivity> byType = Robolectric.buildActivity(FoodSafeManageDataByTypeActivity.class, new Intent()
                .putExtra("type", "0").putExtra("statisticsOneId", "12").putExtra("beginTime", "2026-11")).setup();
        // recreate destroys and rebuilds the activity, as a rotation does; the rebuilt instance
        // must still query type 12.
        byType.recreate();
        View finished = byType.get().getSupportFragmentManager().getFragments().get(0).getView();
        // finished is checked for null first, so a missing fragment view fails the assertion
        // instead of throwing.
        assertTrue(finished != null && LoginSupport.idleUntil(() -> descriptions(finished.findViewById(R.id.pull_list)).equals("消毒记录缺一天;")));
    }

    @Test
    public void reportFormNeedsItsCheckContent() {
        FoodSafeManageFormActivity form = Robolectric.buildActivity(FoodSafeManageFormActivity.class,
                new Intent().putExtra("moduleName", "上报")).setup().get();
        ListView fields = form.findViewById(R.id.new_approve_main);
        assertTrue(LoginSupport.idleUntil(() -> fields.getChildCount() == 4));
        // Submitting with the check content empty is refused with a toast.
        form.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("检查内容为必填项", ShadowToast.getTextOfLatestToast());
    }

    /** A switch row's view used again for another switch shows that switch's state, and a tap on it stays. */
    @Test
    public void aReusedSwitchRowShowsItsOwnSwitch() {
        FoodSafeManageFormActivity form = Robolectric.buildActivity(FoodSafeManageFormActivity.class,
                new Intent().putExtra("moduleName", "上报")).setup().get();
        ListView fields = form.findViewById(R.id.new_approve_main);
        assertTrue(LoginSupport.idleUntil(() -> fields.getChildCount() == 4));
        // formFields is read by reflection and two switch fields are appended; getView is called
        // directly, so no data-change notice is needed.
        List<AssetFieldsBean> items = ReflectionHelpers.getField(form, "formFields");
        items.add(SafeManageReportTest.switchField("已消毒", true));
        items.add(SafeManageReportTest.switchField("已留样", false));
        View row = fields.getAdapter().getView(4, null, fields);
        assertTrue(SafeManageReportTest.on(row));
        // The switched-on row's view is passed back as convertView for the switched-off field, so
        // a stale state would show here.
        row = fields.getAdapter().getView(5, row, fields);
        assertFalse(SafeManageReportTest.on(row));
        // The tap must change the item's stored state, so rebinding position 5 then shows it
        // switched on.
        row.findViewById(R.id.type_8_value).performClick();
        assertTrue(SafeManageReportTest.on(fields.getAdapter().getView(5, row, fields)));
    }
}

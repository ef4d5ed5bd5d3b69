/*
 * Tests the hazard statistics screen and its date picker against the stub server. Hazards and
 * checks are inserted with dates in the current month, taken from the clock, and the statistics
 * screen is started with no date extras. The type page then shows each type's share and count, and
 * the record page shows checks per week. The screen holds its pages as support fragments, which
 * page() finds by class to reach their views. The date picker is started on its own to check how
 * it hands back a day, a month or a year.
 */
package com.telvorix.educationinformation.activity.officework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.fragment.officework.SafeManageRecordFrament;
import com.telvorix.educationinformation.fragment.officework.SafeManageTypeFrament;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Hazard statistics of a month by type, the weekly check counts, and picking the day, month or year they cover. */
@RunWith(RobolectricTestRunner.class)
public class SafeManageStatisticsTest {
    /**
     * Formatted once per test instance from the current date as yyyy-MM. It prefixes every
     * inserted date and is the beginTime the by-type list must receive.
     */
    private final String month = new SimpleDateFormat("yyyy-MM").format(new Date());

    @BeforeClass
    public static void startServer() {
        StubServerSupport.start();
    }

    @Before
    public void setUp() {
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    private void hazard(int typeId, String typeName) {
        // Each hazard is inserted with kind danger and state open, reported on the 1st of the
        // current month at 09:00, with the given type id and name.
        StubServerSupport.insert("dangerTasks", "i_defins_id", "{\"kind\":\"danger\",\"state\":\"open\",\"typeId\":" + typeId
                + ",\"typeName\":\"" + typeName + "\",\"reportTime\":\"" + month + "-01 09:00\"}");
    }

    private static String row(View row) {
        // Joins a type row's name, share and count with spaces, so one string compare checks all
        // three.
        return ((TextView) row.findViewById(R.id.tv_yhlx)).getText() + " " + ((TextView) row.findViewById(R.id.tv_szbl)).getText()
                + " " + ((TextView) row.findViewById(R.id.tv_yhsl)).getText();
    }

    private static View page(Activity screen, Class<?> fragment) {
        // Walks the activity's support fragments and returns the view of the first one of the
        // wanted class, or null if none is found.
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) return f.getView();
        }
        return null;
    }

    @Test
    public void monthsHazardsAreCountedByTypeAndOpenTheirList() {
        hazard(1, "教学楼>消防通道");
        hazard(1, "教学楼>消防通道");
        hazard(2, "教学楼>楼梯扶手");
        SafeManageStatisticsActivity statistics = Robolectric.buildActivity(SafeManageStatisticsActivity.class, new Intent()).setup().get();
        ListView types = page(statistics, SafeManageTypeFrament.class).findViewById(R.id.listview);
        assertTrue(LoginSupport.idleUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 2));
        // Shares are taken over all of the month's hazards with one decimal: 2 of 3 gives 66.7%
        // and 1 of 3 gives 33.3%.
        assertEquals("教学楼>消防通道 66.7% 2", row(types.getAdapter().getView(0, null, types)));
        assertEquals("教学楼>楼梯扶手 33.3% 1", row(types.getAdapter().getView(1, null, types)));

        // Clicking a type row starts the by-type list with that type's id as statisticsOneId and
        // the month as beginTime.
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        Intent byType = shadowOf(statistics).getNextStartedActivity();
        assertEquals(SafeManageDataByTypeActivity.class.getName(), byType.getComponent().getClassName());
        assertEquals("1", byType.getStringExtra("statisticsOneId"));
        assertEquals(month, byType.getStringExtra("beginTime"));
    }

    @Test
    public void eachTypeRowShowsItsOwnSliceColor() {
        hazard(1, "教学楼>消防通道");
        hazard(2, "教学楼>楼梯扶手");
        SafeManageStatisticsActivity statistics = Robolectric.buildActivity(SafeManageStatisticsActivity.class, new Intent()).setup().get();
        ListView types = page(statistics, SafeManageTypeFrament.class).findViewById(R.id.listview);
        assertTrue(LoginSupport.idleUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 2));
        View first = types.getAdapter().getView(0, null, types);
        View second = types.getAdapter().getView(1, null, types);
        // Each row's marker background is a GradientDrawable whose color is read back. The two
        // types must get different colors.
        int firstColor = ((GradientDrawable) first.findViewById(R.id.img_type).getBackground()).getColor().getDefaultColor();
        int secondColor = ((GradientDrawable) second.findViewById(R.id.img_type).getBackground()).getColor().getDefaultColor();
        assertTrue(firstColor != secondColor);
    }

    @Test
    public void monthWithoutHazardsShowsNoData() {
        SafeManageStatisticsActivity statistics = Robolectric.buildActivity(SafeManageStatisticsActivity.class, new Intent()).setup().get();
        View types = page(statistics, SafeManageTypeFrament.class);
        // With no hazards, the no-data panel is shown and the pie chart is set to GONE.
        assertTrue(LoginSupport.idleUntil(() -> types.findViewById(R.id.no_data_ll).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, types.findViewById(R.id.pie_chart).getVisibility());
    }

    @Test
    public void checksAreCountedByWeek() {
        // Checks on the 2nd and the 3rd fall in the first week and the one on the 16th in the
        // third, giving counts of 2, 0 and 1.
        for (String day : new String[]{"02", "03", "16"}) {
            StubServerSupport.insert("troubleChecks", "id", "{\"userId\":\"101\",\"i_dm_type_id\":1,\"v_state\":\"1\",\"date\":\"" + month + "-" + day + "\"}");
        }
        SafeManageStatisticsActivity statistics = Robolectric.buildActivity(SafeManageStatisticsActivity.class, new Intent()).setup().get();
        View weeks = page(statistics, SafeManageRecordFrament.class);
        assertTrue(LoginSupport.idleUntil(() -> "2".equals(((TextView) weeks.findViewById(R.id.one_week)).getText().toString())));
        assertEquals("0", ((TextView) weeks.findViewById(R.id.two_week)).getText().toString());
        assertEquals("1", ((TextView) weeks.findViewById(R.id.three_week)).getText().toString());
    }

    @Test
    public void dateIsPickedAsDayMonthOrYear() {
        // With dateType 1, confirming hands back only the year-month part of the given day.
        SafeManageSelectDateActivity pick = Robolectric.buildActivity(SafeManageSelectDateActivity.class,
                new Intent().putExtra("dateStr", "2026-03-15").putExtra("dateType", 1)).setup().get();
        pick.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("2026-03", shadowOf(pick).getResultIntent().getStringExtra("dateStr"));

        pick = Robolectric.buildActivity(SafeManageSelectDateActivity.class, new Intent().putExtra("dateStr", "2026-03-15")).setup().get();
        // With no dateType, the right title button switches to year mode. Confirming then hands
        // back only the year, with dateType 2.
        pick.findViewById(R.id.common_title_level_three_right).performClick();
        pick.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("2026", shadowOf(pick).getResultIntent().getStringExtra("dateStr"));
        assertEquals(2, shadowOf(pick).getResultIntent().getIntExtra("dateType", 0));
    }
}

/*
 * Opens the teaching plans home as a teacher and reads its three pager pages through helpers. page
 * gets a fragment's root view by index, settled waits until that fragment's HTTP client and the
 * main looper are idle, and row builds one list row to read a text from it. Tests call settled
 * before tapping, so an answer from an earlier load cannot overwrite what the tap shows.
 */
package com.telvorix.educationinformation.activity.officework;

import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.open;
import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/** The teaching plans home (教学计划): its week, month and term pages list the plans the server holds, also after a rotation. */
@RunWith(RobolectricTestRunner.class)
public class TeachManageActivityTest {

    @Before
    public void logIn() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    /** The page at index (0 week, 1 month, 2 term) of the home's pager. */
    static View page(TeachManageActivity home, int index) {
        // The index matches the pager position only while getFragments lists the pages in that
        // order; the month page is read this way even without selecting its tab.
        Fragment fragment = home.getSupportFragmentManager().getFragments().get(index);
        return fragment.getView();
    }

    /**
     * Runs the main looper until the page at index has no request in flight and no answer left to
     * handle. The week page loads its class twice (on create and on resume): an answer of the second
     * load that lands after a tap (another day, another class) shows the first class's week again.
     */
    static boolean settled(TeachManageActivity home, int index) {
        Dispatcher requests;
        try {
            // The Retrofit instance is read by reflection from BaseFragment's field named
            // retrofit, to reach the OkHttp dispatcher that counts this page's calls.
            Field retrofit = BaseFragment.class.getDeclaredField("retrofit");
            retrofit.setAccessible(true);
            // callFactory is cast to OkHttpClient, so this works only while the page's Retrofit is
            // built on one.
            requests = ((OkHttpClient) ((Retrofit) retrofit.get(home.getSupportFragmentManager().getFragments().get(index))).callFactory()).dispatcher();
        } catch (ReflectiveOperationException e) {
            // A renamed or retyped field becomes an immediate test error, not a wait that never
            // ends.
            throw new IllegalStateException(e);
        }
        // Both call counts must be zero and the looper idle at the same time, so a call that has
        // finished but whose callback is still queued keeps the wait going.
        return LoginSupport.idleUntil(() -> requests.runningCallsCount() == 0 && requests.queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    static String row(ListView list, int position, int id) {
        // Builds a fresh row from the adapter instead of reading a laid-out child, so rows that
        // are not on screen can be read too.
        return text(list.getAdapter().getView(position, null, list), id);
    }

    @Test
    public void theWeekPageShowsTheClassesWeekAndEachDaysActivities() {
        TeachManageActivity home = open(TeachManageActivity.class, new Intent());
        View week = page(home, 0);
        ListView morning = week.findViewById(R.id.morning_listView);
        ListView afternoon = week.findViewById(R.id.afternoon_listView);
        // Waiting for both the week content and two morning rows makes sure the answers this page
        // needs have arrived.
        assertTrue(LoginSupport.idleUntil(() -> "认识冬天的变化".equals(text(week, R.id.tv_week_content))
                && morning.getAdapter() != null && morning.getAdapter().getCount() == 2));
        // Lets the second load of the class finish, so its answer cannot undo the day tap below.
        assertTrue(settled(home, 0));
        assertEquals("小一班", text(week, R.id.tv_class));
        assertEquals("李芳", text(week, R.id.tv_bzr_name));
        assertEquals("2026-11-30至2026-12-06", text(week, R.id.tv_date));
        assertEquals("儿歌《雪花》", row(morning, 0, R.id.tv_active_content));
        assertEquals("户外游戏", row(afternoon, 0, R.id.tv_active_name));

        week.findViewById(R.id.tv_two).performClick();
        // The adapter is taken before the new day's answer arrives, and the wait passes only when
        // that same adapter reports one morning row; so the page updates this adapter rather than
        // replacing it.
        ListAdapter rows = morning.getAdapter();
        assertTrue(LoginSupport.idleUntil(() -> rows.getCount() == 1 && afternoon.getAdapter().getCount() == 0));
        assertEquals("12-01", text(week, R.id.tv_two));
        assertEquals("数学活动", row(morning, 0, R.id.tv_active_name));
    }

    /** After the screen comes back (e.g. from another app), tapping day one again shows day one. */
    @Test
    public void dayOneLoadsAgainAfterTheScreenComesBack() {
        // A controller is kept instead of using open, so the test can pause and resume the same
        // activity later.
        ActivityController<TeachManageActivity> screen = Robolectric.buildActivity(TeachManageActivity.class, new Intent()).setup();
        TeachManageActivity home = screen.get();
        View week = page(home, 0);
        ListView morning = week.findViewById(R.id.morning_listView);
        assertTrue(LoginSupport.idleUntil(() -> "认识冬天的变化".equals(text(week, R.id.tv_week_content))));
        assertTrue(settled(home, 0));
        // Pause then resume starts the resume load once more; settled again, so its answer lands
        // before the taps.
        screen.pause().resume();
        assertTrue(settled(home, 0));

        week.findViewById(R.id.tv_two).performClick();
        assertTrue(LoginSupport.idleUntil(() -> morning.getAdapter().getCount() == 1
                && "数学活动".equals(row(morning, 0, R.id.tv_active_name))));
        // Tapping day one again must load the first day's rows again, not keep the second day's.
        week.findViewById(R.id.tv_one).performClick();
        assertTrue(LoginSupport.idleUntil(() -> morning.getAdapter().getCount() == 1
                && "儿歌《雪花》".equals(row(morning, 0, R.id.tv_active_content))));
    }

    @Test
    public void aClassWithoutWeekPlansOrHeadTeacherShowsNone() {
        TeachManageActivity home = open(TeachManageActivity.class, new Intent());
        View week = page(home, 0);
        assertTrue(LoginSupport.idleUntil(() -> "认识冬天的变化".equals(text(week, R.id.tv_week_content))));
        assertTrue(settled(home, 0));
        week.findViewById(R.id.tv_class).performClick();
        // The class chooser dialog is shown through work posted to the main looper, so the looper
        // is idled before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView classes = ShadowDialog.getLatestDialog().findViewById(R.id.check_value_list_view);
        assertEquals(3, classes.getAdapter().getCount());
        // Row 2 is the third class, the one the test expects to have no week plan and no head
        // teacher.
        classes.performItemClick(classes.getAdapter().getView(2, null, classes), 2, 2);

        // An empty answer shows a toast and a placeholder head-teacher label; the checks below
        // show the first class's content and rows are cleared as well.
        assertTrue(LoginSupport.idleUntil(() -> "暂无内容".equals(ShadowToast.getTextOfLatestToast())
                && "暂无班主任".equals(text(week, R.id.tv_bzr_name))));
        assertEquals("中一班", text(week, R.id.tv_class));
        assertEquals("", text(week, R.id.tv_week_content));
        assertEquals(0, ((ListView) week.findViewById(R.id.morning_listView)).getAdapter().getCount());
    }

    @Test
    public void theMonthPageShowsTheClassesLatestMonthPlan() {
        TeachManageActivity home = open(TeachManageActivity.class, new Intent());
        // The middle title button switches to the month page; the right one opens the term page in
        // the same way.
        home.findViewById(R.id.common_title_level_three_middle).performClick();
        View month = page(home, 1);
        ListView plans = month.findViewById(R.id.month_listView);
        // The head-teacher label is waited on together with the list, so both answers are in
        // before asserting.
        assertTrue(LoginSupport.idleUntil(() -> plans.getAdapter() != null && plans.getAdapter().getCount() == 2
                && "李芳".equals(text(month, R.id.tv_bzr_name))));
        assertEquals("2026-11", text(month, R.id.tv_date));
        assertEquals("李芳", text(month, R.id.tv_bzr_name));
        assertEquals("本月工作重点", row(plans, 0, R.id.tv_active_name));
        assertEquals("画落叶", row(plans, 1, R.id.tv_active_content));
    }

    @Test
    public void theMonthPageComesBackAfterARotation() {
        ActivityController<TeachManageActivity> screen = Robolectric.buildActivity(TeachManageActivity.class, new Intent()).setup();
        // The month list fills without selecting its tab, so the page loads together with the
        // activity.
        ListView before = page(screen.get(), 1).findViewById(R.id.month_listView);
        assertTrue(LoginSupport.idleUntil(() -> before.getAdapter() != null && before.getAdapter().getCount() == 2));
        // recreate destroys and rebuilds the activity as a rotation does; page is then read from
        // the new instance, whose month list must fill again.
        screen.recreate();
        ListView plans = page(screen.get(), 1).findViewById(R.id.month_listView);
        assertTrue(LoginSupport.idleUntil(() -> plans.getAdapter() != null && plans.getAdapter().getCount() == 2));
    }

    @Test
    public void theTermPageShowsTheSchoolsLatestTermPlan() {
        TeachManageActivity home = open(TeachManageActivity.class, new Intent());
        home.findViewById(R.id.common_title_level_three_right).performClick();
        View term = page(home, 2);
        ListView plans = term.findViewById(R.id.term_listView);
        assertTrue(LoginSupport.idleUntil(() -> plans.getAdapter() != null && plans.getAdapter().getCount() == 2));
        assertEquals("2026-9-1至2027-1-20 上学期", text(term, R.id.tv_date));
        assertEquals("培养幼儿良好的生活习惯", row(plans, 0, R.id.tv_active_content));
        assertEquals("语言活动", row(plans, 1, R.id.tv_active_name));
    }
}

/*
 * Tests the notice list and its detail and receiver screens under Robolectric against
 * StubServerSupport's rows and a teacher login. open builds, sets up and idles an activity from an
 * intent whose class it sets, and text reads a TextView below a parent view. Other test classes in
 * this package import both helpers statically. allowButtons writes button codes for module 5001
 * into the local t_module_button table before a screen opens. With no codes, the screen shows only
 * received notices; with them, the add button and the sent tab appear. The notice helper reads a
 * stored notice back so that reads, device display and receivers can be checked after the screens
 * act.
 */
package com.telvorix.educationinformation.activity.officework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.database.DatabaseHelper;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    /**
     * Runs before each test: start the server, reset it, then log in. The reset keeps the two
     * received and two sent notices the lists are checked against.
     */
    @Before
    public void logIn() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void aReceivedNoticeOpensItsDetailAndIsMarkedRead() {
        NoticeActivity screen = open(NoticeActivity.class, new Intent().putExtra("moduleId", 5001));
        // No button codes are stored for module 5001, so the tab indicator is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.sub_count_indicator).getVisibility());
        ListView list = screen.findViewById(R.id.pull_list);
        assertTrue(LoginSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // Builds a fresh row view for position 1 from the adapter, so its texts can be read
        // without the list being laid out.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("元旦放假通知", text(row, R.id.sub_notify_list_item_title));
        assertEquals("李芳", text(row, R.id.sub_notify_list_item_name));

        list.performItemClick(row, 1, 1);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(NotifyDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Opening a received notice marks it read on the server, adding the logged-in user's id,
        // 101, to its readers.
        assertTrue(LoginSupport.idleUntil(() -> notice(1).getAsJsonArray("readers").size() == 1));
        assertEquals(101, notice(1).getAsJsonArray("readers").get(0).getAsInt());

        NotifyDetailActivity shown = Robolectric.buildActivity(NotifyDetailActivity.class, detail).setup().get();
        assertEquals("元旦放假三天，请各位老师做好安排。", text(shown.getWindow().getDecorView(), R.id.sub_notify_detail_content));
        // The receivers row is hidden on the detail of a received notice; a sent notice's detail
        // shows it, as the next test uses.
        assertEquals(View.GONE, shown.findViewById(R.id.sub_notify_detail_receivers).getVisibility());
    }

    @Test
    public void aSentNoticeShowsItsReceivers() {
        // Module 5001's codes, stored before the screen opens; they make the add button show and
        // the sent tab available.
        allowButtons("ADD", "SEND_QUERY", "RECEIVE_QUERY");
        NoticeActivity screen = open(NoticeActivity.class, new Intent().putExtra("moduleId", 5001));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.common_title_tv_btn).getVisibility());
        ((ViewPager) screen.findViewById(R.id.sub_count_viewpager)).setCurrentItem(1);
        // Fragment 1 of the pager is the sent list, the page just selected.
        ListView sent = screen.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.pull_list);
        assertTrue(LoginSupport.idleUntil(() -> sent.getAdapter() != null && sent.getAdapter().getCount() == 2));
        View row = sent.getAdapter().getView(1, null, sent);
        assertEquals("教研会议", text(row, R.id.sub_notify_list_item_title));
        // it still shows on the card devices: cancelling that is confirmed, then stored
        row.findViewById(R.id.sub_notify_list_item_show).performClick();
        // Button 1 of the dialog confirms the cancel, and the stored deviceShow flag turns 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        assertTrue(LoginSupport.idleUntil(() -> notice(2).get("deviceShow").getAsInt() == 0));

        sent.performItemClick(row, 1, 1);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        // Type 1 marks the detail as one for a sent notice; the received notice's intent above
        // carries no such value.
        assertEquals(1, detail.getIntExtra("type", 0));
        NotifyDetailActivity shown = Robolectric.buildActivity(NotifyDetailActivity.class, detail).setup().get();
        shown.findViewById(R.id.sub_notify_detail_receivers).performClick();
        Intent receivers = shadowOf(shown).getNextStartedActivity();
        // The receivers screen is passed the notice's id, 2, and lists its three receivers from
        // the server.
        assertEquals(2, receivers.getIntExtra("noticeid", 0));

        NotifyReceiveObjectActivity objects = Robolectric.buildActivity(NotifyReceiveObjectActivity.class, receivers).setup().get();
        GridView grid = objects.findViewById(R.id.sub_notify_receive_object_grid);
        assertTrue(LoginSupport.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3));
        assertEquals("李芳", text(grid.getAdapter().getView(0, null, grid), R.id.sub_notify_receive_object_gridview_item_name));
    }

    /**
     * The intent's component is set to the given class before building, so callers may pass a bare
     * or recorded intent. setup() takes the activity through create, start and resume and makes it
     * visible. Idling the main looper afterwards runs work posted during that setup.
     */
    public static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        T screen = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return screen;
    }

    /** The role's button codes for the notice module, as the login would keep them (t_module_button). */
    static void allowButtons(String... codes) {
        // Each code becomes one row for role 1 and module 5001, the module id the notice tests put
        // in their intents.
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        for (String code : codes) {
            ContentValues values = new ContentValues();
            values.put("i_role_id", 1);
            values.put("i_module_id", 5001);
            values.put("v_button_code", code);
            helper.insert(db, "t_module_button", values);
        }
    }

    public static String text(View parent, int id) {
        // The id must name a TextView below the parent; for example, text(row,
        // R.id.sub_notify_list_item_title) gives a list row's title.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Searches the server's notices rows in order by noticeid and returns null when none matches.
     */
    private static JsonObject notice(int id) {
        for (JsonObject row : StubServerSupport.rows("notices")) {
            if (row.get("noticeid").getAsInt() == id) return row;
        }
        return null;
    }
}

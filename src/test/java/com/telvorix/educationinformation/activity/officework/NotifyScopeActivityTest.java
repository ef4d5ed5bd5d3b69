/*
 * Runs the notice publishing flow end to end in Robolectric against the stub server, with a
 * teacher logged in. The publish screen's scope selector is tapped, and the intent it starts is
 * used to open the scope screen by hand. One class is chosen on that screen's second tab and
 * confirmed. The scope screen's result is then handed back to the publish screen with
 * receiveResult. The notice is published, and the last row stored in the stub server's notices
 * table is checked for its receivers.
 */
package com.telvorix.educationinformation.activity.officework;

import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotifyScopeActivityTest {

    @Test
    public void aNoticeGoesToTheParentsOfTheClassChosen() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
        // open is the shared helper from NoticeActivityTest; the publish screen here needs no
        // extras.
        NotifyPublishActivity screen = open(NotifyPublishActivity.class, new Intent());
        screen.findViewById(R.id.sub_notify_publish_select).performClick();
        // This same intent is used twice: to open the scope screen, and later as the request that
        // receiveResult matches the result against.
        Intent scopeIntent = shadowOf(screen).getNextStartedActivity();
        NotifyScopeActivity scope = open(NotifyScopeActivity.class, scopeIntent);
        ViewPager pager = scope.findViewById(R.id.sub_count_viewpager);
        // The class list sits in the fragment of tab 1, so the pager is moved there before that
        // fragment's view is read.
        pager.setCurrentItem(1);
        ListView classes = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.choose_class_list);
        // Classes arrive asynchronously from the stub server, so the test polls until the adapter
        // exists and holds all three rows before it taps one.
        assertTrue(LoginSupport.idleUntil(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 3));
        // Picks the second class (position 1, id 1); the row view is built through the adapter
        // because the list may not be laid out.
        classes.performItemClick(classes.getAdapter().getView(1, null, classes), 1, 1);
        scope.findViewById(R.id.common_title_tv_btn).performClick();
        // Confirming with the title button must set RESULT_OK; without it the publish screen would
        // get no scope.
        assertEquals(Activity.RESULT_OK, shadowOf(scope).getResultCode());

        shadowOf(screen).receiveResult(scopeIntent, Activity.RESULT_OK, shadowOf(scope).getResultIntent());
        // After the result is handed back, the selector's summary shows the label for a partial
        // parent scope.
        assertEquals("部分家长", ((TextView) screen.findViewById(R.id.sub_notify_publish_select_value)).getText().toString());
        ((EditText) screen.findViewById(R.id.sub_notify_publish_title)).setText("小二班春游");
        ((EditText) screen.findViewById(R.id.sub_notify_publish_desc)).setText("周三去植物园。");
        screen.findViewById(R.id.common_title_tv_btn).performClick();

        // The publish screen finishes only after the server has accepted the notice, so finishing
        // stands for a stored row.
        assertTrue(LoginSupport.idleUntil(screen::isFinishing));
        List<JsonObject> notices = StubServerSupport.rows("notices");
        // The newest notice is the last row; earlier rows may come from the seed data.
        JsonArray receivers = notices.get(notices.size() - 1).getAsJsonArray("receivers");
        // Choosing one class yields two receivers: the check reads the first one's name and the
        // second one's type field.
        assertEquals(2, receivers.size());
        assertEquals("杨乐乐", receivers.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(5, receivers.get(1).getAsJsonObject().get("type").getAsInt());
    }
}

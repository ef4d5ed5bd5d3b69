/*
 * Tests for the message screens: the user's system messages, switching a class group closed on the
 * server, and opening a group chat only when the server reports it open. A tall screen qualifier
 * is set so lists can lay out more rows. texts collects the visible text of a view tree, so checks
 * can match any row.
 */
package com.telvorix.educationinformation.activity.officework.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.netease.nim.uikit.business.session.SessionActivity;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MessagesTest {

    @Before
    public void login() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void systemMessagesOfTheUserAreListed() {
        MessageSystemActivity screen = Robolectric.buildActivity(MessageSystemActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.msg_recycleview);
        // This polls until the message is rendered, because texts reads only the views that exist
        // at that moment.
        assertTrue(LoginSupport.idleUntil(() -> texts(list).contains("您的账号已开通班级群")));
        // the user's messages only
        assertTrue(texts(list).contains("欢迎使用阳光幼儿园教师端"));
        assertFalse(texts(list).contains("小一班家长会安排"));
    }

    /**
     * Walks the tree depth first and returns each TextView's text followed by a newline. Other
     * leaves add nothing.
     */
    public static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void headClosesAClassGroupAndTheServerStoresIt() {
        ClassGroupDetailActivity screen = Robolectric.buildActivity(ClassGroupDetailActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.pull_list);
        assertTrue(LoginSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));
        // The row is built straight from the adapter, so its switch carries the listener the
        // adapter binds.
        View row = list.getAdapter().getView(0, null, list);
        ToggleButton open = row.findViewById(R.id.sub_config_switch);
        assertTrue(open.isChecked());
        // Unchecking the switch fires that listener. The wait then passes once the group with
        // busId "11" has states "0", and it stays false while that group is missing.
        open.setChecked(false);
        assertTrue(LoginSupport.idleUntil(() -> {
            for (JsonObject g : StubServerSupport.rows("imGroups")) {
                if ("11".equals(g.get("busId").getAsString())) return "0".equals(g.get("states").getAsString());
            }
            return false;
        }));
    }

    @Test
    public void classGroupOpensOnlyWhenTheServerHasItOpen() {
        ClassGroupListActivity screen = Robolectric.buildActivity(ClassGroupListActivity.class).setup().get();
        // A group the server reports closed shows a toast and starts nothing.
        screen.checkGroupIsClose("t12");
        assertTrue(LoginSupport.idleUntil(() -> "该群已关闭".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(screen).getNextStartedActivity());
        // An open group starts the chat session and sets the application's personalChat flag.
        screen.checkGroupIsClose("t11");
        Intent session = LoginSupport.nextScreen(screen);
        assertEquals(SessionActivity.class.getName(), session.getComponent().getClassName());
        assertTrue(((MainApplication) screen.getApplication()).personalChat);
    }
}

/*
 * Opens one dynamic's detail screen directly with dynamicId 1 and works with a single comment row
 * found by its text. A like raises the row's counter to 1 and records a user in the stub comment's
 * "enjoyers", and a second like is refused with a toast. The row's popup menu then starts a reply,
 * which goes out as a level-2 comment pointing at comment 1, and both the reply and its author
 * prefix appear on screen. comment() reads a stub row by commentid, and commentRow() climbs to the
 * RecyclerView item that holds the text.
 */
package com.telvorix.educationinformation.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A dynamic's comments on its detail screen: liking a comment once, replying to it through the function board. */
@RunWith(RobolectricTestRunner.class)
public class SchoolDynamicDetailActivityTest {

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void aCommentIsLikedOnceAndAnsweredWithAReply() {
        SchoolDynamicDetailActivity detail = Robolectric.buildActivity(SchoolDynamicDetailActivity.class,
                new Intent().putExtra("dynamicId", 1)).setup().get();
        assertTrue(ScreenText.waitFor(detail, "孩子们收获满满"));
        View row = commentRow(detail, "孩子们收获满满");

        row.findViewById(R.id.ll_comment_goodclick).performClick();
        android.widget.TextView count = row.findViewById(R.id.tv_good_num);
        // The test waits on the on-screen counter, then checks the stub, which must list user 101
        // as the first enjoyer of comment 1.
        LoginSupport.idleUntil(() -> "1".contentEquals(count.getText()));
        assertEquals("1", count.getText().toString());
        assertEquals(101, comment(1).getAsJsonArray("enjoyers").get(0).getAsInt());
        // The second like is refused, and the toast is read straight after the click without
        // waiting.
        row.findViewById(R.id.ll_comment_goodclick).performClick();
        assertEquals("您已赞过该条评论", ShadowToast.getTextOfLatestToast());

        // Tapping the row opens a popup menu. The reply item is found by its label rather than a
        // fixed index, and the last match wins.
        row.findViewById(R.id.ll_rootview).performClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.change_popwindow_listview);
        int reply = -1;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (ScreenText.find(menu.getAdapter().getView(i, null, menu), "回复此评论") != null) reply = i;
        }
        menu.performItemClick(null, reply, reply);
        EditText input = detail.findViewById(R.id.et_releasest_status);
        // The hint names the author of the comment being answered, which shows the input is now
        // bound to that comment.
        assertEquals("回复王丽:", input.getHint().toString());
        input.setText("谢谢大家");
        detail.findViewById(R.id.btn_send).performClick();

        // Two rows means the seeded comment plus the reply, so the reply is the last row.
        LoginSupport.idleUntil(() -> StubServerSupport.rows("dynamicComments").size() == 2);
        List<JsonObject> comments = StubServerSupport.rows("dynamicComments");
        JsonObject saved = comments.get(comments.size() - 1);
        assertEquals("谢谢大家", saved.get("content").getAsString());
        // Level 2 together with upCommentId 1 marks the row as an answer to comment 1 rather than
        // a new top-level comment.
        assertEquals(2, saved.get("level").getAsInt());
        assertEquals(1, saved.get("upCommentId").getAsInt());
        assertTrue(ScreenText.waitFor(detail, "谢谢大家"));
        assertTrue(ScreenText.waitFor(detail, "王丽:"));
    }

    /**
     * Linear search over the stub rows. A missing id fails the test with the id in the message.
     */
    private static JsonObject comment(int id) {
        for (JsonObject c : StubServerSupport.rows("dynamicComments")) {
            if (c.get("commentid").getAsInt() == id) return c;
        }
        throw new AssertionError("no comment " + id);
    }

    private static View commentRow(SchoolDynamicDetailActivity detail, String text) {
        View row = ScreenText.find(ScreenText.root(detail), text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }
}

/*
 * Exercises the school-dynamics feed and its detail screen against the stub server, with a teacher
 * logged in. openDetail() is the shared path: it opens the feed and checks that a seeded dynamic
 * is shown and a flagged one is absent. It then taps the shown dynamic, checks that the started
 * intent carries dynamicId 1, and builds the detail screen from that same intent. The tests count
 * rows in the stub's "flowers", "dynamicComments" and "dynamics" tables before and after an
 * action, and wait for the write to appear. One test fixes a phone-sized configuration to check
 * the title-bar layout and the back button.
 */
package com.telvorix.educationinformation.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.mine.FlowersDetailActivity;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The school dynamics: the feed (a hidden dynamic left out), a dynamic's detail, a red flower, a comment, deleting one's own. */
@RunWith(RobolectricTestRunner.class)
public class SchoolDynamicActivityTest {

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    private static SchoolDynamicDetailActivity openDetail() {
        SchoolDynamicActivity screen = Robolectric.buildActivity(SchoolDynamicActivity.class).setup().get();
        assertTrue(ScreenText.waitFor(screen, "今天带孩子们认识了秋天的树叶"));
        // The flagged dynamic must not be in the feed. ScreenText.find returns null when no view
        // shows the text.
        assertNull(ScreenText.find(ScreenText.root(screen), "周末有人一起去赌博吗"));
        ScreenText.find(ScreenText.root(screen), "今天带孩子们认识了秋天的树叶").performClick();
        // Robolectric does not launch the next activity itself. The started intent is read from
        // the shadow and used to build the detail screen, so the detail gets exactly the extras
        // the feed put on it.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SchoolDynamicDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("dynamicId", 0));
        SchoolDynamicDetailActivity detail = Robolectric.buildActivity(SchoolDynamicDetailActivity.class, next).setup().get();
        // The seeded comment text showing up means the detail has loaded before the caller
        // continues.
        assertTrue(ScreenText.waitFor(detail, "孩子们收获满满"));
        return detail;
    }

    @Test
    public void theFeedOpensADynamicThatTakesARedFlower() {
        SchoolDynamicDetailActivity detail = openDetail();
        assertNotNull(ScreenText.find(ScreenText.root(detail), "今天带孩子们认识了秋天的树叶"));
        // Counting before the click keeps the check independent of how many flowers the stub
        // seeds.
        int flowers = StubServerSupport.rows("flowers").size();
        // One click on the vote area must add exactly one flower row.
        detail.findViewById(R.id.rl_product_vote).performClick();
        LoginSupport.idleUntil(() -> StubServerSupport.rows("flowers").size() == flowers + 1);
        assertEquals(flowers + 1, StubServerSupport.rows("flowers").size());
    }

    @Test
    public void aCommentIsSentAndAnEmptyOneRefused() {
        SchoolDynamicDetailActivity detail = openDetail();
        // The comment board is opened before the input and send button are used.
        detail.findViewById(R.id.commend_board).performClick();
        EditText input = detail.findViewById(R.id.et_releasest_status);
        View send = detail.findViewById(R.id.btn_send);
        // An empty send is refused with a toast that is read at once, and the row count is only
        // taken afterwards.
        send.performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        int comments = StubServerSupport.rows("dynamicComments").size();
        input.setText("树叶标本做得真好");
        send.performClick();
        LoginSupport.idleUntil(() -> StubServerSupport.rows("dynamicComments").size() == comments + 1);
        assertEquals(comments + 1, StubServerSupport.rows("dynamicComments").size());
        // The new comment must also appear on the detail screen, not only in the stub.
        assertTrue(ScreenText.waitFor(detail, "树叶标本做得真好"));
        // the comment counts toward its red-flower task
        assertTrue(ScreenText.waitFor(Robolectric.buildActivity(FlowersDetailActivity.class).setup().get(), "评论动态   1/5"));
    }

    /** On the phone's screen the class picker stands right of 返回, which leaves the feed. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void backLeavesTheFeedBesideItsClassPicker() {
        // The qualifiers fix a 360dp-wide phone screen. The layout check says the picker's left
        // edge is at or right of the back button's right edge, so the two do not overlap.
        SchoolDynamicActivity screen = Robolectric.buildActivity(SchoolDynamicActivity.class).setup().get();
        assertTrue(ScreenText.waitFor(screen, "今天带孩子们认识了秋天的树叶"));
        View back = screen.findViewById(R.id.btn_back);
        TextView picker = screen.findViewById(R.id.schooldy_class_text);
        // 全园动态 is the picker's label while no class is chosen.
        assertEquals("全园动态", picker.getText().toString());
        assertTrue(picker.getLeft() >= back.getRight());
        ScreenText.tap(back);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theTeachersOwnDynamicIsDeletedFromItsMenu() {
        SchoolDynamicActivity screen = Robolectric.buildActivity(SchoolDynamicActivity.class).setup().get();
        assertTrue(ScreenText.waitFor(screen, "本周五下午开展消防演练"));
        View row = ScreenText.find(ScreenText.root(screen), "本周五下午开展消防演练");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        ScreenText.tap(row.findViewById(R.id.iv_class_circle_moreoperate));
        // The menu is a popup window, taken from the application's shadow as the most recently
        // shown popup.
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.change_popwindow_listview);
        // For the teacher's own dynamic, item 0 of the menu must read 删除. The adapter view is
        // inflated here only to read its text.
        assertNotNull(ScreenText.find(menu.getAdapter().getView(0, null, menu), "删除"));
        menu.performItemClick(null, 0, 0);
        // Choosing 删除 opens a confirmation dialog, and its first button confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        // Two rows remain, and none has dynamicid 2, so the dynamic that was removed is the tapped
        // one.
        LoginSupport.idleUntil(() -> StubServerSupport.rows("dynamics").size() == 2);
        assertEquals(2, StubServerSupport.rows("dynamics").size());
        for (com.google.gson.JsonObject d : StubServerSupport.rows("dynamics")) assertTrue(d.get("dynamicid").getAsInt() != 2);
    }
}

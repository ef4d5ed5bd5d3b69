/*
 * Drives the school dynamics feed on the stub server with a teacher logged in. Tests add rows to
 * the server's "dynamics" and "flowers" tables, open SchoolDynamicActivity, and then check both
 * the screen text and the rows the app wrote back. Paging is tested by calling onLoadMore on the
 * visible feed fragment. Flowers, givers and hiding are driven through row views, popups and
 * dialogs, and screens opened from the feed are built from the recorded intent.
 */
package com.telvorix.educationinformation.fragment.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.telvorix.educationinformation.R;

import com.telvorix.educationinformation.activity.find.SchoolDynamicActivity;
import com.telvorix.educationinformation.activity.main.ContentActivity;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The school feed: it pages by 20 (the next page appended, a short page ends it); a red flower sent from a row; a dynamic's givers (its 共N人) with its sender, count and 送小红花; a parent's dynamic hidden by the class's teacher. */
@RunWith(RobolectricTestRunner.class)
public class SchoolDynamicFramentTest {

    /**
     * Every test begins from the stub server's reset tables with the teacher logged in.
     */
    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void theEndOfTheFeedLoadsTheNextPage() {
        // Twenty new dynamics fill the first page of 20 by themselves, so the seeded
        // "今天带孩子们认识了秋天的树叶" row is pushed off page one; the assertNull below checks that.
        for (int i = 1; i <= 20; i++) {
            StubServerSupport.insert("dynamics", "dynamicid", "{\"schoolId\": 1, \"senderId\": 102, \"sender\": \"李芳\", \"content\": \"第" + i
                    + "条晨间活动\", \"eduUnitIdStr\": \"11\", \"type\": 11, \"stime\": \"2026-12-11 08:00:00\", \"hidden\": 0}");
        }
        SchoolDynamicActivity screen = Robolectric.buildActivity(SchoolDynamicActivity.class).setup().get();
        assertTrue(ScreenText.waitFor(screen, "第20条晨间活动"));
        assertNull(ScreenText.find(ScreenText.root(screen), "今天带孩子们认识了秋天的树叶"));

        SchoolDynamicFrament feed = null;
        // The feed fragment is found as the visible SchoolDynamicFrament among the activity's
        // fragments, because the test calls onLoadMore on it directly instead of scrolling.
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof SchoolDynamicFrament && f.isVisible()) feed = (SchoolDynamicFrament) f;
        }
        XRecyclerView list = find(feed.getView());
        int shown = list.getAdapter().getItemCount();
        feed.onLoadMore();
        // The next page adds exactly two rows. That page is shorter than 20, so the feed also
        // reports "数据加载完毕".
        assertTrue(LoginSupport.idleUntil(() -> list.getAdapter().getItemCount() == shown + 2));
        assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFeedComesBackWhenTheScreenIsRecreated() {
        ActivityController<SchoolDynamicActivity> controller = Robolectric.buildActivity(SchoolDynamicActivity.class).setup();
        assertTrue(ScreenText.waitFor(controller.get(), "今天带孩子们认识了秋天的树叶"));
        // After recreate, the seeded dynamic has to load again into the rebuilt activity.
        controller.recreate();
        assertTrue(ScreenText.waitFor(controller.get(), "今天带孩子们认识了秋天的树叶"));
    }

    @Test
    public void aRedFlowerIsSentFromTheFeedOnceAndNeverToOneself() {
        SchoolDynamicActivity screen = Robolectric.buildActivity(SchoolDynamicActivity.class).setup().get();
        assertTrue(ScreenText.waitFor(screen, "今天带孩子们认识了秋天的树叶"));
        // "本周五下午开展消防演练" belongs to the logged-in teacher, so tapping its flower is refused with a
        // toast.
        ScreenText.row(screen, "本周五下午开展消防演练").findViewById(R.id.tv_class_circle_redflower).performClick();
        assertEquals("不能送给自己小红花哦！", ShadowToast.getTextOfLatestToast());

        ScreenText.row(screen, "今天带孩子们认识了秋天的树叶").findViewById(R.id.tv_class_circle_redflower).performClick();
        assertTrue(LoginSupport.idleUntil(() -> "赠送成功".equals(ShadowToast.getTextOfLatestToast())));
        // A successful gift writes one row whose usersid is 101, the giver. The dialog then
        // reports nine flowers left for today.
        assertEquals(1, StubServerSupport.rows("flowers").size());
        assertEquals(101, StubServerSupport.rows("flowers").get(0).get("usersid").getAsInt());
        TextView left = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        assertEquals("今日还可以送出9朵鲜花哦~", left.getText().toString());

        // A second tap on the same dynamic gets "已经送过小红花啦！" and the flowers table still holds one
        // row.
        ScreenText.row(screen, "今天带孩子们认识了秋天的树叶").findViewById(R.id.tv_class_circle_redflower).performClick();
        assertTrue(LoginSupport.idleUntil(() -> "已经送过小红花啦！".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, StubServerSupport.rows("flowers").size());
    }

    @Test
    public void theGiversOfADynamicShowItsSenderWithTheCountAndTakeAFlower() {
        // Dynamic 4 is seeded with one giver (103) and a count of 1; the matching flower row below
        // is stamped with the current time.
        StubServerSupport.insert("dynamics", "dynamicid", "{\"dynamicid\": 4, \"schoolId\": 1, \"senderId\": 102, \"senderUserType\": 1, \"sender\": \"李芳\", "
                + "\"content\": \"孩子们在操场上堆雪人\", \"eduUnitIdStr\": \"11\", \"type\": 11, \"stime\": \"2026-12-12 10:00:00\", \"hidden\": 0, "
                + "\"sendFlowerUserNum\": 1, \"sendFlowerUser\": [{\"value\": 103, \"text\": \"\"}]}");
        StubServerSupport.insert("flowers", "id", "{\"dynamicid\": 4, \"usersid\": 103, \"receiverid\": 102, \"schoolId\": 1, \"addTime\": " + System.currentTimeMillis() + "}");
        SchoolDynamicActivity screen = Robolectric.buildActivity(SchoolDynamicActivity.class).setup().get();
        assertTrue(ScreenText.waitFor(screen, "共1人"));
        // Tapping the row's send-flower area starts the givers screen, which is built from the
        // recorded intent.
        ScreenText.tap(ScreenText.row(screen, "孩子们在操场上堆雪人").findViewById(R.id.class_circle_send_flower_layout));
        ContentActivity givers = Robolectric.buildActivity(ContentActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertTrue(ScreenText.waitFor(givers, "赵敏"));
        // The givers screen shows the dynamic's sender and the current count "1朵" along with the
        // giver's name.
        assertTrue(ScreenText.shows(givers, "李芳") && ScreenText.shows(givers, "1朵"));

        // Sending from the givers screen raises the count to "2朵" and appends a second flower row
        // from user 101.
        ScreenText.tap(givers, R.id.tv_send_flower);
        assertTrue(ScreenText.waitFor(givers, "2朵"));
        assertEquals(101, StubServerSupport.rows("flowers").get(1).get("usersid").getAsInt());
    }

    @Test
    public void aParentsDynamicInTheTeachersClassIsHidden() {
        // The dynamic is from a parent (senderUserType 3) in unit 11, the teacher's class, so its
        // more-menu offers 屏蔽.
        StubServerSupport.insert("dynamics", "dynamicid", "{\"schoolId\": 1, \"senderId\": 501, \"senderUserType\": 3, \"sender\": \"豆豆妈妈\", "
                + "\"content\": \"出售二手玩具\", \"eduUnitIdStr\": \"11\", \"eduUnitId\": 11, \"type\": 11, \"stime\": \"2026-12-11 08:00:00\", \"hidden\": 0}");
        SchoolDynamicActivity screen = Robolectric.buildActivity(SchoolDynamicActivity.class).setup().get();
        assertTrue(ScreenText.waitFor(screen, "出售二手玩具"));
        ScreenText.tap(ScreenText.row(screen, "出售二手玩具").findViewById(R.id.iv_class_circle_moreoperate));
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.change_popwindow_listview);
        // The popup's first entry is checked to read "屏蔽" before position 0 is clicked, and the
        // following dialog is then confirmed.
        assertNotNull(ScreenText.find(menu.getAdapter().getView(0, null, menu), "屏蔽"));
        menu.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();

        assertTrue(LoginSupport.idleUntil(() -> ScreenText.find(ScreenText.root(screen), "出售二手玩具") == null));
        // The dynamic inserted by this test is the last row of the table, and hiding it sets its
        // hidden field to 1.
        JsonObject hidden = StubServerSupport.rows("dynamics").get(StubServerSupport.rows("dynamics").size() - 1);
        assertEquals(1, hidden.get("hidden").getAsInt());
    }

    /**
     * Depth-first search for the first XRecyclerView under the view; returns null if there is
     * none.
     */
    private static XRecyclerView find(View view) {
        if (view instanceof XRecyclerView) return (XRecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                XRecyclerView found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}

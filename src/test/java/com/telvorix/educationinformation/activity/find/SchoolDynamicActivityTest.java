package com.telvorix.educationinformation.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The school dynamics: the feed (a hidden dynamic left out), a dynamic's detail, a red flower, a comment. */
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
        assertNull(ScreenText.find(ScreenText.root(screen), "周末有人一起去赌博吗"));
        ScreenText.find(ScreenText.root(screen), "今天带孩子们认识了秋天的树叶").performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SchoolDynamicDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("dynamicId", 0));
        SchoolDynamicDetailActivity detail = Robolectric.buildActivity(SchoolDynamicDetailActivity.class, next).setup().get();
        assertTrue(ScreenText.waitFor(detail, "孩子们收获满满"));
        return detail;
    }

    @Test
    public void theFeedOpensADynamicThatTakesARedFlower() {
        SchoolDynamicDetailActivity detail = openDetail();
        assertNotNull(ScreenText.find(ScreenText.root(detail), "今天带孩子们认识了秋天的树叶"));
        int flowers = StubServerSupport.rows("flowers").size();
        detail.findViewById(R.id.rl_product_vote).performClick();
        LoginSupport.idleUntil(() -> StubServerSupport.rows("flowers").size() == flowers + 1);
        assertEquals(flowers + 1, StubServerSupport.rows("flowers").size());
    }

    @Test
    public void aCommentIsSentAndAnEmptyOneRefused() {
        SchoolDynamicDetailActivity detail = openDetail();
        detail.findViewById(R.id.commend_board).performClick();
        EditText input = detail.findViewById(R.id.et_releasest_status);
        View send = detail.findViewById(R.id.btn_send);
        send.performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        int comments = StubServerSupport.rows("dynamicComments").size();
        input.setText("树叶标本做得真好");
        send.performClick();
        LoginSupport.idleUntil(() -> StubServerSupport.rows("dynamicComments").size() == comments + 1);
        assertEquals(comments + 1, StubServerSupport.rows("dynamicComments").size());
        assertTrue(ScreenText.waitFor(detail, "树叶标本做得真好"));
    }
}

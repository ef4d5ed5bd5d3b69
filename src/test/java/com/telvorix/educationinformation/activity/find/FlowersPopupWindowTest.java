/*
 * Robolectric tests of the flower box that MainActivity's work tab opens from its flowers image.
 * Each test logs in inside its body, because loginAsTeacher returns the Intent that starts
 * MainActivity. The box appears asynchronously, so the tests idle until the application's latest
 * popup window is a FlowersPopupWindow. Only then do they read the texts and click targets from
 * its content view.
 */
package com.telvorix.educationinformation.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.main.MainActivity;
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

/** The work tab's flower box: this week's flowers and place, and today's tasks still open; its ranking link. */
@RunWith(RobolectricTestRunner.class)
public class FlowersPopupWindowTest {

    @Before
    public void setUp() {
        StubServerSupport.start();
        // reset clears server rows left by earlier tests, and no login happens here because each
        // test needs the login's returned Intent.
        StubServerSupport.reset();
    }

    @Test
    public void theFlowerBoxShowsTheWeekAndOpensTheRanking() {
        // One record of 2 flowers whose addtime is now, in the yyyy-MM-dd HH:mm:ss form, so it
        // counts toward this week's total asserted below.
        StubServerSupport.insert("flowerRecords", "id", "{\"usersid\": 1, \"type\": 1, \"flowernum\": 2, \"taskname\": \"发布动态\", \"taskId\": 104, \"addtime\": \""
                + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()) + "\"}");
        // Login comes after the insert, so the main screen's first request already sees the flower
        // record.
        Intent next = LoginSupport.loginAsTeacher();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ScreenText.tap(main, R.id.main_work_flowers_image);
        // idleUntil runs the looper until the condition holds and returns whether it did.
        assertTrue(LoginSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof FlowersPopupWindow));
        PopupWindow box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = box.getContentView();
        assertEquals("本周已获2朵 排名1", ((TextView) content.findViewById(R.id.flowers_popwindow_ranking_text)).getText().toString());
        assertEquals("2", ((TextView) content.findViewById(R.id.flowers_popwindow_num_text)).getText().toString());

        // The ranking text is clickable; it must close the box and then request the ranking
        // screen.
        content.findViewById(R.id.flowers_popwindow_ranking_text).performClick();
        assertTrue(!box.isShowing());
        assertEquals(RedFlowerListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** On the phone's screen the box lays out its task rows (完善档案's id has no icon of its own) and 查看详情 opens the details. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theFlowerBoxShowsItsTasksAndOpensTheDetails() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginSupport.loginAsTeacher()).setup().get();
        ScreenText.tap(main, R.id.main_work_flowers_image);
        assertTrue(LoginSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof FlowersPopupWindow));
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The cast fails if the content background is not a plain color; the color must be opaque
        // white.
        assertEquals(0xFFFFFFFF, ((android.graphics.drawable.ColorDrawable) content.getBackground()).getColor());
        ScreenText.tap(content.findViewById(R.id.flowers_popwindow_detail_text));
        // The task list must include the profile task even though its id has no icon of its own.
        assertTrue(ScreenText.find(content, "完善档案") != null);
        assertEquals(FlowersDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}

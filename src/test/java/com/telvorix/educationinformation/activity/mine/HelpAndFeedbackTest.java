/*
 * Drives the help and feedback screen as the logged-in teacher and checks what the stub server
 * stored once the screen finishes. Each test reaches the screen through the main screen's mine
 * tab, adds a photo through the picker, types text and commits. The first test keeps the photo and
 * expects its upload URL on the feedback row. The second removes the photo and expects neither an
 * upload nor a photoPath field.
 */
package com.telvorix.educationinformation.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.NoticeActivityTest;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.PhotoPicker;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class HelpAndFeedbackTest {

    /**
     * Intent the teacher login hands back for the main screen; both tests start from it, so the
     * screen is opened the way the mine tab opens it.
     */
    private Intent mainScreen;

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        mainScreen = LoginSupport.loginAsTeacher();
        // Mounted storage and the read permission are set here, ahead of every test, since both
        // tests go through the photo picker.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void feedbackWithAPhotoIsSentWithTheUploadedPhoto() throws IOException {
        HelpAndFeedbackActivity screen = NoticeActivityTest.open(HelpAndFeedbackActivity.class, MyselfInfoPagesTest.fromMineTab(mainScreen, R.id.fm_main_mine_help, HelpAndFeedbackActivity.class));
        ScreenText.tap(screen, R.id.up_load_img);
        PhotoPicker.answerWithPhoto(screen);
        // The grid must be visible before any text is typed, which shows the picked photo reached
        // the screen.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sub_notify_publish_pv).getVisibility());
        ((EditText) screen.findViewById(R.id.feedback_edit)).setText("签到页面打不开，截图如下");
        screen.findViewById(R.id.commit_btn).performClick();

        // Waiting for the screen to finish marks the end of the commit; only then are the server
        // rows read.
        assertTrue(LoginSupport.idleUntil(screen::isFinishing));
        JsonObject stored = StubServerSupport.rows("feedbacks").get(0);
        assertEquals("签到页面打不开，截图如下", stored.get("content").getAsString());
        // The feedback must hold the URL of the first stored upload, and the next line requires
        // that URL to serve a non-empty page, so the photo was uploaded and not only referenced.
        assertEquals(StubServerSupport.rows("uploads").get(0).get("url").getAsString(), stored.get("photoPath").getAsString());
        assertTrue(!StubServerSupport.page(stored.get("photoPath").getAsString()).isEmpty());
    }

    /** A photo taken out again with its delete button is neither uploaded nor attached to the feedback. */
    @Test
    public void aDeletedPhotoIsNotSentWithTheFeedback() throws IOException {
        HelpAndFeedbackActivity screen = NoticeActivityTest.open(HelpAndFeedbackActivity.class, MyselfInfoPagesTest.fromMineTab(mainScreen, R.id.fm_main_mine_help, HelpAndFeedbackActivity.class));
        ScreenText.tap(screen, R.id.up_load_img);
        PhotoPicker.answerWithPhoto(screen);
        GridView grid = ScreenText.root(screen).findViewById(R.id.sub_notify_publish_pv);
        // Child 0 of the grid is the one picked photo; its delete button is tapped before the
        // commit.
        ScreenText.tap(grid.getChildAt(0).findViewById(R.id.up_load_pic_delate));
        ((EditText) screen.findViewById(R.id.feedback_edit)).setText("签到页面打不开");
        screen.findViewById(R.id.commit_btn).performClick();

        assertTrue(LoginSupport.idleUntil(screen::isFinishing));
        JsonObject stored = StubServerSupport.rows("feedbacks").get(0);
        assertEquals("签到页面打不开", stored.get("content").getAsString());
        assertFalse(stored.has("photoPath"));
        // Zero upload rows show the removed photo was never sent, not only left out of the
        // feedback.
        assertEquals(0, StubServerSupport.rows("uploads").size());
    }
}

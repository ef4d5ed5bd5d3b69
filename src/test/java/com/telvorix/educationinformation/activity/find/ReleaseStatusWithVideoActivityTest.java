/*
 * Robolectric tests for ReleaseStatusWithVideoActivity, checked through the rows StubServerSupport
 * stores. A test notes the size of the dynamics table before it acts, so the new dynamic is the
 * last row after exactly one was added. chooseClass drives SelectedClassActivity and passes its
 * result back to the screen. publish waits past the screen's tap guard and drains the main looper.
 * Photos come through PhotoPicker, while a recorded video is fed to onActivityResult directly.
 * findText and holds search the picker's rows, and last picks the newest row.
 */
package com.telvorix.educationinformation.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.mine.FlowersDetailActivity;
import com.telvorix.educationinformation.bean.RecordResult;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.PhotoPicker;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/** Publishing a dynamic: text to a chosen class, a photo that the feed then shows, a video whose upload ends, and what the screen refuses before sending. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseStatusWithVideoActivityTest {

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void publishesTextToTheChosenClass() {
        // Reset may leave rows in the table, so the test counts on growth rather than on a fixed
        // size.
        int before = StubServerSupport.rows("dynamics").size();
        ReleaseStatusWithVideoActivity screen = Robolectric.buildActivity(ReleaseStatusWithVideoActivity.class).setup().get();
        chooseClass(screen, "小一班");
        ((EditText) screen.findViewById(R.id.et_releasest_status)).setText("今天一起种下了向日葵");
        publish(screen);

        // The wait's result is not asserted here; the reads below fail if no new row arrived.
        LoginSupport.idleUntil(() -> StubServerSupport.rows("dynamics").size() == before + 1);
        JsonObject saved = last(StubServerSupport.rows("dynamics"));
        assertEquals("今天一起种下了向日葵", saved.get("content").getAsString());
        // The chosen class reaches the server as a string in eduUnitIdStr, not as a number.
        assertEquals("11", saved.get("eduUnitIdStr").getAsString());
        assertEquals(101, saved.get("senderId").getAsInt());
        assertTrue(LoginSupport.idleUntil(screen::isFinishing));
        // publishing counts toward its red-flower task
        assertTrue(ScreenText.waitFor(Robolectric.buildActivity(FlowersDetailActivity.class).setup().get(), "发布动态   1/3"));
    }

    @Test
    public void aDynamicWithAPhotoIsUploadedAndShowsInTheFeed() throws IOException {
        int before = StubServerSupport.rows("dynamics").size();
        ReleaseStatusWithVideoActivity screen = Robolectric.buildActivity(ReleaseStatusWithVideoActivity.class).setup().get();
        chooseClass(screen, "小一班");
        // External storage must be mounted and read permission granted before the upload button,
        // or the picker is not reached.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.findViewById(R.id.up_load_img).performClick();
        PhotoPicker.answerWithPhoto(screen);
        ((EditText) screen.findViewById(R.id.et_releasest_status)).setText("向日葵发芽了");
        publish(screen);
        // The screen finishes right after the tap, before the upload ends, so the saved row is
        // awaited afterward.
        assertTrue(screen.isFinishing());

        assertTrue(LoginSupport.idleUntil(() -> StubServerSupport.rows("dynamics").size() == before + 1));
        JsonObject saved = last(StubServerSupport.rows("dynamics"));
        assertEquals("向日葵发芽了", saved.get("content").getAsString());
        // the picture is kept as the uploaded file's address, which the server answers
        String path = saved.getAsJsonArray("res").get(0).getAsJsonObject().get("path").getAsString();
        // The first upload's url is the path stored for the photo, and fetching that path returns
        // content.
        assertEquals(StubServerSupport.rows("uploads").get(0).get("url").getAsString(), path);
        assertTrue(!StubServerSupport.page(path).isEmpty());

        // The feed is a separate screen built after publishing, so it reads the dynamic back from
        // the server.
        SchoolDynamicActivity feed = Robolectric.buildActivity(SchoolDynamicActivity.class).setup().get();
        assertTrue(ScreenText.waitFor(feed, "向日葵发芽了"));
    }

    @Test
    public void aVideoDynamicEndsItsUploadTheWayTheVideoUploadEnds() throws IOException {
        ReleaseStatusWithVideoActivity screen = Robolectric.buildActivity(ReleaseStatusWithVideoActivity.class).setup().get();
        chooseClass(screen, "小一班");
        // The file only has to exist at the given path; its four bytes are not a playable video.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "video.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        // what the recorder (a device, not here) hands back
        shadowOf(screen).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra(RecordResult.RESULT_PATH, video.getPath())
                .putExtra(RecordResult.RESULT_THUMBNAIL, new String[]{video.getPath()}).putExtra(RecordResult.RESULT_DURATION, 3000L));
        ((EditText) screen.findViewById(R.id.et_releasest_status)).setText("孩子们的舞蹈");
        // Request code 1001 was delivered just above as the recorder's result, so this publish
        // sends a video dynamic.
        publish(screen);

        // the video upload stand-in fails every upload: the record ends as failed instead of staying 上传中
        UploadActivity records = Robolectric.buildActivity(UploadActivity.class).setup().get();
        // The upload records screen is built fresh and must show the failed state for this upload.
        assertTrue(ScreenText.waitFor(records, "上传失败"));
    }

    @Test
    public void refusesWithoutScopeOrTextAndWithASensitiveWord() {
        int before = StubServerSupport.rows("dynamics").size();
        ReleaseStatusWithVideoActivity screen = Robolectric.buildActivity(ReleaseStatusWithVideoActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_releasest_status)).setText("你好");
        // With no class chosen, the scope check fires before the text is looked at.
        publish(screen);
        assertEquals("请选择接收范围", ShadowToast.getTextOfLatestToast());

        chooseClass(screen, "小一班");
        ((EditText) screen.findViewById(R.id.et_releasest_status)).setText("");
        publish(screen);
        assertEquals("请输入发布内容", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_releasest_status)).setText("这是一条广告");
        publish(screen);
        // The sensitive-word refusal arrives later than the other two, so the test idles until
        // that toast appears.
        LoginSupport.idleUntil(() -> "您输入的内容包含敏感词，请重新编辑后发送".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("您输入的内容包含敏感词，请重新编辑后发送", ShadowToast.getTextOfLatestToast());
        // None of the three refusals may store a dynamic.
        assertEquals(before, StubServerSupport.rows("dynamics").size());
    }

    /** Back with unsent text asks before leaving, and the draft stays until the user confirms. */
    @Test
    public void backWithUnsentTextKeepsTheDraft() {
        ReleaseStatusWithVideoActivity screen = Robolectric.buildActivity(ReleaseStatusWithVideoActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_releasest_status)).setText("今天一起种下了向日葵");
        // A full back press needs both the down and the up event, as a key press from a device
        // sends them.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Drains posted work so any finishing would already have happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
    }

    /** Opens the scope picker, ticks the class and confirms, handing the choice back to the screen. */
    private static void chooseClass(ReleaseStatusWithVideoActivity screen, String className) {
        screen.findViewById(R.id.release_status_chooseclass).performClick();
        // The picker is built with the exact intent the screen started, so it sees the same
        // extras.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        SelectedClassActivity picker = Robolectric.buildActivity(SelectedClassActivity.class, pick).setup().get();
        // Idles so the picker's class list is loaded and laid out before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        findText(picker.findViewById(R.id.fm_sub_contact_level_two_list), className).performClick();
        // The title bar button confirms the choice and sets the picker's result intent.
        picker.findViewById(R.id.common_title_tv_btn).performClick();
        // receiveResult matches the intent to its pending request, so the screen's
        // onActivityResult gets the right request code.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** Taps 发布 past the screen's double-tap guard (one tap a second, by the wall clock). */
    private static void publish(Activity screen) {
        try {
            // 1100 ms clears a one-second guard, so every publish costs the test over a second of
            // real time.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        screen.findViewById(R.id.right_publish_dynamic).performClick();
        // Runs the click's posted work, such as toasts and finishing, before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list row (the recycler's direct child) holding the given text. */
    private static View findText(View root, String text) {
        // A ClassCastException here means the given id is not a container; only the rows currently
        // attached as children are searched.
        ViewGroup list = (ViewGroup) root;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        // An AssertionError fails the test and names the text that was missing.
        throw new AssertionError("no row " + text);
    }

    private static boolean holds(View view, String text) {
        // contentEquals compares any CharSequence, so styled text matches the same plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static JsonObject last(List<JsonObject> rows) {
        // Throws IndexOutOfBoundsException on an empty list.
        return rows.get(rows.size() - 1);
    }
}

/*
 * Tests the SMS notice release form against the stub server. The main test picks a class, attaches
 * a photo and records a voice clip in the record popup, then publishes and checks the stored
 * notice's res entries. It also checks that the two uploaded files are served back. The other
 * tests cover closing the popup while recording, the back key's confirmation dialog and the row
 * labels on a small screen. Only the first test resets the stub server, because it counts notices:
 * one row is already seeded and one is added.
 */
package com.telvorix.educationinformation.activity.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.NoticeActivityTest;
import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.component.AudioPlayer;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.PhotoPicker;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/** Releasing an SMS notice with a picture and a voice recording made in its record popup (RecordPopup). */
@RunWith(RobolectricTestRunner.class)
public class ReleaseSmsActivityTest {

    @Test
    public void aPictureAndARecordedVoiceAreUploadedWithTheNotice() throws Exception {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
        // Recording and storage permissions are granted in advance so the form and the popup go
        // straight to their actions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReleaseSmsActivity screen = NoticeActivityTest.open(ReleaseSmsActivity.class, new Intent().putExtra("sms_type", 5));
        ((EditText) screen.findViewById(R.id.et_releasest_status)).setText("请听园长的话");
        screen.findViewById(R.id.release_sms_receive_class).performClick();
        // The class pick is handed back as a serializable list of EduunitData under
        // selectAllClass, here a single unit with id 11.
        EduunitData unit = new EduunitData();
        unit.setEduunitid(11);
        ArrayList<EduunitData> classes = new ArrayList<>();
        classes.add(unit);
        Bundle chosen = new Bundle();
        chosen.putSerializable("selectAllClass", classes);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtras(chosen));
        screen.findViewById(R.id.up_load_img).performClick();
        // PhotoPicker answers the upload tap with a photo, and that photo becomes the first
        // upload.
        PhotoPicker.answerWithPhoto(screen);

        screen.findViewById(R.id.release_sms_audio_button).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The same view starts and stops the recording. Sleeping just over a second between the
        // two taps gives a one-second clip, shown as 1''.
        popup.findViewById(R.id.record_start_text).performClick();
        Thread.sleep(1100);
        popup.findViewById(R.id.record_start_text).performClick();
        popup.findViewById(R.id.record_over_text).performClick();
        assertEquals("1''", NoticeActivityTest.text(screen.getWindow().getDecorView(), R.id.release_sms_audio_time));
        // what the microphone would have written (the recorder stand-in of Robolectric writes nothing)
        Files.write(Paths.get((String) ReflectionHelpers.getField(screen, "audioPath")), new byte[]{'#', '!', 'A', 'M', 'R', '\n'});

        LoginSupport.freshStart();
        screen.findViewById(R.id.right_publish_dynamic).performClick();
        // Publishing is asynchronous, so the test waits until a second notice row exists.
        assertTrue(LoginSupport.idleUntil(() -> StubServerSupport.rows("smsNotices").size() == 2)); // the seeded one and this
        JsonArray res = StubServerSupport.rows("smsNotices").get(1).getAsJsonArray("res");
        JsonObject record = res.get(0).getAsJsonObject();
        // The recording's entry, res[0], carries "1" in thumbpath, matching the one second shown
        // on the form.
        assertEquals("1", record.get("thumbpath").getAsString());
        // the picture goes up first, the recording last; the notice keeps both as their files' URLs
        assertEquals(StubServerSupport.rows("uploads").get(1).get("url").getAsString(), record.get("path").getAsString());
        // The served page at the recording's path must return exactly the bytes written above.
        assertEquals("#!AMR\n", StubServerSupport.page(record.get("path").getAsString()));
        String photo = res.get(1).getAsJsonObject().get("path").getAsString();
        assertEquals(StubServerSupport.rows("uploads").get(0).get("url").getAsString(), photo);
        assertTrue(!StubServerSupport.page(photo).isEmpty());

        SmsNoticeActivity list = NoticeActivityTest.open(SmsNoticeActivity.class, new Intent());
        // The notice list must show the clip's length as 1".
        assertTrue(ScreenText.waitFor(list, "1\""));
    }

    @Test
    public void closingTheRecordPopupWhileRecordingStopsTheRecordingAndDeletesItsFile() throws Exception {
        StubServerSupport.start();
        LoginSupport.loginAsTeacher();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReleaseSmsActivity screen = NoticeActivityTest.open(ReleaseSmsActivity.class, new Intent().putExtra("sms_type", 5));
        screen.findViewById(R.id.release_sms_audio_button).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.record_start_text).performClick();
        // what the microphone would write (the recorder stand-in of Robolectric writes nothing)
        String file = ReflectionHelpers.getField(AudioPlayer.getInstance(screen), "recordPath");
        Files.write(Paths.get(file), new byte[]{'#', '!', 'A', 'M', 'R', '\n'});
        Thread.sleep(1100);
        // Closing the popup mid-recording must both hide it and delete the file.
        popup.findViewById(R.id.record_window_text).performClick();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertFalse(new File(file).exists());
    }

    @Test
    public void theBackKeyAsksBeforeUnsentTextIsLeft() {
        StubServerSupport.start();
        LoginSupport.loginAsTeacher();
        ReleaseSmsActivity screen = NoticeActivityTest.open(ReleaseSmsActivity.class, new Intent().putExtra("sms_type", 5));
        ((EditText) screen.findViewById(R.id.et_releasest_status)).setText("明天园所停电");
        // A full down and up pair is dispatched, then the looper is idled so the back handling and
        // the dialog can run.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // With unsent text, back must not leave the screen; it shows a dialog instead.
        assertFalse(screen.isFinishing());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());

        // The dialog's first button confirms leaving and finishes the screen.
        ask.findViewById(R.id.sub_more_dialog_btn_1).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theFormsRowsSayWhatTheyDo() {
        StubServerSupport.start();
        LoginSupport.loginAsTeacher();
        ReleaseSmsActivity screen = NoticeActivityTest.open(ReleaseSmsActivity.class, new Intent().putExtra("sms_type", 5));
        // On a small phone screen, the form must show the push-to-attendance-machine row and the
        // 署名 hint, must not show 删除, and must give 取消 this exact text colour.
        assertTrue(ScreenText.shows(screen, "推送到考勤机"));
        assertEquals("署名", ((TextView) screen.findViewById(R.id.et_person_signname)).getHint().toString());
        assertFalse(ScreenText.shows(screen, "删除"));
        assertEquals(0xFF222222, ((TextView) ScreenText.find(ScreenText.root(screen), "取消")).getCurrentTextColor());
    }
}

package com.telvorix.educationinformation.activity.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.NoticeActivityTest;
import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/** Releasing an SMS notice with a voice recording made in its record popup (RecordPopup). */
@RunWith(RobolectricTestRunner.class)
public class ReleaseSmsActivityTest {

    @Test
    public void aRecordedVoiceIsUploadedWithTheNotice() throws Exception {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReleaseSmsActivity screen = NoticeActivityTest.open(ReleaseSmsActivity.class, new Intent().putExtra("sms_type", 5));
        ((EditText) screen.findViewById(R.id.et_releasest_status)).setText("请听园长的话");
        screen.findViewById(R.id.release_sms_receive_class).performClick();
        EduunitData unit = new EduunitData();
        unit.setEduunitid(11);
        ArrayList<EduunitData> classes = new ArrayList<>();
        classes.add(unit);
        Bundle chosen = new Bundle();
        chosen.putSerializable("selectAllClass", classes);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtras(chosen));

        screen.findViewById(R.id.release_sms_audio_button).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.record_start_text).performClick();
        Thread.sleep(1100);
        popup.findViewById(R.id.record_start_text).performClick();
        popup.findViewById(R.id.record_over_text).performClick();
        assertEquals("1''", NoticeActivityTest.text(screen.getWindow().getDecorView(), R.id.release_sms_audio_time));
        // what the microphone would have written (the recorder stand-in of Robolectric writes nothing)
        Files.write(Paths.get((String) ReflectionHelpers.getField(screen, "audioPath")), new byte[]{'#', '!', 'A', 'M', 'R', '\n'});

        LoginSupport.freshStart();
        screen.findViewById(R.id.right_publish_dynamic).performClick();
        assertTrue(LoginSupport.idleUntil(() -> StubServerSupport.rows("smsNotices").size() == 2)); // the seeded one and this
        JsonObject record = StubServerSupport.rows("smsNotices").get(1).getAsJsonArray("res").get(0).getAsJsonObject();
        assertEquals("1", record.get("thumbpath").getAsString());
        assertEquals(record.get("path").getAsString(), StubServerSupport.rows("uploads").get(0).get("url").getAsString());

        SmsNoticeActivity list = NoticeActivityTest.open(SmsNoticeActivity.class, new Intent());
        assertTrue(ScreenText.waitFor(list, "1\""));
    }
}

package com.telvorix.educationinformation.activity.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.NoticeActivityTest;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.component.AudioPlayer;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** An SMS notice's detail: its voice recording played, and the actions of its title menu. */
@RunWith(RobolectricTestRunner.class)
public class SmsNoticeDetailActivityTest {

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    private static SmsNoticeDetailActivity detail(String row) {
        StubServerSupport.insert("smsNotices", "dynamicid", "{\"dynamicid\": 7, \"isSms\": 7, \"schoolid\": 1, \"type\": 5, \"senderId\": 101,"
                + " \"sender\": \"王丽\", \"content\": \"周五下午放假半天\", \"stime\": \"2026-12-16 09:00:00\", \"res\": []" + row + "}");
        SmsNoticeActivity list = NoticeActivityTest.open(SmsNoticeActivity.class, new Intent());
        assertTrue(ScreenText.waitFor(list, "周五下午放假半天"));
        ScreenText.clickRow(list, "周五下午放假半天");
        SmsNoticeDetailActivity screen = NoticeActivityTest.open(SmsNoticeDetailActivity.class, shadowOf(list).getNextStartedActivity());
        assertTrue(ScreenText.waitFor(screen, "周五下午放假半天"));
        return screen;
    }

    private static void choose(String action) {
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.change_popwindow_listview);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (ScreenText.find(menu.getAdapter().getView(i, null, menu), action) != null) menu.performItemClick(null, i, i);
        }
    }

    @Test
    public void itsVoiceIsDownloadedAndPlayed() {
        String url = System.getProperty("app.server").replaceAll("/$", "") + "/files/voice.amr";
        SmsNoticeDetailActivity screen = detail(", \"record\": {\"path\": \"" + url + "\", \"thumbpath\": \"75\"}");
        assertEquals("01'15''", NoticeActivityTest.text(screen.getWindow().getDecorView(), R.id.release_sms_audio_time));
        File local = new File(AppConfig.recordDir + "voice.amr.amr");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getPath()), new ShadowMediaPlayer.MediaInfo(75000, 0));

        screen.findViewById(R.id.release_sms_audio_button).performClick();
        assertTrue(LoginSupport.idleUntil(() -> AudioPlayer.getInstance(screen).isPlaying()));
        assertEquals(10, local.length());
    }

    @Test
    public void aTimedNoticeIsSavedAmongTheTextsAndCancelled() {
        SmsNoticeDetailActivity screen = detail(", \"isCancelTiming\": 1");
        StubServerSupport.insert("smsReceivers", null, "{\"smssendid\": 7, \"deptid\": 3, \"name\": \"赵敏\", \"phone\": \"13800000003\"}");
        screen.findViewById(R.id.common_title_btn2).performClick();
        choose("收藏");
        assertTrue(LoginSupport.idleUntil(() -> StubServerSupport.rows("smsCollects").stream()
                .anyMatch(r -> "周五下午放假半天".equals(r.get("content").getAsString()) && r.get("userId").getAsInt() == 101)));
        screen.findViewById(R.id.common_title_btn2).performClick();
        choose("收藏");
        assertTrue(LoginSupport.idleUntil(() -> "该短信已收藏".equals(ShadowToast.getTextOfLatestToast())));

        screen.findViewById(R.id.common_title_btn2).performClick();
        choose("撤销");
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        assertTrue(LoginSupport.idleUntil(() -> StubServerSupport.rows("smsNotices").size() == 1)); // the seeded one is left
        assertTrue(StubServerSupport.rows("smsReceivers").stream().noneMatch(r -> r.get("smssendid").getAsInt() == 7)); // its receivers with it
    }
}

/*
 * Robolectric tests of the SMS notice detail screen, reached the way a user reaches it: by seeding
 * notice 7, opening the list, and clicking its row. One test downloads and plays the notice's
 * voice recording. The other uses the title menu on a timed notice to save the text to the
 * favourites, then refuses a second save, then cancels the notice together with its receivers.
 * Menu entries are chosen by their text, not their position.
 */
package com.telvorix.educationinformation.activity.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import java.text.SimpleDateFormat;
import java.util.Date;

/** An SMS notice's detail: its voice recording played, and the actions of its title menu. */
@RunWith(RobolectricTestRunner.class)
public class SmsNoticeDetailActivityTest {

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    /**
     * The row argument is raw JSON placed after "res", so it must start with a comma, or be empty.
     * The detail is opened from the intent the list queued and is waited on until it shows the
     * content.
     */
    private static SmsNoticeDetailActivity detail(String stime, String row) {
        StubServerSupport.insert("smsNotices", "dynamicid", "{\"dynamicid\": 7, \"isSms\": 7, \"schoolid\": 1, \"type\": 5, \"senderId\": 101,"
                + " \"sender\": \"王丽\", \"content\": \"周五下午放假半天\", \"stime\": \"" + stime + "\", \"res\": []" + row + "}");
        SmsNoticeActivity list = NoticeActivityTest.open(SmsNoticeActivity.class, new Intent());
        assertTrue(ScreenText.waitFor(list, "周五下午放假半天"));
        ScreenText.clickRow(list, "周五下午放假半天");
        SmsNoticeDetailActivity screen = NoticeActivityTest.open(SmsNoticeDetailActivity.class, shadowOf(list).getNextStartedActivity());
        assertTrue(ScreenText.waitFor(screen, "周五下午放假半天"));
        return screen;
    }

    /**
     * Clicks every popup entry whose view contains the text, and does nothing if none does.
     */
    private static void choose(String action) {
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.change_popwindow_listview);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (ScreenText.find(menu.getAdapter().getView(i, null, menu), action) != null) menu.performItemClick(null, i, i);
        }
    }

    @Test
    public void itsVoiceIsDownloadedAndPlayed() {
        String url = System.getProperty("app.server").replaceAll("/$", "") + "/files/voice.amr";
        // thumbpath "75" is a length in seconds, shown as minutes and seconds: 75 → "01'15''".
        SmsNoticeDetailActivity screen = detail("2026-12-16 09:00:00", ", \"record\": {\"path\": \"" + url + "\", \"thumbpath\": \"75\"}");
        assertEquals("01'15''", NoticeActivityTest.text(screen.getWindow().getDecorView(), R.id.release_sms_audio_time));
        File local = new File(AppConfig.recordDir + "voice.amr.amr");
        // 75000 ms matches the shown length. The clip is registered under the local path the
        // download writes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getPath()), new ShadowMediaPlayer.MediaInfo(75000, 0));

        screen.findViewById(R.id.release_sms_audio_button).performClick();
        assertTrue(LoginSupport.idleUntil(() -> AudioPlayer.getInstance(screen).isPlaying()));
        // The download left a 10-byte file.
        assertEquals(10, local.length());
    }

    @Test
    public void aTimedNoticeIsSavedAmongTheTextsAndCancelled() {
        // timed for tomorrow 10:30, more than an hour away: its list row offers 撤销 (instead of 删除), as its detail does
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L)) + " 10:30:00";
        SmsNoticeDetailActivity screen = detail(tomorrow, ", \"isTiming\": 1");
        // A second list is opened while the detail stays open, and the detail is used again
        // afterwards.
        SmsNoticeActivity list = NoticeActivityTest.open(SmsNoticeActivity.class, new Intent());
        assertTrue(ScreenText.waitFor(list, "周五下午放假半天"));
        View row = ScreenText.find(ScreenText.root(list), "周五下午放假半天");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performLongClick();
        ListView rowMenu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.change_popwindow_listview);
        // For a timed notice, the row menu's first entry is "撤销".
        assertNotNull(ScreenText.find(rowMenu.getAdapter().getView(0, null, rowMenu), "撤销"));
        // A receiver row is added before cancelling, so its removal can be checked.
        StubServerSupport.insert("smsReceivers", null, "{\"smssendid\": 7, \"deptid\": 3, \"name\": \"赵敏\", \"phone\": \"13800000003\"}");
        screen.findViewById(R.id.common_title_btn2).performClick();
        choose("收藏");
        assertTrue(LoginSupport.idleUntil(() -> StubServerSupport.rows("smsCollects").stream()
                .anyMatch(r -> "周五下午放假半天".equals(r.get("content").getAsString()) && r.get("userId").getAsInt() == 101) && "操作成功".equals(ShadowToast.getTextOfLatestToast())));
        screen.findViewById(R.id.common_title_btn2).performClick();
        choose("收藏");
        // A second save of the same text is refused with "该短信已收藏".
        assertTrue(LoginSupport.idleUntil(() -> "该短信已收藏".equals(ShadowToast.getTextOfLatestToast())));

        screen.findViewById(R.id.common_title_btn2).performClick();
        choose("撤销");
        // Cancelling asks for confirmation, and button 1 gives it.
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        assertTrue(LoginSupport.idleUntil(() -> StubServerSupport.rows("smsNotices").size() == 1)); // the seeded one is left
        assertTrue(StubServerSupport.rows("smsReceivers").stream().noneMatch(r -> r.get("smssendid").getAsInt() == 7)); // its receivers with it
    }
}

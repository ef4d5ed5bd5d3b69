/*
 * Robolectric tests that drive the peace-report screen and its announcement editor against the
 * stub server, with a teacher logged in. Tapping the notice row on the report screen queues an
 * intent, and the test opens the editor from that intent. The editor's save button is then
 * exercised in two ways: with empty text, and with a picture that is removed and then picked
 * again. Results are read from the stub server's "safetyAnnouncements" and "uploads" rows, and the
 * report screen's push label is checked as it changes without being reopened.
 */
package com.telvorix.educationinformation.activity.park;

import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.LeaveActivityTest;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.PhotoPicker;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ReportPeaceActivityTest {

    /**
     * Runs before each test. Reset comes after start and before login, so every test begins from
     * the same stored rows and nothing saved by an earlier test is still there.
     */
    @Before
    public void logIn() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void theDevicesAnnouncementIsWrittenAndPushed() {
        ReportPeaceActivity peace = open(ReportPeaceActivity.class, new Intent());
        TextView noticeState = peace.findViewById(R.id.report_peace_notice_text);
        // idleUntil returns whether the condition became true, so its result is asserted. This
        // wait also means the report screen has finished loading before its labels are read.
        assertTrue(LoginSupport.idleUntil(() -> "推送关闭".equals(noticeState.getText().toString())));
        assertEquals("自由模式", ((TextView) peace.findViewById(R.id.report_peace_mode_switch_text)).getText().toString());
        peace.findViewById(R.id.report_peace_notice_layout).performClick();
        // Under Robolectric the click does not launch anything. The started intent is only queued,
        // and the editor is built from it on the next line.
        Intent next = shadowOf(peace).getNextStartedActivity();

        ReportNoticeActivity notice = open(ReportNoticeActivity.class, next);
        // The editor is not used until its content-type label reads "文本", which shows it has
        // loaded.
        assertTrue(LoginSupport.idleUntil(() -> "文本".equals(((TextView) notice.findViewById(R.id.report_notice_content_text)).getText().toString())));
        // The push toggle is set before saving, which is why the saved row is expected to carry
        // state 1.
        notice.findViewById(R.id.report_notice_push_text).performClick();
        // With nothing typed, save stops at the empty-content toast.
        notice.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());

        ((EditText) notice.findViewById(R.id.et_report_notice_version)).setText("明天园所开放日，欢迎家长参加");
        notice.findViewById(R.id.common_title_tv_btn).performClick();
        // A successful save finishes the editor. Waiting for that makes sure the stub row exists
        // before it is read.
        assertTrue(LoginSupport.idleUntil(notice::isFinishing));
        JsonObject saved = StubServerSupport.rows("safetyAnnouncements").get(0);
        assertEquals("明天园所开放日，欢迎家长参加", saved.get("contentText").getAsString());
        assertEquals(1, saved.get("state").getAsInt());
        // noticeState belongs to the report screen, which was never reopened, so its label changed
        // while the editor was the screen in use.
        assertEquals("推送开启", noticeState.getText().toString());
    }

    @Test
    public void aPictureDeletedByItsCrossIsNotSaved() throws IOException {
        ReportPeaceActivity peace = open(ReportPeaceActivity.class, new Intent());
        peace.findViewById(R.id.report_peace_notice_layout).performClick();
        ReportNoticeActivity notice = open(ReportNoticeActivity.class, shadowOf(peace).getNextStartedActivity());
        assertTrue(LoginSupport.idleUntil(() -> "文本".equals(((TextView) notice.findViewById(R.id.report_notice_content_text)).getText().toString())));
        // Choosing entry 1 of the content-type popup switches the editor to picture content, which
        // is saved as contentType 2 further down.
        ScreenText.tap(notice, R.id.report_notice_content_text);
        LeaveActivityTest.pick(LeaveActivityTest.latestPopup(), 1);
        // External storage is reported as mounted before the image is tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ScreenText.tap(notice, R.id.report_notice_image);
        // Feeds a photo back as the picker's result.
        PhotoPicker.answerWithPhoto(notice);

        // the picture's × drops the pick: 保存 asks for one and stores nothing
        ScreenText.tap(notice, R.id.report_notice_image_del);
        // Saving after the cross has removed the pick falls back to asking for a picture.
        ScreenText.tap(notice, R.id.common_title_tv_btn);
        assertEquals("请选择一张图片！", ShadowToast.getTextOfLatestToast());
        assertTrue(StubServerSupport.rows("uploads").isEmpty());
        assertTrue(StubServerSupport.rows("safetyAnnouncements").isEmpty());

        // a new pick is saved as the announcement's picture
        ScreenText.tap(notice, R.id.report_notice_image);
        PhotoPicker.answerWithPhoto(notice);
        ScreenText.tap(notice, R.id.common_title_tv_btn);
        assertTrue(LoginSupport.idleUntil(notice::isFinishing));
        JsonObject saved = StubServerSupport.rows("safetyAnnouncements").get(0);
        assertEquals(2, saved.get("contentType").getAsInt());
        // The stored photoPath equals the url of the one upload, so the picture is uploaded and
        // its returned url is what the announcement keeps.
        assertEquals(StubServerSupport.rows("uploads").get(0).get("url").getAsString(), saved.get("photoPath").getAsString());
    }
}

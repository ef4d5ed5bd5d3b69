package com.telvorix.educationinformation.activity.park;

import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportPeaceActivityTest {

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
        assertTrue(LoginSupport.idleUntil(() -> "推送关闭".equals(noticeState.getText().toString())));
        assertEquals("自由模式", ((TextView) peace.findViewById(R.id.report_peace_mode_switch_text)).getText().toString());
        peace.findViewById(R.id.report_peace_notice_layout).performClick();
        Intent next = shadowOf(peace).getNextStartedActivity();

        ReportNoticeActivity notice = open(ReportNoticeActivity.class, next);
        assertTrue(LoginSupport.idleUntil(() -> "文本".equals(((TextView) notice.findViewById(R.id.report_notice_content_text)).getText().toString())));
        notice.findViewById(R.id.report_notice_push_text).performClick();
        notice.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());

        ((EditText) notice.findViewById(R.id.et_report_notice_version)).setText("明天园所开放日，欢迎家长参加");
        notice.findViewById(R.id.common_title_tv_btn).performClick();
        assertTrue(LoginSupport.idleUntil(notice::isFinishing));
        JsonObject saved = StubServerSupport.rows("safetyAnnouncements").get(0);
        assertEquals("明天园所开放日，欢迎家长参加", saved.get("contentText").getAsString());
        assertEquals(1, saved.get("state").getAsInt());
        assertEquals("推送开启", noticeState.getText().toString());
    }
}

/*
 * Opens the teacher's information screens, and the screens whose links lead to server-built pages,
 * checking the texts shown and what the stub server stores or serves. The page checks take the URL
 * extra of the next started activity and fetch it from the stub server. Each page for the real
 * account is compared with one for an id or phone number that has no record.
 */
package com.telvorix.educationinformation.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.NoticeActivityTest;
import com.telvorix.educationinformation.activity.officework.SafeManageActivity;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * My information shown and its first edit page saved; help and feedback sent (an empty one refused); the pages of
 * stored records the screens open (the archive, the safety banner's advert, the cancellation agreement).
 */
@RunWith(RobolectricTestRunner.class)
public class MyselfInfoTest {

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void myInformationShowsTheTeacher() {
        MyselfInfoActivity screen = NoticeActivityTest.open(MyselfInfoActivity.class, new Intent());
        View root = screen.getWindow().getDecorView();
        // The seeded teacher's name, phone, role and school must show as stored, and the archive
        // button must read 档案详情.
        assertEquals("王丽", NoticeActivityTest.text(root, R.id.xm_tv));
        assertEquals("13800000001", NoticeActivityTest.text(root, R.id.sjh_tv));
        assertEquals("园长", NoticeActivityTest.text(root, R.id.js_tv));
        assertEquals("阳光幼儿园", NoticeActivityTest.text(root, R.id.yey_tv));
        assertEquals("档案详情", NoticeActivityTest.text(root, R.id.call_btn));

        // a changed sex is kept: the next login shows it
        ScreenText.tap(screen, R.id.xb_rll);
        ListView sexes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.change_popwindow_listview);
        // Position 1 of the sex list is clicked with its own row view. After the 修改成功 toast, a
        // fresh login and reopen must show 女, so the change reached the server and not only the
        // screen.
        sexes.performItemClick(sexes.getAdapter().getView(1, null, sexes), 1, 1);
        assertTrue(LoginSupport.idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
        LoginSupport.loginAsTeacher();
        MyselfInfoActivity again = NoticeActivityTest.open(MyselfInfoActivity.class, new Intent());
        assertEquals("女", NoticeActivityTest.text(again.getWindow().getDecorView(), R.id.xb_tv));
    }

    @Test
    public void theArchiveTheSafetyAdvertAndTheCancellationAgreementOpenOnTheirStoredContent() {
        MyselfInfoActivity mine = NoticeActivityTest.open(MyselfInfoActivity.class, new Intent());
        mine.findViewById(R.id.call_btn).performClick();
        // The archive link is the URL extra of the started activity. Fetched, it must hold the
        // name, the office and an img tag built on the address start() returns.
        String archive = shadowOf(mine).getNextStartedActivity().getStringExtra("URL");
        String page = StubServerSupport.page(archive);
        assertTrue(page.contains("王丽") && page.contains("园务办公室") && page.contains("<img src=\"" + StubServerSupport.start() + "files/advert.png\">"));
        // Swapping userid=101 for 999 asks for a user with no archive, which must answer 暂无档案.
        assertTrue(StubServerSupport.page(archive.replace("userid=101", "userid=999")).contains("暂无档案"));

        SafeManageActivity safety = Robolectric.buildActivity(SafeManageActivity.class, new Intent().putExtra("moduleName", "安全管理")).setup().get();
        LinearLayout dots = safety.findViewById(R.id.main_work_story_master);
        // Two indicator dots are awaited before the first pager image is clicked. Either advert
        // may come first, so the expected title follows the id at the end of the URL.
        assertTrue(LoginSupport.idleUntil(() -> dots.getChildCount() == 2));
        safety.findViewById(R.id.main_work_viewpager).findViewById(R.id.club_sleep_story_viewpager_item_img).performClick();
        String advert = shadowOf(safety).getNextStartedActivity().getStringExtra("URL");
        assertTrue(StubServerSupport.page(advert).contains(advert.endsWith("id=1") ? "防溺水安全教育" : "消防安全演练"));

        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        config.findViewById(R.id.fm_main_account_cancel).performClick();
        String agreement = shadowOf(config).getNextStartedActivity().getStringExtra("URL");
        assertTrue(StubServerSupport.page(agreement).contains("13800000001（王丽）"));
        // The agreement page is keyed by phone number: the teacher's number shows it with the
        // name, and another number answers 暂无该账号.
        assertTrue(StubServerSupport.page(agreement.replace("13800000001", "13900000000")).contains("暂无该账号"));
    }

    @Test
    public void theSchoolPageShowsTheStoredEntryAndSavingLeadsToThePersonalPage() {
        MyselfInfoEdit1Activity screen = NoticeActivityTest.open(MyselfInfoEdit1Activity.class, new Intent());
        // The school page is read only after its 2018-09-01 date appears; saving it must lead to
        // the personal page.
        assertTrue(ScreenText.waitFor(screen, "2018-09-01"));
        assertEquals("园务办公室", NoticeActivityTest.text(screen.getWindow().getDecorView(), R.id.myself_edit1_class_text));
        screen.findViewById(R.id.myself_edit1_login_button).performClick();
        Intent next = LoginSupport.nextScreen(screen);
        assertEquals(MyselfInfoEdit2Activity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() {
        HelpAndFeedbackActivity screen = NoticeActivityTest.open(HelpAndFeedbackActivity.class, new Intent());
        // Committing with an empty field must give 请输入反馈内容 before anything is stored.
        screen.findViewById(R.id.commit_btn).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.feedback_edit)).setText("通知页面能否增加搜索");
        screen.findViewById(R.id.commit_btn).performClick();
        // The result of this wait is not asserted; get(0) below fails if no feedback row arrived.
        LoginSupport.idleUntil(() -> !StubServerSupport.rows("feedbacks").isEmpty());
        JsonObject stored = StubServerSupport.rows("feedbacks").get(0);
        assertEquals("通知页面能否增加搜索", stored.get("content").getAsString());
        // userId "1" ties the stored row to the logged-in teacher.
        assertEquals("1", stored.get("userId").getAsString());
        LoginSupport.idleUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());
    }
}

/*
 * Robolectric tests of the SMS notices screen, whose pager has three tabs: mine, received, and
 * school. Notices are seeded straight into the stub server's "smsNotices" table. A tab is
 * selected, its fragment's view is searched for texts, and results are checked on the visible
 * rows, server rows, toasts and the shared AudioPlayer. The tests show that the logged-in teacher
 * is user 101 in unit 11. A notice lands under received through its unit or through an
 * "smsObjUsers" row. A delete confirmed on the list still completes after the activity is
 * destroyed.
 */
package com.telvorix.educationinformation.activity.park;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.component.AudioPlayer;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.NoticeActivityTest;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** The SMS notices' tabs: mine, those received by my classes, and the whole school's staff's. */
@RunWith(RobolectricTestRunner.class)
public class SmsNoticeActivityTest {

    /**
     * Seeds one notice with the same number as its dynamicid and isSms, one edu unit, and no
     * departments or resources. For example, sms(1, 101, 11, …) stores dynamicid 1 from sender 101
     * to unit [11].
     */
    private static void sms(int id, int sender, int unit, String content) {
        StubServerSupport.insert("smsNotices", "dynamicid", "{\"dynamicid\": " + id + ", \"isSms\": " + id + ", \"schoolid\": 1, \"type\": 5, \"senderId\": "
                + sender + ", \"sender\": \"老师\", \"content\": \"" + content + "\", \"stime\": \"2026-12-16 09:00:00\", \"eduunitids\": [" + unit
                + "], \"deptIds\": [], \"res\": []}");
    }

    /**
     * The page is made current before its fragment's view is returned, so that page has been set
     * up.
     */
    private static View tab(SmsNoticeActivity screen, int index) {
        ViewPager pager = screen.findViewById(R.id.sub_count_viewpager);
        pager.setCurrentItem(index);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /**
     * Polls until the text appears anywhere under the tab, and reports whether it did.
     */
    private static boolean shows(View tab, String text) {
        return LoginSupport.idleUntil(() -> ScreenText.find(tab, text) != null);
    }

    @Test
    public void eachTabListsItsOwnNotices() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
        // The three notices are mine to my class, a colleague's to my class, and another sender's
        // to unit 99. Each tab below must show only its share of them.
        sms(1, 101, 11, "我的通知：交体检表");
        sms(2, 102, 11, "同事发给小一班：秋游");
        sms(3, 103, 99, "其他班级：期末演出");
        SmsNoticeActivity screen = NoticeActivityTest.open(SmsNoticeActivity.class, new Intent());

        View mine = tab(screen, 0);
        assertTrue(shows(mine, "我的通知：交体检表"));
        assertNull(ScreenText.find(mine, "同事发给小一班：秋游"));
        View received = tab(screen, 1);
        assertTrue(shows(received, "同事发给小一班：秋游"));
        assertNull(ScreenText.find(received, "其他班级：期末演出"));
        View school = tab(screen, 2);
        assertTrue(shows(school, "其他班级：期末演出"));
        assertNotNull(ScreenText.find(school, "同事发给小一班：秋游"));
    }

    @Test
    public void aTeacherPickedAloneFindsTheNoticeUnderReceived() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
        sms(6, 102, 99, "单独发给王丽：交材料");
        // Unit 99 is not the teacher's, so only this individual recipient row of user 101 can put
        // notice 6 under received.
        StubServerSupport.insert("smsObjUsers", null, "{\"dynamicid\": 6, \"type\": 0, \"objId\": \"1\", \"userId\": \"101\", \"name\": \"王丽\"}");
        assertTrue(shows(tab(NoticeActivityTest.open(SmsNoticeActivity.class, new Intent()), 1), "单独发给王丽：交材料"));
    }

    @Test
    public void aNoticeDeletedFromTheListIsDeletedWhenTheListIsLeftBeforeTheAnswer() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
        sms(7, 101, 11, "我的通知：交体检表");
        // The activity is built through its own controller, so the test can destroy it later.
        ActivityController<SmsNoticeActivity> controller = Robolectric.buildActivity(SmsNoticeActivity.class, new Intent()).setup();
        View mine = tab(controller.get(), 0);
        assertTrue(shows(mine, "我的通知：交体检表"));
        View row = ScreenText.find(mine, "我的通知：交体检表");
        // Climbs from the text to the view directly under the RecyclerView, the item view that
        // takes the long click.
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.change_popwindow_listview);
        // For the user's own untimed notice, the first menu entry is "删除".
        assertNotNull(ScreenText.find(menu.getAdapter().getView(0, null, menu), "删除"));
        menu.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        // The screen is torn down right after confirming, before the server has answered.
        controller.pause().stop().destroy();

        // The delete still completes after the screen is gone: the toast appears and row 7 leaves
        // the server.
        assertTrue(LoginSupport.idleUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(StubServerSupport.rows("smsNotices").stream().noneMatch(r -> r.get("dynamicid").getAsInt() == 7));
    }

    @Test
    public void aNoticesVoiceIsPlayedFromTheList() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
        // The voice file is on the server named by the "app.server" property, with one trailing
        // slash removed.
        String url = System.getProperty("app.server").replaceAll("/$", "") + "/files/voice.amr";
        // A resource with resType 3 is a voice clip. Its thumbpath "8" is shown as 8".
        StubServerSupport.insert("smsNotices", "dynamicid", "{\"dynamicid\": 4, \"isSms\": 4, \"schoolid\": 1, \"type\": 5, \"senderId\": 101,"
                + " \"content\": \"听听园长说\", \"stime\": \"2026-12-16 09:00:00\", \"res\": [{\"path\": \"" + url + "\", \"thumbpath\": \"8\", \"resType\": 3}]}");
        View mine = tab(NoticeActivityTest.open(SmsNoticeActivity.class, new Intent()), 0);
        assertTrue(shows(mine, "8\""));
        // The download is expected at recordDir plus the file name with ".amr" added once more.
        File local = new File(AppConfig.recordDir + "voice.amr.amr");
        // Registers an 8000 ms clip for that path, so ShadowMediaPlayer can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getPath()), new ShadowMediaPlayer.MediaInfo(8000, 0));

        mine.findViewById(R.id.sms_notice_record_layout).performClick();
        assertTrue(LoginSupport.idleUntil(() -> AudioPlayer.getInstance(mine.getContext()).isPlaying()));
        // Playing required the file to be downloaded first.
        assertTrue(local.exists());
    }
}

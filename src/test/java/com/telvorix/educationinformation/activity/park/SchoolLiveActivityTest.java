/*
 * Robolectric tests of the school-lives screen, its two ViewPager tabs, and the live detail
 * screen, all run against the stub server. Tab fragments are found by their pager tag. The `list`
 * and `titles` helpers wait for a page, lay the list out, and read its row titles. The detail
 * screen opens either from a tapped row's queued intent or directly through `detail`, with its ids
 * in extras. Its visible controls depend on who is logged in and on the live's stored status.
 * Results are checked on the stub's "lives" and "liveReminders" rows and in toasts.
 */
package com.telvorix.educationinformation.activity.park;

import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.open;
import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The school's lives by tab (mine, received), a live's detail and the reminder to its recipients. */
@RunWith(RobolectricTestRunner.class)
public class SchoolLiveActivityTest {

    /**
     * A fresh server state and a teacher login before every test. A test that needs another user
     * logs in again on top of this.
     */
    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void listsMyLivesAndTheOnesSentToMyDepartment() {
        SchoolLiveActivity screen = open(SchoolLiveActivity.class, new Intent());
        assertEquals(Arrays.asList("新年联欢会"), titles(list(screen, 0)));
        ((ViewPager) screen.findViewById(R.id.sub_count_viewpager)).setCurrentItem(1);
        // After switching to tab 1, its fragment is found by its own tag, and the test waits for
        // that tab's own first page.
        assertEquals(Arrays.asList("户外活动直播", "小一班手工课"), titles(list(screen, 1)));
    }

    @Test
    public void opensMyLiveAndRemindsItsRecipients() {
        SchoolLiveActivity screen = open(SchoolLiveActivity.class, new Intent());
        RecyclerView mine = list(screen, 0);
        // titles is called here only for its layout, so the view holder at position 1 exists
        // before it is clicked.
        titles(mine);
        mine.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_class_circle_content).performClick();
        LiveDetailActivity detail = open(LiveDetailActivity.class, shadowOf(screen).getNextStartedActivity());
        // "开始直播" on the go button marks the owner's view of a live that has not started yet.
        assertTrue(LoginSupport.idleUntil(() -> "开始直播".equals(text(detail.getWindow().getDecorView(), R.id.live_detail_go_text))));
        assertEquals("新年联欢会", text(detail.getWindow().getDecorView(), R.id.tv_class_circle_content));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.live_detail_upload_text).getVisibility());

        // The remind action asks for confirmation, and button 1 sends it.
        detail.findViewById(R.id.live_detail_remind_text).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.sub_more_dialog_btn_1).performClick();
        assertTrue(LoginSupport.idleUntil(() -> StubServerSupport.rows("liveReminders").size() == 1));
        JsonObject reminder = StubServerSupport.rows("liveReminders").get(0);
        // The reminder row carries the live's id and title as sent to the server.
        assertEquals(1, reminder.get("liveid").getAsInt());
        assertEquals("新年联欢会", reminder.get("title").getAsString());
        assertTrue(LoginSupport.idleUntil(() -> "直播提醒发送成功".equals(ShadowToast.getTextOfLatestToast())));

        detail.findViewById(R.id.live_detail_remind_text).performClick();
        // The second remind is refused with a toast that is read without any idling.
        assertEquals("直播提醒已发送，无需重复提醒", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOwnerDeletesHisLiveAndItLeavesTheList() {
        SchoolLiveActivity screen = open(SchoolLiveActivity.class, new Intent());
        RecyclerView mine = list(screen, 0);
        titles(mine);
        // The row's image opens the same detail as its text.
        mine.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sub_live_trailer_item_img).performClick();
        LiveDetailActivity detail = open(LiveDetailActivity.class, shadowOf(screen).getNextStartedActivity());
        assertTrue(LoginSupport.idleUntil(() -> "开始直播".equals(text(detail.getWindow().getDecorView(), R.id.live_detail_go_text))));
        // The title button opens a menu popup. Entry 1 is picked by position, and the dialog that
        // follows is confirmed.
        detail.findViewById(R.id.common_title_btn2).performClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.change_popwindow_listview);
        menu.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        assertTrue(LoginSupport.idleUntil(detail::isFinishing));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // The live is gone from the server's rows.
        assertTrue(StubServerSupport.rows("lives").stream().noneMatch(row -> row.get("liveid").getAsInt() == 1));
        // The same list object, laid out again, now has no titles, so "mine" was refreshed after
        // the delete.
        assertEquals(new ArrayList<String>(), titles(mine));
    }

    @Test
    public void aViewerWaitsForAPreviewWatchesALiveAndIsToldOfAMissingOne() {
        // Logs in as a different user, so live 1 is seen by someone other than its owner.
        LoginSupport.login("13800000002", LoginSupport.PASSWORD);
        LiveDetailActivity preview = detail(1, 101);
        // The go text only has to start with the countdown prefix, because the remaining time
        // changes.
        assertTrue(LoginSupport.idleUntil(() -> text(preview.getWindow().getDecorView(), R.id.live_detail_go_text).startsWith("距离直播开始还有")));
        // The remind action is hidden from a viewer.
        assertEquals(View.GONE, preview.findViewById(R.id.live_detail_remind_text).getVisibility());

        LoginSupport.loginAsTeacher();
        LiveDetailActivity live = detail(3, 102);
        assertTrue(LoginSupport.idleUntil(() -> "观看直播".equals(text(live.getWindow().getDecorView(), R.id.live_detail_go_text))));
        // The sender's name is shown in the contenttype view.
        assertEquals("李芳", text(live.getWindow().getDecorView(), R.id.tv_class_circle_contenttype));

        // Live 99 is not in the stub. The failure toast appears and the bottom actions stay
        // hidden.
        LiveDetailActivity missing = detail(99, 102);
        assertTrue(LoginSupport.idleUntil(() -> "请求失败，返回重新尝试".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, missing.findViewById(R.id.live_notice_bottom_layout).getVisibility());
    }

    @Test
    public void backFromTheUploadListTheOwnerOfAnUploadedLiveCanWatchItsPlayback() {
        // Seeds live 4 with status 4 and a playback url. The url is built from the stub's base
        // address, which start() returns.
        StubServerSupport.insert("lives", "liveid", "{\"liveid\": 4, \"schoolId\": 1, \"userid\": 101, \"senderName\": \"王丽\", \"livename\": \"秋季运动会\","
                + " \"begintime\": \"2026-10-20 09:00:00\", \"status\": 4, \"views\": 0, \"allViews\": \"0\", \"streamname\": \"live4\", \"url\": \"" + StubServerSupport.start() + "files/live2.mp4\"}");
        LiveDetailActivity detail = detail(4, 101);
        View root = detail.getWindow().getDecorView();
        // With status 4, the remind view shows the transcoding message and the go button is
        // hidden.
        assertTrue(LoginSupport.idleUntil(() -> "直播视频转码上传中".equals(text(root, R.id.live_detail_remind_text))));
        assertEquals(View.GONE, detail.findViewById(R.id.live_detail_go_text).getVisibility());

        // In this state the remind view opens UploadLiveActivity.
        detail.findViewById(R.id.live_detail_remind_text).performClick();
        Intent uploads = shadowOf(detail).getNextStartedActivity();
        assertEquals(UploadLiveActivity.class.getName(), uploads.getComponent().getClassName());
        // meanwhile the upload ends and the server turns the live into its playback
        StubServerSupport.page(StubServerSupport.start() + "EducationInformation/interface/live/stopLive.do?liveId=4");
        // Delivering RESULT_OK as if the upload list had closed makes the detail reload, and it
        // now offers "观看回放".
        shadowOf(detail).receiveResult(uploads, Activity.RESULT_OK, new Intent());

        assertTrue(LoginSupport.idleUntil(() -> "观看回放".equals(text(root, R.id.live_detail_go_text))));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.live_detail_go_text).getVisibility());
    }

    /**
     * Opens a detail screen directly with liveId, userId and type 1, bypassing the list.
     */
    static LiveDetailActivity detail(int liveId, int userId) {
        return open(LiveDetailActivity.class, new Intent().putExtra("liveId", liveId).putExtra("userId", userId).putExtra("type", 1));
    }

    /** The list of the tab's fragment, once its first page is in. */
    static RecyclerView list(FragmentActivity screen, int tab) {
        // FragmentPagerAdapter tags each page's fragment as "android:switcher:<pager
        // id>:<position>", so the tab's fragment is found without going through the adapter.
        RecyclerView list = screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.sub_count_viewpager + ":" + tab).getView().findViewById(R.id.pull_view);
        // The wait needs more than one item, not just an adapter.
        assertTrue(LoginSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1));
        return list;
    }

    /** The live titles the list shows, top to bottom. */
    static List<String> titles(RecyclerView list) {
        // A 4000-pixel-tall layout binds every row. A position with no holder or no title view is
        // skipped, so the result can be shorter than the item count.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            TextView title = row == null ? null : (TextView) row.itemView.findViewById(R.id.tv_class_circle_content);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }
}

/*
 * Robolectric tests for two screens: the collected-albums screen and the play-history screen. Each
 * test starts and resets the StubServerSupport server and logs in as the teacher. It then opens a
 * screen with ListeningAlbumTest.open and polls LoginSupport.idleUntil until the screen's
 * RecyclerView adapter reaches the expected row count. Only then does it read row texts, click
 * rows or buttons, and check the started intents and the server's rows. The row and count helpers
 * lay the list out and read its adapter, so assertions see bound rows rather than an unlaid list.
 */
package com.telvorix.educationinformation.activity.main;

import static com.telvorix.educationinformation.activity.main.ListeningAlbumTest.open;
import static com.telvorix.educationinformation.activity.main.ListeningAlbumTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The teacher's collected albums and play history, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ListeningMineTest {

    /**
     * The server is started before it is reset, and the teacher logs in last, against the reset
     * server. Tests that need another account log in a second time on top of this.
     */
    @Before
    public void login() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    /** The list's row for data index i (the pull header is row 0), laid out. */
    private static View row(RecyclerView list, int i) {
        // A RecyclerView creates view holders only during layout, so the list is measured and laid
        // out at a fixed 480 by 1600 first. Without this, findViewHolderForAdapterPosition would
        // find nothing and itemView would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // Adapter position is data index plus one because the pull header takes position 0. For
        // example, row(list, 1) is adapter position 2, the second album.
        return list.findViewHolderForAdapterPosition(i + 1).itemView;
    }

    private static int count(RecyclerView list) {
        // Returns -1 while no adapter is set, so the polling lambdas keep waiting instead of
        // throwing before the first response arrives.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void collectedAlbumsAreListedAndOpenTheirPage() {
        CollectAlbumActivity screen = open(CollectAlbumActivity.class, new Intent());
        assertEquals("收藏专辑", text(screen, R.id.common_title_tvTitle));
        RecyclerView list = screen.findViewById(R.id.collect_album_xv_list);
        // newest collected first: 三字经, then 快乐儿歌; header and footer rows around them
        assertTrue(LoginSupport.idleUntil(() -> count(list) == 4));
        assertEquals("三字经", text(row(list, 0), R.id.item_collect_albums_list_tv_albumTitle));
        assertEquals("幼儿园里常唱的儿歌", text(row(list, 1), R.id.item_collect_albums_list_tv_albumDescribe));

        // Clicking the second album row must start AlbumPageActivity carrying that album's id as
        // the albumId extra.
        row(list, 1).performClick();
        Intent page = LoginSupport.nextScreen(screen);
        assertEquals(AlbumPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("1003", page.getStringExtra("albumId"));
    }

    @Test
    public void withoutCollectedAlbumsTheEmptyViewShows() {
        // This account replaces the teacher logged in by login(). It has no collected albums, so
        // the screen must switch to its no-data view and hide the list.
        LoginSupport.login("13800000002", LoginSupport.PASSWORD);
        CollectAlbumActivity screen = open(CollectAlbumActivity.class, new Intent());
        assertTrue(LoginSupport.idleUntil(() -> screen.findViewById(R.id.collect_album_ll_noData).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, screen.findViewById(R.id.collect_album_xv_list).getVisibility());
    }

    @Test
    public void thePlayHistoryListsAlbumsDeletesOneAndClearsAll() {
        PlayAblumHistoryActivity screen = open(PlayAblumHistoryActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.play_album_history_xv_list);
        // Four adapter rows are two history albums plus the header and footer rows, as in the
        // collected list.
        assertTrue(LoginSupport.idleUntil(() -> count(list) == 4));
        assertEquals("英语启蒙", text(row(list, 0), R.id.item_play_history_list_tv_albumTitle));
        assertEquals("上次听到 : 森林童话 第2集", text(row(list, 1), R.id.item_play_history_list_tv_listeningName));
        View clear = screen.findViewById(R.id.common_title_tv_btn);
        assertEquals(View.VISIBLE, clear.getVisibility());

        // Deleting the first album removes it both from the list (four rows down to three) and
        // from the server's playHistory table, leaving only album 1002.
        row(list, 0).findViewById(R.id.item_play_history_list_iv_delete).performClick();
        assertTrue(LoginSupport.idleUntil(() -> count(list) == 3));
        assertEquals(1, StubServerSupport.rows("playHistory").size());
        assertEquals("1002", StubServerSupport.rows("playHistory").get(0).get("albumId").getAsString());

        // The title bar's button opens a confirmation dialog. Its first button confirms, after
        // which the no-data view shows and the table is empty.
        clear.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.sub_more_dialog_btn_1).performClick();
        assertTrue(LoginSupport.idleUntil(() -> screen.findViewById(R.id.play_album_history_ll_noData).getVisibility() == View.VISIBLE));
        assertTrue(StubServerSupport.rows("playHistory").isEmpty());
    }

    @Test
    public void anAlbumInTheHistoryResumesItsLastTrack() {
        PlayAblumHistoryActivity screen = open(PlayAblumHistoryActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.play_album_history_xv_list);
        assertTrue(LoginSupport.idleUntil(() -> count(list) == 4));
        // The second history row is an album whose last played track is 2005. Clicking it must
        // start the player flagged as coming from history, with that track id.
        row(list, 1).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayProgramActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("isFromHistory", false));
        assertEquals("2005", play.getStringExtra("track_id"));
    }
}

/*
 * Tests the listening screens. AlbumPageActivity loads an album's tracks into a ListView with a
 * pull header, collects and uncollects the album in collectAlbums, reports collection back in its
 * result and keeps the play list through CommonUtils. PlayProgramActivity plays tracks through
 * XmPlayerManager, adds them to playHistory, changes track from buttons or a popup play list and
 * runs a sleep timer whose label survives a reopen. Robolectric's ShadowMediaPlayer gives every
 * audio source a fixed length so playback can start; open, inner and text are small helpers, and
 * open is also used by CollegeAndVideoTest.
 */
package com.telvorix.educationinformation.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;
import com.telvorix.educationinformation.util.CommonUtils;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

/** An album's page (tracks, favourites) and playing its tracks, against the audio stand-in and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ListeningAlbumTest {

    @Before
    public void login() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
        // the device decodes every audio file as ten minutes of sound
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass changes the given Intent in place and points it at the screen's class; setup
        // runs the activity through create, start and resume, and the looper is idled once so
        // posted work runs.
        T screen = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return screen;
    }

    static ListAdapter inner(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // When a ListView has headers or footers it wraps its adapter in a HeaderViewListAdapter;
        // unwrapping keeps counts and positions free of the pull header, so three tracks count as
        // 3.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<JsonObject> collected(String albumId) {
        List<JsonObject> rows = StubServerSupport.rows("collectAlbums");
        // Keeps only rows for the given album whose userId is 1, by removing the others from the
        // list that rows returned.
        rows.removeIf(row -> !albumId.equals(row.get("albumId").getAsString()) || row.get("userId").getAsInt() != 1);
        return rows;
    }

    @Test
    public void anAlbumShowsItsTracksAndIsCollectedAndUncollected() {
        AlbumPageActivity page = open(AlbumPageActivity.class, new Intent().putExtra("title", "晚安小故事").putExtra("albumId", "1001"));
        ListView tracks = page.findViewById(R.id.album_page_xlv_play_list);
        assertTrue(LoginSupport.idleUntil(() -> inner(tracks) != null && inner(tracks).getCount() == 3));
        assertEquals("共3集", text(page, R.id.album_page_tv_audioNum));
        assertEquals("主播:主播1", text(page, R.id.album_page_tv_anchor));
        // A play count shown in units of 万, checked in the form 1.2万.
        assertEquals("1.2万", text(page, R.id.album_page_tv_playCount));
        // newest first, numbered from the total down: 第1集 is the last row, numbered 1
        View last = inner(tracks).getView(2, null, tracks);
        assertEquals("晚安小故事 第1集", text(last, R.id.item_play_list_tv_title));
        assertEquals("1", text(last, R.id.item_play_list_tv_current_play_num));

        page.findViewById(R.id.album_page_ll_goCollect).performClick();
        View collectedButton = page.findViewById(R.id.album_page_ll_Collected);
        assertTrue(LoginSupport.idleUntil(() -> collectedButton.getVisibility() == View.VISIBLE));
        // Collecting stores exactly one row for this album, carrying its title.
        assertEquals(1, collected("1001").size());
        assertEquals("晚安小故事", collected("1001").get(0).get("title").getAsString());

        collectedButton.performClick();
        assertTrue(LoginSupport.idleUntil(() -> page.findViewById(R.id.album_page_ll_goCollect).getVisibility() == View.VISIBLE));
        // Uncollecting removes that row again.
        assertTrue(collected("1001").isEmpty());
    }

    @Test
    public void theBackArrowTellsTheCallerTheAlbumWasCollected() {
        AlbumPageActivity page = open(AlbumPageActivity.class, new Intent().putExtra("title", "晚安小故事").putExtra("albumId", "1001"));
        page.findViewById(R.id.album_page_ll_goCollect).performClick();
        assertTrue(LoginSupport.idleUntil(() -> page.findViewById(R.id.album_page_ll_Collected).getVisibility() == View.VISIBLE));
        page.findViewById(R.id.album_page_iv_back).performClick();
        // The back arrow sets result code 1000 with isCollectAlbum true.
        assertEquals(1000, shadowOf(page).getResultCode());
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("isCollectAlbum", false));
    }

    @Test
    public void aPullToRefreshSavesThePlayListOnce() {
        AlbumPageActivity page = open(AlbumPageActivity.class, new Intent().putExtra("title", "晚安小故事").putExtra("albumId", "1001"));
        ListView tracks = page.findViewById(R.id.album_page_xlv_play_list);
        assertTrue(LoginSupport.idleUntil(() -> inner(tracks) != null && inner(tracks).getCount() == 3));
        // onRefresh is called directly; the saved TrackList still holds 3 tracks afterwards, not
        // 6, so a refresh replaces the saved list instead of adding to it.
        page.onRefresh();
        assertTrue(LoginSupport.idleUntil(() -> inner(tracks).getCount() == 3));
        assertEquals(3, CommonUtils.getObject(page, TrackList.class).getTracks().size());
    }

    @Test
    public void aCollectedAlbumOpensWithItsCollectedButton() {
        // Album 1003 is already collected in the served data, so the screen opens with the
        // collected button showing.
        AlbumPageActivity page = open(AlbumPageActivity.class, new Intent().putExtra("title", "快乐儿歌").putExtra("albumId", "1003"));
        assertTrue(LoginSupport.idleUntil(() -> page.findViewById(R.id.album_page_ll_Collected).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, page.findViewById(R.id.album_page_ll_goCollect).getVisibility());
    }

    @Test
    public void aTrackTappedPlaysInThePlayerAndGoesIntoThePlayHistory() {
        AlbumPageActivity page = open(AlbumPageActivity.class, new Intent().putExtra("title", "晚安小故事").putExtra("albumId", "1001"));
        ListView tracks = page.findViewById(R.id.album_page_xlv_play_list);
        assertTrue(LoginSupport.idleUntil(() -> inner(tracks) != null && inner(tracks).getCount() == 3));
        // The inner rows run 第3集, 第2集, 第1集, so list position 2 is inner row 1, 第2集 with id 2002.
        tracks.performItemClick(null, 2, 0); // the second track (the list's pull header is row 0)
        Intent next = LoginSupport.nextScreen(page);
        assertEquals(PlayProgramActivity.class.getName(), next.getComponent().getClassName());

        PlayProgramActivity player = open(PlayProgramActivity.class, next);
        XmPlayerManager manager = XmPlayerManager.getInstance(player);
        assertTrue(LoginSupport.idleUntil(manager::isPlaying));
        assertEquals("晚安小故事 第2集", text(player, R.id.play_program_tv_title));
        assertEquals("晚安小故事", text(player, R.id.play_program_tv_album_title));
        assertTrue(LoginSupport.idleUntil(() -> StubServerSupport.rows("playHistory").stream()
                .anyMatch(row -> "1001".equals(row.get("albumId").getAsString()) && "2002".equals(row.get("audioId").getAsString()))));

        // Tapping the play state pauses playback.
        player.findViewById(R.id.play_program_iv_play_state).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!manager.isPlaying());
        // The next-song button moves down the newest-first list, from 第2集 to 第1集, and resumes
        // playing.
        player.findViewById(R.id.play_program_iv_next_song).performClick();
        assertTrue(LoginSupport.idleUntil(() -> manager.isPlaying() && "晚安小故事 第1集".equals(text(player, R.id.play_program_tv_title))));

        player.findViewById(R.id.play_program_ll_play_list).performClick();
        // The play list opens in a popup list that must show the same 3 tracks.
        ListView playList = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.play_list_popwindow_xlv);
        assertTrue(LoginSupport.idleUntil(() -> inner(playList) != null && inner(playList).getCount() == 3));
        // the playing 第1集 (the last row) shows the playing mark, not its number
        View playing = inner(playList).getView(2, null, playList);
        assertEquals(View.VISIBLE, playing.findViewById(R.id.item_play_list_iv_playState).getVisibility());
        assertEquals(View.GONE, playing.findViewById(R.id.item_play_list_tv_current_play_num).getVisibility());
        // This list also has a header at position 0, so position 1 is the first inner row, 第3集.
        playList.performItemClick(null, 1, 0);
        assertTrue(LoginSupport.idleUntil(() -> manager.isPlaying() && "晚安小故事 第3集".equals(text(player, R.id.play_program_tv_title))));

        player.findViewById(R.id.play_program_ll_sleep).performClick();
        ListView sleepChoices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.change_popwindow_listview);
        sleepChoices.performItemClick(null, 1, 1); // 10分钟以后
        // Ten minutes count down as minutes and seconds, so the label must read somewhere from
        // 09:50 to 09:59 after the idling.
        assertTrue(LoginSupport.idleUntil(() -> text(player, R.id.play_program_tv_sleep).startsWith("09:5")));
    }

    private static Intent fromHistory(String albumId, String trackId) {
        // Opens the player the way the play history does, with album and track ids.
        return new Intent().putExtra("isFromHistory", true).putExtra("albumId", albumId).putExtra("track_id", trackId);
    }

    @Test
    public void thePlayerOpenedAgainFromTheHistoryPlaysTheNewAlbumsTrack() {
        // The controller is kept so that newIntent can later deliver a second Intent to the same
        // activity.
        ActivityController<PlayProgramActivity> player = Robolectric.buildActivity(PlayProgramActivity.class,
                fromHistory("1001", "2002").setClass(RuntimeEnvironment.getApplication(), PlayProgramActivity.class)).setup();
        XmPlayerManager manager = XmPlayerManager.getInstance(player.get());
        assertTrue(LoginSupport.idleUntil(() -> manager.isPlaying() && manager.getCurrSound().getDataId() == 2002));

        // The new Intent names another album and track, and the running player must switch to
        // track 2005.
        player.newIntent(fromHistory("1002", "2005"));
        assertTrue(LoginSupport.idleUntil(() -> manager.isPlaying() && manager.getCurrSound().getDataId() == 2005));
    }

    @Test
    public void aSleepTimerTurnedOffStaysOffWhenThePlayerOpensAgain() {
        PlayProgramActivity player = open(PlayProgramActivity.class, fromHistory("1001", "2002"));
        // Choosing 10 minutes first and then off turns the timer off again.
        for (int choice : new int[] {1, 0}) { // 10分钟以后, then 不开启
            player.findViewById(R.id.play_program_ll_sleep).performClick();
            ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.change_popwindow_listview)).performItemClick(null, choice, choice);
        }
        assertEquals("哄睡模式", text(player, R.id.play_program_tv_sleep));

        // A second player is opened once the timer is off; after it starts playing, its label must
        // still show the timer as off.
        PlayProgramActivity again = open(PlayProgramActivity.class, fromHistory("1001", "2002"));
        assertTrue(LoginSupport.idleUntil(XmPlayerManager.getInstance(again)::isPlaying));
        assertEquals("哄睡模式", text(again, R.id.play_program_tv_sleep));
    }
}

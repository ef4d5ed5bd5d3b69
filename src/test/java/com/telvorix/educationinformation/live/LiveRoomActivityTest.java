/*
 * Drives the live room end to end through the detail screen that opens it, against the stub
 * server, with the seeded teacher logged in before each test. enter opens a live's detail, waits
 * for its button text, taps it and builds the room from the intent that tap started, so each test
 * begins in a room opened the way the app opens it. The anchor tests read the live's status back
 * from the server's lives rows and the pusher's state from LiveManager. The viewer tests read the
 * liveLooks row written on leaving, or check that cancelling the confirmation keeps the room open.
 */
package com.telvorix.educationinformation.live;

import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.park.LiveDetailActivity;
import com.telvorix.educationinformation.bean.park.LiveDetailsBean;
import com.telvorix.educationinformation.live.activity.LiveRoomActivity;
import com.telvorix.educationinformation.live.util.LiveManager;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The live room: the anchor starts and ends a live; a viewer watches one and leaves, which is recorded. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomActivityTest {

    @Before
    public void setUp() {
        // reset puts the server's rows back to their seed data, so a status written by an earlier
        // test in the same JVM does not carry over into this one.
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
        // These four permissions are granted on the application before any screen of the test is
        // built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void theAnchorStartsAndEndsTheLive() {
        // Live 1 is entered through the button reading 开始直播, the path the anchor takes.
        LiveRoomActivity room = enter(1, "开始直播");
        View page = room.getWindow().getDecorView();
        assertEquals("王丽", text(page, R.id.tv_broadcasting_name));
        room.findViewById(R.id.live_capture_start).performClick();
        // Two waits follow the tap: the server row reaching status 1, then the start button going
        // GONE, each allowed up to 10 s of main-looper runs.
        assertTrue(LoginSupport.idleUntil(() -> live(1).get("status").getAsInt() == 1));
        assertTrue(LoginSupport.idleUntil(() -> room.findViewById(R.id.live_capture_start).getVisibility() == View.GONE));
        assertTrue(LiveManager.getInstance(room).getPusher().isPushing());

        // The back press shows a confirmation whose text differs from the viewer's; button 2
        // confirms it, after which the room finishes, the pusher stops and the row moves to status
        // 2.
        room.onBackPressed();
        assertEquals("观众正在赶过来的路上哦~", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.sub_more_dialog_text));
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_2).performClick();
        assertTrue(LoginSupport.idleUntil(room::isFinishing));
        assertFalse(LiveManager.getInstance(room).getPusher().isPushing());
        assertEquals(2, live(1).get("status").getAsInt());
        // The room hands the ended live back as its result under mDetailsBean, so the detail
        // screen that started it for result also sees status 2.
        LiveDetailsBean result = (LiveDetailsBean) shadowOf(room).getResultIntent().getSerializableExtra("mDetailsBean");
        assertEquals(2, result.getStatus());
    }

    @Test
    public void anEndedLiveIsNotEndedAgainWhenTheRoomStops() {
        LiveRoomActivity room = enter(1, "开始直播");
        room.findViewById(R.id.live_capture_start).performClick();
        assertTrue(LoginSupport.idleUntil(() -> room.findViewById(R.id.live_capture_start).getVisibility() == View.GONE));
        room.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_2).performClick();
        assertTrue(LoginSupport.idleUntil(room::isFinishing));
        // Toasts are counted after the live has ended, so any toast a second stop adds shows up as
        // a higher count.
        int toasts = ShadowToast.shownToastCount();
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(room);
        // assertFalse on idleUntil passes only after its full 10 s with no new toast, so this test
        // takes at least that long.
        assertFalse(LoginSupport.idleUntil(() -> ShadowToast.shownToastCount() > toasts));
    }

    @Test
    public void aViewerWatchesALiveAndHisWatchIsRecordedWhenHeLeaves() {
        // Live 3 is entered through the button reading 观看直播, the viewer's path, and the header
        // shows the anchor's name and the count of 5 from the seed data.
        LiveRoomActivity room = enter(3, "观看直播");
        View page = room.getWindow().getDecorView();
        assertEquals("李芳", text(page, R.id.tv_broadcasting_name));
        assertEquals("5人气", text(page, R.id.tv_member_counts));
        assertEquals(View.VISIBLE, room.findViewById(R.id.layout_chat_room).getVisibility());

        // The viewer gets a different confirmation text; confirming it finishes the room and
        // writes a liveLooks row.
        room.onBackPressed();
        assertEquals("您确定结束这次直播吗？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.sub_more_dialog_text));
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_2).performClick();
        assertTrue(LoginSupport.idleUntil(room::isFinishing));
        // get(0) reads the first row, so the viewing record is expected first in liveLooks after
        // reset, holding the seed ids and name of live 3.
        JsonObject look = StubServerSupport.rows("liveLooks").get(0);
        assertEquals(3, look.get("liveid").getAsInt());
        assertEquals(101, look.get("userid").getAsInt());
        assertEquals(102, look.get("anchorId").getAsInt());
        assertEquals("户外活动直播", look.get("liveName").getAsString());
    }

    @Test
    public void oneBackKeyPressAsksOnceAndItsCancelReturnsToTheLive() {
        LiveRoomActivity room = enter(3, "观看直播");
        // A full key press, down then up, is sent instead of onBackPressed, so the room's key
        // handling sees both events.
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ScreenText.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
        // Every dialog shown in the test is checked, not just the latest, so a second confirmation
        // left open behind the cancelled one fails the test.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing() && ScreenText.find(shown.getWindow().getDecorView(), "您确定结束这次直播吗？") != null);
        }
        // Cancelling leaves the viewer in the room.
        assertFalse(room.isFinishing());
    }

    /** Opens the live's detail, taps its button (reading the given word) and enters the room it opens. */
    public static LiveRoomActivity enter(int liveId, String button) {
        // The liveId extra picks the live that the detail screen loads.
        LiveDetailActivity detail = Robolectric.buildActivity(LiveDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class).putExtra("liveId", liveId)).setup().get();
        View page = detail.getWindow().getDecorView();
        // The button's text arrives with the server's answer, so this waits until it reads the
        // expected word; a different word fails after 10 s.
        assertTrue(LoginSupport.idleUntil(() -> button.equals(text(page, R.id.live_detail_go_text))));
        while (shadowOf(detail).getNextStartedActivityForResult() != null) ;
        // The empty loop above drains intents started for result before the tap, so the next read
        // returns the one this tap started.
        detail.findViewById(R.id.live_detail_go_text).performClick();
        ShadowActivity.IntentForResult next = shadowOf(detail).getNextStartedActivityForResult();
        // The tap must start LiveRoomActivity, and its intent, extras included, builds the room.
        assertEquals(LiveRoomActivity.class.getName(), next.intent.getComponent().getClassName());
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, next.intent).setup().get();
        // One idle after setup lets work the room posted during setup run before the test reads
        // its views.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return room;
    }

    /**
     * Searches the server's lives rows for the liveid and returns null when none matches, so a
     * caller's get would then throw.
     */
    private static JsonObject live(int liveId) {
        for (JsonObject row : StubServerSupport.rows("lives")) {
            if (row.get("liveid").getAsInt() == liveId) return row;
        }
        return null;
    }
}

/*
 * Tests the live publishing form against the stub server. The first test fills the theme, answers
 * the cover gallery and the recipients screen with activity results, and taps publish. It then
 * checks the stored lives row, the recipients screen for that live, an anchor pushing to the row's
 * push address and a second user opening the row's play address. The second test walks the form's
 * refusals in order: theme, then cover, then recipients. It also checks that a long theme is cut
 * to 16 characters.
 */
package com.telvorix.educationinformation.activity.park;

import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.open;
import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.live.LiveRoomActivityTest;
import com.telvorix.educationinformation.live.activity.LiveRoomActivity;
import com.telvorix.educationinformation.live.util.LiveManager;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Publishing a live to chosen classes and departments, who then are its recipients; what the form refuses. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseLiveActivityTest {

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
        // External storage is reported as mounted for every test in this class.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void publishesALiveToTheChosenClassAndDepartment() throws IOException {
        ReleaseLiveActivity screen = open(ReleaseLiveActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.release_live_theme_text)).setText("六一儿童节演出");
        chooseCover(screen);
        chooseTargets(screen);
        // Both picks show in one label, the department first and the class second, joined by 、.
        assertEquals("教学部、小一班", text(screen.getWindow().getDecorView(), R.id.tv_release_live_class));
        publish(screen);

        assertTrue(LoginSupport.idleUntil(screen::isFinishing));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> lives = StubServerSupport.rows("lives");
        // The newest row is taken, since it is the one this publish appended.
        JsonObject live = lives.get(lives.size() - 1);
        assertEquals("六一儿童节演出", live.get("livename").getAsString());
        assertEquals(101, live.get("userid").getAsInt());
        assertEquals(0, live.get("status").getAsInt());
        // The cover is the only upload in this test, so the thumbnail must equal the first
        // upload's URL.
        assertEquals(StubServerSupport.rows("uploads").get(0).get("url").getAsString(), live.get("thumbnail").getAsString());

        // The recipients screen is opened for the new live's id with type 2. It must list the
        // class and department that were picked.
        LiveSendObjectActivity recipients = open(LiveSendObjectActivity.class,
                new Intent().putExtra("dynamicId", live.get("liveid").getAsInt()).putExtra("type", 2));
        View page = recipients.getWindow().getDecorView();
        assertTrue(LoginSupport.idleUntil(() -> "小一班".equals(text(page, R.id.sms_send_object_class_text))));
        assertEquals("教学部", text(page, R.id.sms_send_object_teacher_text));

        // Started, its anchor pushes to its address; then a recipient (李芳, of 小一班) plays it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        LiveRoomActivity room = LiveRoomActivityTest.enter(live.get("liveid").getAsInt(), "开始直播");
        room.findViewById(R.id.live_capture_start).performClick();
        // Pushing starts asynchronously after the tap, so the test waits before it compares the
        // pusher's address with the row's pushUrl.
        assertTrue(LoginSupport.idleUntil(() -> LiveManager.getInstance(room).getPusher().isPushing()));
        assertEquals(live.get("pushUrl").getAsString(), LiveManager.getInstance(room).getPusher().getPushUrl());
        // The screens opened so far are taken off the started list, so that the login waits for its own.
        while (shadowOf(room).getNextStartedActivity() != null) ;
        // Logging in as another user before entering again lets the same live be opened as a
        // viewer.
        LoginSupport.login("13800000002", LoginSupport.PASSWORD);
        LiveRoomActivity watch = LiveRoomActivityTest.enter(live.get("liveid").getAsInt(), "观看直播");
        // The viewer's room is given the row's play url through the extra_url extra.
        assertEquals(live.get("url").getAsString(), watch.getIntent().getStringExtra("extra_url"));
    }

    @Test
    public void refusesWithoutThemeCoverOrRecipientsAndCutsALongTheme() throws IOException {
        // The row count is taken first so the final check shows no live was added.
        int before = StubServerSupport.rows("lives").size();
        ReleaseLiveActivity screen = open(ReleaseLiveActivity.class, new Intent());
        publish(screen);
        assertEquals("请输入主题", ShadowToast.getTextOfLatestToast());

        EditText theme = screen.findViewById(R.id.release_live_theme_text);
        // Eighteen characters are typed. The field keeps the first 16 and shows a toast.
        theme.setText("一二三四五六七八九十一二三四五六七八");
        assertEquals("一二三四五六七八九十一二三四五六", theme.getText().toString());
        assertEquals("最多输入16个字", ShadowToast.getTextOfLatestToast());
        publish(screen);
        assertEquals("请选择直播封面", ShadowToast.getTextOfLatestToast());

        chooseCover(screen);
        publish(screen);
        assertEquals("请选择发布对象", ShadowToast.getTextOfLatestToast());
        // All three refusals must leave the lives table as it was.
        assertEquals(before, StubServerSupport.rows("lives").size());
    }

    /** Picks the cover in the gallery the form opens, after its ask to read the photos. */
    private static void chooseCover(ReleaseLiveActivity screen) throws IOException {
        // A few bytes in the cache dir are enough to act as the picked image file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.jpg");
        Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        LocalMedia cover = new LocalMedia(file.getPath(), "image/jpeg");
        // The compress path is set to the same file, so the one file is offered whichever path the
        // form reads.
        cover.setCompressPath(file.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(cover);
        while (shadowOf(screen).getNextStartedActivityForResult() != null) ;
        screen.findViewById(R.id.release_live_image).performClick();
        // The confirm dialog must be accepted before the gallery is started.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_ok).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The pick goes back as a list under PictureConfig.EXTRA_RESULT_SELECTION, the key the
        // picker library uses for its result.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
    }

    /** Picks 教学部 and 小一班 on the recipients screen the form opens (SmsSendTargetActivity), as it hands them back. */
    private static void chooseTargets(ReleaseLiveActivity screen) {
        screen.findViewById(R.id.release_live_receive_class).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // This checks that the form opened the expected target screen before answering it.
        assertEquals(SmsSendTargetActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra("deptIds", "2").putExtra("deptNames", "教学部")
                .putExtra("classIds", "11").putExtra("classNames", "小一班"));
    }

    /** Taps 发布 past the screen's double-tap guard (one tap a second, by the wall clock). */
    private static void publish(Activity screen) {
        LoginSupport.freshStart();
        screen.findViewById(R.id.right_publish_dynamic).performClick();
        // The main looper is idled so that toasts and posted work from the tap have run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

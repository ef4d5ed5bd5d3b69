/*
 * Drives the upload of a recorded video from a live's detail screen through to playback, against a
 * reset server with a teacher logged in and external storage reported as mounted. The test returns
 * a generated 2048-byte file as the gallery pick. It then checks the live's status and URL on the
 * server, the local upload task in LiveUploadDao, the record list on UploadLiveActivity and the
 * playback URL. next waits for a started screen of one class, and video writes the file the pick
 * points at.
 */
package com.telvorix.educationinformation.activity.park;

import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.open;
import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.park.LiveUploadBean;
import com.telvorix.educationinformation.dao.LiveUploadDao;
import com.telvorix.educationinformation.live.LiveRoomActivityTest;
import com.telvorix.educationinformation.live.activity.LiveRoomActivity;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Uploading a recorded video for a live: the live is marked as uploading on the server, the
 * video goes to the storage service's stand-in, its file's URL is written back to the live, which
 * then plays it, and the record is listed.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadLiveActivityTest {

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
        // Reports external storage as mounted so code that checks its state finds it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void uploadsTheRecordedVideoOfMyLive() throws IOException {
        LiveDetailActivity detail = SchoolLiveActivityTest.detail(1, 101);
        View page = detail.getWindow().getDecorView();
        // The detail has loaded once its main button reads 开始直播.
        assertTrue(LoginSupport.idleUntil(() -> "开始直播".equals(text(page, R.id.live_detail_go_text))));
        detail.findViewById(R.id.live_detail_upload_text).performClick();
        // The upload button opens the picture selector; the reply carries the video as LocalMedia
        // under PictureConfig's selection key.
        Intent gallery = next(detail, "com.luck.picture.lib.PictureSelectorActivity");
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia(video().getPath(), "video/mp4"));
        shadowOf(detail).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));

        Intent records = next(detail, UploadLiveActivity.class.getName());
        // After the pick, the records screen must have been started and the live's status on the
        // server must read 4.
        assertEquals(4, StubServerSupport.rows("lives").get(0).get("status").getAsInt());
        LiveUploadDao dao = new LiveUploadDao(RuntimeEnvironment.getApplication());
        // The upload runs in the background; the test waits for state 1 on the local task, looked
        // up with the same two numbers as the detail, before it checks the upload rows.
        assertTrue(LoginSupport.idleUntil(() -> dao.getUploadTask(101, 1).getI_state() == 1));
        assertEquals(1, StubServerSupport.rows("uploads").size());
        String url = StubServerSupport.rows("uploads").get(0).get("url").getAsString();
        assertEquals(url, StubServerSupport.rows("lives").get(0).get("url").getAsString());

        UploadLiveActivity screen = open(UploadLiveActivity.class, records);
        ListView list = screen.findViewById(R.id.club_sub_upload_list);
        // The records screen lists exactly the one upload.
        assertEquals(1, list.getAdapter().getCount());
        // The live plays back the uploaded file.
        LiveRoomActivity playback = LiveRoomActivityTest.enter(1, "观看回放");
        assertEquals(url, playback.getIntent().getStringExtra("extra_url"));
        // The stored page has the 2048-byte length video writes, so the whole file reached the
        // server.
        assertEquals(2048, StubServerSupport.page(url).length());
    }

    /** The next screen the activity opened of the given class, skipping others (the permission request). */
    private static Intent next(Activity screen, String className) {
        // A one-element array lets the lambda hand out the matching intent.
        Intent[] found = new Intent[1];
        assertTrue(LoginSupport.idleUntil(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next;
            // Drains the queue of activities started for result; intents that do not match, such
            // as the permission request whose component may be null, are consumed and dropped, so
            // a later call will not see them.
            while ((next = shadowOf(screen).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() != null && className.equals(next.intent.getComponent().getClassName())) {
                    found[0] = next.intent;
                    return true;
                }
            }
            return false;
        }));
        // found[0] is set whenever idleUntil returned true, and assertTrue has required that.
        return found[0];
    }

    private static File video() throws IOException {
        // The file lives in the cache dir and holds 2048 zero bytes; try-with-resources closes it
        // before its path is handed on.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "live1.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        return file;
    }
}

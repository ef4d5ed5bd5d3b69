/*
 * Robolectric tests for ReleaseTopicVideoActivity, which publishes a production for a topic.
 * topic() builds the extras with a serializable TopicDetailsBean for topic 1; a screen built
 * without them has no topic. Photos come through PhotoPicker, and an 8x8 JPEG is written to the
 * cache under the picked name, since the screen decodes the photo before publishing. This file's
 * publish only sleeps and clicks without idling, so callers wait with idleUntil or check toasts
 * shown at once.
 */
package com.telvorix.educationinformation.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.find.TopicDetailsBean;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.PhotoPicker;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

/** Posting a production: a photo uploaded and the production stored with it; a video whose upload ends; what the screen asks for before it uploads (a topic, text, a photo or video). */
@RunWith(RobolectricTestRunner.class)
public class ReleaseTopicVideoActivityTest {

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void aProductionWithAPhotoIsUploadedAndPublished() throws IOException {
        // The topic extras make topic 1 the chosen topic, which the stored production must carry.
        ReleaseTopicVideoActivity screen = Robolectric.buildActivity(ReleaseTopicVideoActivity.class,
                new Intent().putExtras(topic())).setup().get();
        // Storage must be mounted and read permission granted before the upload button, or no
        // picker opens.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.findViewById(R.id.up_load_img).performClick();
        PhotoPicker.answerWithPhoto(screen);
        // a picture that decodes, as the screen reads the picked photo's size before it publishes
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg"));
        ((EditText) screen.findViewById(R.id.et_releasest_status)).setText("柳树发芽了");
        // The JPEG must exist under photo.jpg before this tap, because the size is read while
        // publishing.
        publish(screen);

        // Finishing and the success toast together mark the end of the whole publish, upload
        // included.
        assertTrue(LoginSupport.idleUntil(screen::isFinishing));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> productions = StubServerSupport.rows("productions");
        JsonObject saved = productions.get(productions.size() - 1);
        // The text is stored in the dnamicInfo field, spelled as it stands.
        assertEquals("柳树发芽了", saved.get("dnamicInfo").getAsString());
        assertEquals(1, saved.get("topicId").getAsInt());
        // the topic and production pages are handed the uploaded file's URL, which answers with the photo
        String path = saved.getAsJsonArray("photoList").get(0).getAsJsonObject().get("path").getAsString();
        assertEquals(StubServerSupport.rows("uploads").get(0).get("url").getAsString(), path);
        // The bytes fetched from the stored path must equal the written file, read as UTF-8 on
        // both sides so they compare as strings.
        assertEquals(new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg").toPath()), StandardCharsets.UTF_8),
                StubServerSupport.page(path));
    }

    @Test
    public void aPhotoDeletedFromTheGridIsNotPublished() throws IOException {
        ReleaseTopicVideoActivity screen = Robolectric.buildActivity(ReleaseTopicVideoActivity.class,
                new Intent().putExtras(topic())).setup().get();
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.findViewById(R.id.up_load_img).performClick();
        // Two photos are picked, so the grid holds a.jpg in position 0 and b.jpg in position 1.
        PhotoPicker.answerWithPhotos(screen, "a.jpg", "b.jpg");
        GridView grid = screen.findViewById(R.id.sub_notify_publish_pv);
        // getView with a null convertView builds a fresh row for position 0, and its delete button
        // removes a.jpg from the list.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.up_load_pic_delate).performClick();
        // Only b.jpg gets a decodable file, as the deleted photo must not be read.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(RuntimeEnvironment.getApplication().getCacheDir(), "b.jpg"));
        ((EditText) screen.findViewById(R.id.et_releasest_status)).setText("柳树发芽了");
        publish(screen);

        assertTrue(LoginSupport.idleUntil(screen::isFinishing));
        List<JsonObject> productions = StubServerSupport.rows("productions");
        // One photo stored and one upload made show the deleted photo was neither published nor
        // uploaded.
        assertEquals(1, productions.get(productions.size() - 1).getAsJsonArray("photoList").size());
        assertEquals(1, StubServerSupport.rows("uploads").size());
    }

    @Test
    public void aProductionWithAVideoEndsItsUploadTheWayTheVideoUploadEnds() throws IOException {
        ReleaseTopicVideoActivity screen = Robolectric.buildActivity(ReleaseTopicVideoActivity.class,
                new Intent().putExtras(topic())).setup().get();
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "video.mp4");
        // The file only has to exist; its four bytes are not a real video.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        // what the recorder (a device, not here) hands back
        shadowOf(screen).callOnActivityResult(2001, Activity.RESULT_OK,
                new Intent().putExtra("result_type", 4002).putExtra("output_path", video.getPath()).putExtra("video_length", 3000));
        ((EditText) screen.findViewById(R.id.et_releasest_status)).setText("柳树发芽了");
        // Request code 2001 with result_type 4002 was just delivered as a recorded video, so this
        // publish uploads a video.
        publish(screen);

        // the video upload stand-in fails every upload
        assertTrue(LoginSupport.idleUntil(() -> "上传视频失败".equals(ShadowToast.getTextOfLatestToast())));
        // Reset leaves one row in productions, as the refusal test shows, so a size of 1 means the
        // failed video upload stored nothing.
        assertEquals(1, StubServerSupport.rows("productions").size());
    }

    private static Bundle topic() {
        TopicDetailsBean topic = new TopicDetailsBean();
        topic.setTopicId(1);
        topic.setTitle("我和春天有个约会");
        Bundle extras = new Bundle();
        // The screen reads its topic from the topicbean key, so the key must match exactly.
        extras.putSerializable("topicbean", topic);
        return extras;
    }

    @Test
    public void asksForATopicTextAndMedia() {
        // Built with no extras, this screen has no topic, so the topic refusal comes first.
        ReleaseTopicVideoActivity free = Robolectric.buildActivity(ReleaseTopicVideoActivity.class).setup().get();
        ((EditText) free.findViewById(R.id.et_releasest_status)).setText("柳树发芽了");
        publish(free);
        assertEquals("请选择话题", ShadowToast.getTextOfLatestToast());

        ReleaseTopicVideoActivity screen = Robolectric.buildActivity(ReleaseTopicVideoActivity.class, new Intent().putExtras(topic())).setup().get();
        // With a topic but the text still empty, the text refusal comes next.
        publish(screen);
        assertEquals("请输入发布内容", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_releasest_status)).setText("柳树发芽了");
        publish(screen);
        // With a topic and text but no photo or video, publishing is still refused.
        assertEquals("请选择照片或者视频", ShadowToast.getTextOfLatestToast());
        // After the three refusals the table still holds only the row left by reset.
        assertEquals(1, StubServerSupport.rows("productions").size());
    }

    /** Taps 发布 past the screen's double-tap guard (one tap a second, by the wall clock). */
    private static void publish(android.app.Activity screen) {
        try {
            // 1100 ms passes the one-second guard; each call costs the test that much real time.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // No looper idle follows, so only work done during the click itself is visible right
        // after.
        screen.findViewById(R.id.right_publish_dynamic).performClick();
    }
}

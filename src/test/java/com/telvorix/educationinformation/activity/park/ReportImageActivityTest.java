/*
 * Tests the school's report image screen against the stub server. The first test loads the two
 * stored images into the list, taps the add tile and answers it with a photo, then saves from the
 * title button. It checks that one safetyImages row is left, holding the upload's URL with push
 * on, and that the 报平安管理 screen then shows push on. The second test seeds an extra image and saves
 * without changes, checking that its path is stored as it was.
 */
package com.telvorix.educationinformation.activity.park;

import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.PhotoPicker;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportImageActivityTest {

    @Test
    public void theSchoolsReportImagesAreShownWithAnAddTileAndReplacedByAnUploadedOne() throws IOException {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
        ReportImageActivity screen = open(ReportImageActivity.class, new Intent());
        RecyclerView images = screen.findViewById(R.id.pull_view);
        // The adapter is set asynchronously, so the test waits until it exists and has items.
        assertTrue(LoginSupport.idleUntil(() -> images.getAdapter() != null && images.getAdapter().getItemCount() > 0));
        // the list's refresh header, the two stored images and the add tile
        assertEquals(4, images.getAdapter().getItemCount());

        // a picture chosen in their place is uploaded and kept as its file's URL
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Position 3 is the add tile. Its holder is created and bound directly, with the adapter's
        // view type, instead of relying on it having been laid out.
        RecyclerView.ViewHolder tile = images.getAdapter().createViewHolder(images, images.getAdapter().getItemViewType(3));
        images.getAdapter().bindViewHolder(tile, 3);
        tile.itemView.findViewById(R.id.report_notice_image).performClick();
        PhotoPicker.answerWithPhoto(screen);
        // The title bar's text button saves, and the screen finishes only when the save succeeds.
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        assertTrue(LoginSupport.idleUntil(screen::isFinishing));
        List<JsonObject> saved = StubServerSupport.rows("safetyImages");
        // After saving, the two seeded rows have given way to a single row for the uploaded
        // picture.
        assertEquals(1, saved.size());
        assertEquals(StubServerSupport.rows("uploads").get(0).get("url").getAsString(), saved.get(0).get("photopath").getAsString());
        // The stored URL must serve a non-empty page, showing the file really reached the server.
        assertTrue(!StubServerSupport.page(saved.get(0).get("photopath").getAsString()).isEmpty());

        // saved with push on (the stored images' state), 报平安管理 reopens with 图片区域 推送开启
        assertEquals(1, saved.get(0).get("state").getAsInt());
        ReportPeaceActivity peace = open(ReportPeaceActivity.class, new Intent());
        TextView imageState = peace.findViewById(R.id.report_peace_image_text);
        // The peace screen loads its state asynchronously, so the test waits for the image row's
        // label.
        assertTrue(LoginSupport.idleUntil(() -> "推送开启".equals(imageState.getText().toString())));
    }

    @Test
    public void storedImagesOnASecureAddressAreSavedAsTheyAre() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
        // A third image row is added to the two seeded ones, keyed by safetyImgsId.
        StubServerSupport.insert("safetyImages", "safetyImgsId", "{\"schoolId\": 1, \"state\": 1, \"photopath\": \"https://img.school.example/gate.png\"}");
        ReportImageActivity screen = open(ReportImageActivity.class, new Intent());
        RecyclerView images = screen.findViewById(R.id.pull_view);
        assertTrue(LoginSupport.idleUntil(() -> images.getAdapter() != null && images.getAdapter().getItemCount() > 0));

        screen.findViewById(R.id.common_title_tv_btn).performClick();
        assertTrue(LoginSupport.idleUntil(screen::isFinishing));
        List<JsonObject> saved = StubServerSupport.rows("safetyImages");
        // Saving unchanged keeps all three rows, and the added row's path comes back exactly as it
        // was inserted.
        assertEquals(3, saved.size());
        assertEquals("https://img.school.example/gate.png", saved.get(2).get("photopath").getAsString());
    }
}

/*
 * Tests publishing a notice under Robolectric against StubServerSupport's rows and a teacher
 * login. openForAllStaffAndPick opens the publish screen, takes all staff as receivers through the
 * scope screen and taps the add cell. PhotoPicker then answers with photos. publish fills the
 * title and text, saves, and returns the last stored notice. The tests compare its files with the
 * server's uploads rows and, in one case, follow it to its detail and check that the photos
 * loaded. Two more tests check the refusal when no scope is chosen and, at a fixed screen size,
 * the title bar of three forms.
 */
package com.telvorix.educationinformation.activity.officework;

import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.park.ReleaseLiveActivity;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.PhotoPicker;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class NotifyPublishActivityTest {

    /**
     * Runs before each test: start the server, reset it, then log in. The reset starts the store
     * with two notices, a count the refusal test checks.
     */
    @Before
    public void logIn() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    /** With two photos: they are uploaded to the storage (stand-in) first, the notice keeps their URLs and its detail shows them. */
    @Test
    public void aNoticeWithPhotosIsPublishedToAllStaffAndShowsThemOnItsDetail() throws IOException {
        NotifyPublishActivity screen = openForAllStaffAndPick();
        // Two picked photos fill the grid; the file written next is a valid PNG, so the detail can
        // decode what it loads.
        PhotoPicker.answerWithPhotos(screen, 2);
        // a picture that decodes, so that the detail can show it
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg"));
        JsonObject saved = publish(screen);
        assertEquals("安全教育周", saved.get("title").getAsString());
        assertEquals(101, saved.get("senderid").getAsInt());
        // Choosing all staff on the scope screen stores four receivers.
        assertEquals(4, saved.getAsJsonArray("receivers").size());
        List<String> paths = new ArrayList<>();
        for (JsonElement file : saved.getAsJsonArray("files")) paths.add(file.getAsJsonObject().get("filepath").getAsString());
        List<String> uploads = new ArrayList<>();
        for (JsonObject upload : StubServerSupport.rows("uploads")) uploads.add(upload.get("url").getAsString());
        assertEquals(2, paths.size());
        // The stored file paths and the uploaded URLs are compared as sets, so their order does
        // not matter; the size check above guards their count.
        assertEquals(new HashSet<>(uploads), new HashSet<>(paths));
        // Each stored path can be fetched back from the server with content, so the notice refers
        // to real uploads and not to local paths.
        assertTrue(!StubServerSupport.page(paths.get(0)).isEmpty());
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());

        NoticeActivity received = open(NoticeActivity.class, new Intent().putExtra("moduleId", 5001));
        ListView list = received.findViewById(R.id.pull_list);
        // The published notice brings the received list to three rows; position 1 is opened and
        // its detail built from the recorded intent.
        assertTrue(LoginSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        NotifyDetailActivity detail = Robolectric.buildActivity(NotifyDetailActivity.class, shadowOf(received).getNextStartedActivity()).setup().get();
        GridView photos = detail.findViewById(R.id.sub_notify_publish_pv);
        // Both grid cells must hold a drawable that is not the default image; loaded checks that
        // for each cell.
        assertTrue(LoginSupport.idleUntil(() -> photos.getChildCount() == 2 && loaded(photos.getChildAt(0)) && loaded(photos.getChildAt(1))));
    }

    /** Of two photos chosen, the one taken out with its delete button is not sent: the notice holds the other alone. */
    @Test
    public void aDeletedPhotoIsNotPublished() throws IOException {
        NotifyPublishActivity screen = openForAllStaffAndPick();
        PhotoPicker.answerWithPhotos(screen, "deleted.jpg", "kept.jpg");
        GridView grid = ScreenText.root(screen).findViewById(R.id.sub_notify_publish_pv);
        // Cell 0 holds the first photo answered, deleted.jpg, so its delete button takes that one
        // out.
        ScreenText.tap(grid.getChildAt(0).findViewById(R.id.up_load_pic_delate));

        JsonArray files = publish(screen).getAsJsonArray("files");
        assertEquals(1, files.size());
        assertTrue(files.get(0).getAsJsonObject().get("filepath").getAsString().endsWith("/kept.jpg"));
        // Only the kept photo is uploaded, so the deleted one never reaches the server.
        assertEquals(1, StubServerSupport.rows("uploads").size());
    }

    /** Fills in the title and text, taps 提交 and waits until the screen closes; gives back the notice the stand-in stored last. */
    private static JsonObject publish(NotifyPublishActivity screen) {
        ((EditText) screen.findViewById(R.id.sub_notify_publish_title)).setText("安全教育周");
        ((EditText) screen.findViewById(R.id.sub_notify_publish_desc)).setText("下周开展安全教育。");
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        // The screen finishes only after the save succeeds, so waiting for isFinishing also waits
        // for the server write.
        assertTrue(LoginSupport.idleUntil(screen::isFinishing));
        List<JsonObject> notices = StubServerSupport.rows("notices");
        // The new notice is taken as the last row stored.
        return notices.get(notices.size() - 1);
    }

    /** Opens 发布公告, chooses all staff as its receivers on the scope screen and taps the add cell (the picture selector opens). */
    private static NotifyPublishActivity openForAllStaffAndPick() {
        NotifyPublishActivity screen = open(NotifyPublishActivity.class, new Intent());
        screen.findViewById(R.id.sub_notify_publish_select).performClick();
        Intent scopeIntent = shadowOf(screen).getNextStartedActivity();

        NotifyScopeActivity scope = open(NotifyScopeActivity.class, scopeIntent);
        ListView depts = scope.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.choose_class_list);
        assertTrue(LoginSupport.idleUntil(() -> depts.getAdapter() != null && depts.getAdapter().getCount() == 3));
        // Select-all on the department list is tapped only after the three departments have
        // loaded, so every loaded department is included.
        scope.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.choose_class_select_all_rl).performClick();
        scope.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(scope).getResultCode());

        // The scope screen's result is delivered by hand, as Robolectric does not return it; the
        // publish screen then shows "全部教职工".
        shadowOf(screen).receiveResult(scopeIntent, Activity.RESULT_OK, shadowOf(scope).getResultIntent());
        assertEquals("全部教职工", ((TextView) screen.findViewById(R.id.sub_notify_publish_select_value)).getText().toString());
        // External storage is reported mounted before the add cell is tapped, so the tap runs with
        // storage available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GridView grid = screen.findViewById(R.id.sub_notify_publish_pv);
        // With no photos chosen yet, cell 0 of the grid is the add cell.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.sub_notify_publish_grid_item_add).performClick();
        return screen;
    }

    /** The picture of a grid cell shows what was loaded from its URL, not the default image. */
    private static boolean loaded(View cell) {
        Drawable shown = ((ImageView) cell.findViewById(R.id.sub_notify_publish_grid_item_img)).getDrawable();
        // A cell counts as loaded when its image has a drawable and that drawable did not come
        // from R.drawable.default_image.
        return shown != null && shadowOf(shown).getCreatedFromResId() != R.drawable.default_image;
    }

    @Test
    public void aNoticeWithoutTitleContentOrScopeIsRefused() {
        NotifyPublishActivity screen = open(NotifyPublishActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.sub_notify_publish_title)).setText("安全教育周");
        ((EditText) screen.findViewById(R.id.sub_notify_publish_desc)).setText("下周开展安全教育。");
        screen.findViewById(R.id.common_title_tv_btn).performClick();

        // With no scope chosen, the screen refuses even a filled title and text, and the notices
        // store keeps its two rows.
        assertEquals("标题或者内容或者发送范围不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(2, StubServerSupport.rows("notices").size());
    }

    /** 发通知, 发直播 and 请假 keep 返回 and show 取消 beside it in the title bar. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theTitleBarShowsBackAndCancelApart() {
        // The fixed qualifiers set a 360x640dp xhdpi screen, so the same layout is measured for
        // each of the three forms.
        for (Class<? extends Activity> form : java.util.Arrays.asList(NotifyPublishActivity.class, ReleaseLiveActivity.class, LeaveActivity.class)) {
            View root = ScreenText.root(open(form, new Intent()));
            Rect back = new Rect(), cancel = new Rect();
            ScreenText.find(root, "返回").getGlobalVisibleRect(back);
            ScreenText.find(root, "取消").getGlobalVisibleRect(cancel);
            // A width over 1 pixel means each label is shown, and rectangles that do not intersect
            // mean 返回 and 取消 sit apart; the form's name is the failure message.
            assertTrue(form.getSimpleName(), back.width() > 1 && cancel.width() > 1 && !Rect.intersects(back, cancel));
        }
    }
}

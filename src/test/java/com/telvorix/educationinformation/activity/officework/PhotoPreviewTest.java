/*
 * Checks two photo pager screens. ImagePreviewActivity shows a 1-based "current/total" counter
 * that follows the pager and survives a configuration change while its save dialog is open.
 * GrowingRecordPhotoPagerViewActivity shows the current photo's description and "date, uploader"
 * line, and its details control opens the related dynamic. When that screen has no photos yet,
 * tapping details starts nothing. Each test begins with the stub server reset and a teacher logged
 * in.
 */
package com.telvorix.educationinformation.activity.officework;

import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.find.GrowingRecordPhotoPagerViewActivity;
import com.telvorix.educationinformation.activity.find.SchoolDynamicDetailActivity;
import com.telvorix.educationinformation.bean.find.CPhotoBean;
import com.telvorix.educationinformation.bean.find.ClassCircleContentBean;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewTest {

    /**
     * Runs before every test, so no state from the stub server or the login carries over between
     * tests.
     */
    @Before
    public void login() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void imagesArePagedThrough() {
        // Position 1 of three images is the second image, so the counter reads 2/3 because it is
        // position+1 over the list size.
        ImagePreviewActivity screen = open(ImagePreviewActivity.class, new Intent()
                .putExtra("list", new ArrayList<>(Arrays.asList("a.png", "b.png", "c.png"))).putExtra("position", 1));
        TextView count = screen.findViewById(R.id.tv_photo_count);
        assertEquals("2/3", count.getText().toString());
        ((ViewPager) screen.findViewById(R.id.vp_photo)).setCurrentItem(2);
        assertEquals("3/3", count.getText().toString());
    }

    /** The save dialog is open when the screen is turned: the screen comes back. */
    @Test
    public void theSaveDialogSurvivesTurningTheScreen() {
        // A controller is kept, not a plain activity, so the test can recreate the screen later;
        // showdown is set so the download control is present.
        ActivityController<ImagePreviewActivity> controller = Robolectric.buildActivity(ImagePreviewActivity.class, new Intent()
                .putExtra("list", new ArrayList<>(Arrays.asList("a.png", "b.png"))).putExtra("showdown", true)).setup();
        controller.get().findViewById(R.id.down_img).performClick();
        // The dialog is posted to the main looper, so the looper is idled before checking that it
        // shows.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // recreate destroys and rebuilds the activity with the dialog still open; a crash here
        // would fail the test.
        controller.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // No position extra was given, so the rebuilt screen is back on the first of two images:
        // 1/2.
        assertEquals("1/2", ((TextView) controller.get().findViewById(R.id.tv_photo_count)).getText().toString());
    }

    @Test
    public void aClassCirclePhotoShowsItsRecordAndOpensItsDynamic() {
        // Builds two photos, pvid 87 and 88, with the same date and uploader; only the second one
        // gets a description.
        ArrayList<CPhotoBean> photos = new ArrayList<>();
        for (int pvid : new int[]{87, 88}) {
            CPhotoBean photo = new CPhotoBean();
            photo.setPvid(pvid);
            photo.setUrl("p" + pvid + ".png");
            photo.setNewDate("10-08");
            photo.setAddByName("王丽");
            photos.add(photo);
        }
        photos.get(1).setDescription("秋游");
        // page 1 with totalPage 2 gives the counter 2/2, and the shown record is the second
        // photo's description.
        GrowingRecordPhotoPagerViewActivity screen = open(GrowingRecordPhotoPagerViewActivity.class, new Intent()
                .putExtra("cPhotoBeans", photos).putExtra("page", 1).putExtra("totalPage", 2).putExtra("flag", 1));
        assertEquals("2/2", ((TextView) screen.findViewById(R.id.club_sub_common_photo_pageview_count)).getText().toString());
        assertEquals("秋游", ((TextView) screen.findViewById(R.id.record_tv)).getText().toString());
        // The date line joins the photo's date, two spaces, and an uploaded-by phrase that
        // contains the uploader's name.
        assertEquals("10-08  由王丽上传", ((TextView) screen.findViewById(R.id.date_tv)).getText().toString());

        // Neither photo carries a dynamic id, so the 7 checked below has to be looked up beyond
        // the intent's data.
        screen.findViewById(R.id.details_tv).performClick();
        Intent dynamic = LoginSupport.nextScreen(screen);
        assertEquals(SchoolDynamicDetailActivity.class.getName(), dynamic.getComponent().getClassName());
        assertEquals(7, dynamic.getIntExtra("dynamicId", 0));
    }

    /** Ten or more photos come from the server; details tapped before they have come is ignored, not a crash. */
    @Test
    public void detailsTappedBeforeTheDynamicsPhotosCameDoesNothing() {
        // A dynamic with id 7 is passed, but the photo list is empty and totalPage is 12, so the
        // photos the details tap needs are not yet there.
        ClassCircleContentBean dynamic = new ClassCircleContentBean();
        dynamic.setDynamicid(7);
        GrowingRecordPhotoPagerViewActivity screen = open(GrowingRecordPhotoPagerViewActivity.class, new Intent()
                .putExtra("cPhotoBeans", new ArrayList<CPhotoBean>()).putExtra("totalPage", 12).putExtra("detailTag", 1990)
                .putExtra("classcirclebean", dynamic).putExtra("flag", 1));
        screen.findViewById(R.id.details_tv).performClick();
        // No started activity means the tap was ignored rather than failing on the empty list.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}

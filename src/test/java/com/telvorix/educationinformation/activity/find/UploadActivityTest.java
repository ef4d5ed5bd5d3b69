/*
 * Runs the upload record screen under Robolectric against the stub server with a teacher logged
 * in, and checks what it lists. One case leaves the local store empty and expects the no-data
 * view. Another first writes a dynamic with one photo through UploadDao, so the screen finds it on
 * setup and offers it as a failed row.
 */
package com.telvorix.educationinformation.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.DynamicRecordBean;
import com.telvorix.educationinformation.bean.TaskRecordBean;
import com.telvorix.educationinformation.dao.UploadDao;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Upload records of dynamics: none yet, or a failed one offered for retry or deletion. */
@RunWith(RobolectricTestRunner.class)
public class UploadActivityTest {

    /**
     * Runs before each test. The stub server is started and then reset, so rows written by an
     * earlier test don't carry over, and only then is the teacher logged in.
     */
    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void showsTheEmptyStateWithNoRecords() {
        // setup() drives the activity through create, start and resume, so whatever it loads on
        // opening has run before the visibility is read.
        UploadActivity screen = Robolectric.buildActivity(UploadActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nodata).getVisibility());
    }

    @Test
    public void leavesNoWaitingOverlayOverTheList() {
        Robolectric.buildActivity(UploadActivity.class).setup();
        // A dialog may never have been created, so null passes, as does one that was shown and
        // then dismissed before setup returned.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown == null || !shown.isShowing());
    }

    @Test
    public void listsAFailedUploadWithRetryAndDelete() {
        DynamicRecordBean record = new DynamicRecordBean();
        record.setId("d1");
        record.setStudentId(101);
        record.setTask(2);
        // The time is stored as a string; the test below only checks that the row's date view gets
        // some text, not its format.
        record.setTime("1700000000000");
        record.setUploadType(1);
        record.setContent("春游的照片");
        record.setEduUnitIdStr("11");
        record.setEduUnitNames("小一班");
        TaskRecordBean photo = new TaskRecordBean();
        photo.setPath("/sdcard/DCIM/spring.jpg");
        photo.setThumbPath("/sdcard/DCIM/spring.jpg");
        ArrayList<TaskRecordBean> photos = new ArrayList<>();
        photos.add(photo);
        // Written straight into the local store before the activity is built, because the list is
        // read when the screen opens; the record with its one photo is expected to make exactly
        // one row.
        new UploadDao(RuntimeEnvironment.getApplication()).insertDynamic(record, photos);

        UploadActivity screen = Robolectric.buildActivity(UploadActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.club_sub_upload_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.nodata).getVisibility());
        // getView with a null convertView inflates a fresh row, so its views can be checked
        // without the list being laid out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("上传失败", ((TextView) row.findViewById(R.id.club_sub_upload_list_item_toast)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.club_sub_upload_list_item_reload).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.club_sub_upload_list_item_delete).getVisibility());
        assertNotNull(((TextView) row.findViewById(R.id.club_sub_upload_list_item_date)).getText());
    }
}

package com.telvorix.educationinformation.activity.park;

import static com.telvorix.educationinformation.activity.officework.NoticeActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportImageActivityTest {

    @Test
    public void theSchoolsReportImagesAreShownWithAnAddTile() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
        ReportImageActivity screen = open(ReportImageActivity.class, new Intent());
        RecyclerView images = screen.findViewById(R.id.pull_view);
        assertTrue(LoginSupport.idleUntil(() -> images.getAdapter() != null && images.getAdapter().getItemCount() > 0));
        // the list's refresh header, the two stored images and the add tile
        assertEquals(4, images.getAdapter().getItemCount());
    }
}

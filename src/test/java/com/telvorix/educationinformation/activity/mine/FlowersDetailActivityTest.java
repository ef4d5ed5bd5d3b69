package com.telvorix.educationinformation.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.NoticeActivityTest;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My red flowers: the total and today's tasks, signing in once a day, the flower records opened from the total. */
@RunWith(RobolectricTestRunner.class)
public class FlowersDetailActivityTest {

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void signingInEarnsFlowersOnceADay() {
        FlowersDetailActivity screen = NoticeActivityTest.open(FlowersDetailActivity.class, new Intent());
        assertTrue(ScreenText.waitFor(screen, "马上签到"));
        View root = screen.getWindow().getDecorView();
        assertEquals("1", NoticeActivityTest.text(root, R.id.flowers_detail_num_text));
        assertTrue(ScreenText.shows(screen, "发布动态"));
        assertTrue(ScreenText.shows(screen, "发动态"));
        assertTrue(ScreenText.shows(screen, "去互动"));

        screen.findViewById(R.id.flowers_detail_sign_text).performClick();
        assertTrue(ScreenText.waitFor(screen, "已签到"));
        assertEquals("3", NoticeActivityTest.text(root, R.id.flowers_detail_num_text));
        assertEquals(3, StubServerSupport.rows("flowerRecords").size());

        screen.findViewById(R.id.flowers_detail_sign_text).performClick();
        assertEquals(3, StubServerSupport.rows("flowerRecords").size());

        screen.findViewById(R.id.flowers_detail_num_text).performClick();
        assertEquals(FlowerListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}

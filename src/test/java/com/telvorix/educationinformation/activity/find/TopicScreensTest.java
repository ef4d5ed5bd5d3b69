package com.telvorix.educationinformation.activity.find;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A topic's detail with its productions, and a production's detail. */
@RunWith(RobolectricTestRunner.class)
public class TopicScreensTest {

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    private static boolean shows(android.app.Activity a, String text) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 4000);
        return SchoolDynamicActivityTest.find(root, text) != null;
    }

    @Test
    public void topicDetailListsItsProductions() {
        TopicDetailsActivity screen = Robolectric.buildActivity(TopicDetailsActivity.class,
                new Intent().putExtra("topicInfoId", 1)).setup().get();
        LoginSupport.idleUntil(() -> shows(screen, "小区里的玉兰开了"));
        SchoolDynamicActivityTest.dump(screen.getWindow().getDecorView(), "");
        assertNotNull(SchoolDynamicActivityTest.find(screen.getWindow().getDecorView(), "小区里的玉兰开了"));
    }

    @Test
    public void productionDetailShowsItsText() {
        TopicProductionDetailActivity screen = Robolectric.buildActivity(TopicProductionDetailActivity.class,
                new Intent().putExtra("productionId", 1).putExtra("topicId", 1)).setup().get();
        LoginSupport.idleUntil(() -> shows(screen, "小区里的玉兰开了"));
        SchoolDynamicActivityTest.dump(screen.getWindow().getDecorView(), "");
        assertNotNull(SchoolDynamicActivityTest.find(screen.getWindow().getDecorView(), "小区里的玉兰开了"));
    }
}

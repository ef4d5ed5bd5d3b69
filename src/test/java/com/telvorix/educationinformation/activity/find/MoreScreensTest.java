package com.telvorix.educationinformation.activity.find;

import android.content.Intent;
import android.view.View;

import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    private static void settle(android.app.Activity a, String name) {
        for (int i = 0; i < 30; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            try { Thread.sleep(100); } catch (InterruptedException e) { }
        }
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 4000);
        System.out.println("SCREEN " + name);
        SchoolDynamicActivityTest.dump(root, "");
    }

    @Test
    public void redFlowerList() {
        settle(Robolectric.buildActivity(RedFlowerListActivity.class).setup().get(), "RedFlowerList");
    }

    @Test
    public void homeTopic() {
        settle(Robolectric.buildActivity(HomeTopicActivity.class).setup().get(), "HomeTopic");
    }

    @Test
    public void messageGood() {
        settle(Robolectric.buildActivity(com.telvorix.educationinformation.activity.officework.message.MessageGoodActivity.class,
                new Intent().putExtra("zwNum", 1).putExtra("plNum", 1).putExtra("sxhhNum", 1).putExtra("total", 3).putExtra("type", 1)).setup().get(), "MessageGood");
    }

    @Test
    public void homePage() {
        settle(Robolectric.buildActivity(com.telvorix.educationinformation.activity.mine.HomePageActivity.class,
                new Intent().putExtra("name", "李芳").putExtra("userid", 102).putExtra("type", 1)).setup().get(), "HomePage");
    }
}

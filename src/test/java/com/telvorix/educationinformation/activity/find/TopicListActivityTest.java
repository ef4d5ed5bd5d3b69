/*
 * Checks the topic picker. It loads the school's topics from the stub server and shows each title
 * between # signs with a participation count. A row tap finishes the screen with RESULT_OK and
 * returns the bare title and the topic id.
 */
package com.telvorix.educationinformation.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Choosing the topic a dynamic joins: the school's topics from the server with how many joined, one picked. */
@RunWith(RobolectricTestRunner.class)
public class TopicListActivityTest {

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void listsTheSchoolsTopicsAndReturnsThePickedOne() {
        TopicListActivity screen = Robolectric.buildActivity(TopicListActivity.class, new Intent()).setup().get();
        ViewGroup list = screen.findViewById(R.id.pull_view_class_clrcle);
        // The list only gets child views once it is measured and laid out. Each poll therefore
        // drains the looper, forces a 720 by 2000 layout, and then searches for a topic title.
        LoginSupport.idleUntil(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 2000);
            return SaveAccusationActivityTest.holds(list, "#我和春天有个约会#");
        });
        // Two topics, with 1 and 0 participants. The counts are checked as texts anywhere in the
        // list, not tied to a particular row.
        assertTrue(SaveAccusationActivityTest.holds(list, "#21天阅读打卡#"));
        assertTrue(SaveAccusationActivityTest.holds(list, "1人次参与"));
        assertTrue(SaveAccusationActivityTest.holds(list, "0人次参与"));

        View row = null;
        // Scans all rows and keeps the last one holding the title.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (SaveAccusationActivityTest.holds(list.getChildAt(i), "#21天阅读打卡#")) row = list.getChildAt(i);
        }
        row.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent picked = shadowOf(screen).getResultIntent();
        // The returned title lacks the # marks shown on screen, and id 2 is that topic's id in the
        // stub.
        assertEquals("21天阅读打卡", picked.getStringExtra("topic_title"));
        assertEquals(2, picked.getIntExtra("topic_id", 0));
    }
}

/*
 * Checks that ChooseJoinTopicActivity, opened after a teacher login, fills its topic list from the
 * server and that tapping a topic starts ReleaseTopicVideoActivity carrying that topic. The test
 * polls until a known title appears as a row, then clicks a second row and reads the Intent
 * Robolectric recorded. row and holds find a row by its text: row scans only the list's direct
 * children, and holds searches each child's whole subtree for a TextView showing exactly that
 * text.
 */
package com.telvorix.educationinformation.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.find.ReleaseTopicVideoActivity;
import com.telvorix.educationinformation.bean.find.TopicDetailsBean;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Choosing an open topic to join: the school's topics from the server, one opens the production form. */
@RunWith(RobolectricTestRunner.class)
public class ChooseJoinTopicActivityTest {

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void listsOpenTopicsAndOpensTheProductionFormForThePickedOne() {
        ChooseJoinTopicActivity screen = Robolectric.buildActivity(ChooseJoinTopicActivity.class).setup().get();
        ViewGroup list = screen.findViewById(R.id.choose_join_topic_rv_list);
        // Each pass idles the main looper so queued callbacks run, then measures and lays the list
        // out at a fixed 720 by 2000 pixels, because rows only become children during layout; the
        // wait ends once a row shows 我和春天有个约会.
        LoginSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 2000);
            return row(list, "我和春天有个约会") != null;
        });
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(row(list, "21天阅读打卡") != null);

        row(list, "21天阅读打卡").performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReleaseTopicVideoActivity.class.getName(), next.getComponent().getClassName());
        // The topic travels as a Serializable extra under "topicbean"; its title and id 2 show
        // that the clicked row's own data was sent.
        TopicDetailsBean topic = (TopicDetailsBean) next.getSerializableExtra("topicbean");
        assertEquals("21天阅读打卡", topic.getTitle());
        assertEquals(2, topic.getTopicId());
    }

    /**
     * Returns the direct child whose subtree holds the title, so the caller gets the whole row to
     * click, or null when no row does, which is what the wait condition tests.
     */
    private static View row(ViewGroup list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first search that stops at the first match; contentEquals compares characters, so
     * styled text still matches a plain string.
     */
    private static boolean holds(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}

/*
 * Follows a production's likes from its detail screen to the list of who liked it. Robolectric
 * only records started activities, so each test takes the intent the click produced and builds
 * ContentActivity from it by hand. The second test recreates that screen and checks that the list
 * loads again.
 */
package com.telvorix.educationinformation.fragment.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.find.TopicProductionDetailActivity;
import com.telvorix.educationinformation.activity.main.ContentActivity;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A production's likes: the list of who liked it, opened from the production's detail, also after a rotation. */
@RunWith(RobolectricTestRunner.class)
public class PorductionVotesFramentTest {

    /**
     * Stub server started and reset, then a teacher logged in, so production 1 of topic 1 exists
     * with its seeded likes.
     */
    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void theProductionsDetailOpensWhoLikedIt() {
        TopicProductionDetailActivity detail = Robolectric.buildActivity(TopicProductionDetailActivity.class,
                new Intent().putExtra("productionId", 1).putExtra("topicId", 1)).setup().get();
        // Waiting for the production's text makes sure the detail has loaded before the likes
        // entry is clicked.
        assertTrue(ScreenText.waitFor(detail, "小区里的玉兰开了"));
        detail.findViewById(R.id.ll_red_flower_give).performClick();
        // The click does not open a screen under Robolectric; the started intent is read back and
        // must name the votes fragment in key_fragment.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals("PORDUCTIONVOTES_FRAGMENT", next.getStringExtra("key_fragment"));

        ContentActivity votes = Robolectric.buildActivity(ContentActivity.class, next).setup().get();
        assertTrue(ScreenText.waitFor(votes, "赵敏"));
        // The header count "1个点赞" and the liker "李芳" appear next to the first name that was waited
        // for.
        assertTrue(ScreenText.shows(votes, "1个点赞"));
        assertTrue(ScreenText.shows(votes, "李芳"));
    }

    @Test
    public void whoLikedItComesBackWhenTheScreenIsRecreated() {
        TopicProductionDetailActivity detail = Robolectric.buildActivity(TopicProductionDetailActivity.class,
                new Intent().putExtra("productionId", 1).putExtra("topicId", 1)).setup().get();
        assertTrue(ScreenText.waitFor(detail, "小区里的玉兰开了"));
        detail.findViewById(R.id.ll_red_flower_give).performClick();
        ActivityController<ContentActivity> votes = Robolectric.buildActivity(ContentActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        // recreate destroys and rebuilds the activity from the same intent, so the likers must be
        // shown again after the rebuild.
        votes.recreate();
        assertTrue(ScreenText.waitFor(votes.get(), "赵敏"));
    }
}

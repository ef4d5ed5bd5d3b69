/*
 * Opens topic 1's detail screen on the stub server with a teacher logged in. The first test
 * switches the pager to the ranking tab and reads the author on the row showing the like count.
 * The second recreates the screen and checks that the post button still starts the next screen
 * with the topic.
 */
package com.telvorix.educationinformation.fragment.officework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.find.TopicDetailsActivity;
import com.telvorix.educationinformation.bean.find.TopicDetailsBean;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A topic's ranking tab: the productions' authors by likes, most first; its topic and post button after a rotation. */
@RunWith(RobolectricTestRunner.class)
public class TopicRankFramentTest {

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void theRankingTabListsAuthorsByLikes() {
        TopicDetailsActivity screen = Robolectric.buildActivity(TopicDetailsActivity.class,
                new Intent().putExtra("topicInfoId", 1)).setup().get();
        assertTrue(ScreenText.waitFor(screen, "小区里的玉兰开了"));
        ((ViewPager) screen.findViewById(R.id.topic_details_pager)).setCurrentItem(2, false);
        assertTrue(ScreenText.waitFor(screen, "1个点赞"));
        // The like-count text's parent is its row, and that row's sender name must be "李芳".
        android.view.View row = (android.view.View) ScreenText.find(ScreenText.root(screen), "1个点赞").getParent();
        assertEquals("李芳", ((android.widget.TextView) row.findViewById(R.id.tv_redflower_senername)).getText().toString());
    }

    @Test
    public void theTopicsPostButtonWorksAfterARotation() {
        ActivityController<TopicDetailsActivity> screen = Robolectric.buildActivity(TopicDetailsActivity.class,
                new Intent().putExtra("topicInfoId", 1)).setup();
        assertTrue(ScreenText.waitFor(screen.get(), "小区里的玉兰开了"));
        screen.recreate();
        // The button is looked up on the activity that recreate produced. The intent it starts
        // carries the topic as a serializable "topicbean" whose id is 1.
        screen.get().findViewById(R.id.release_action_button).performClick();
        Intent post = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(1, ((TopicDetailsBean) post.getSerializableExtra("topicbean")).getTopicId());
    }
}

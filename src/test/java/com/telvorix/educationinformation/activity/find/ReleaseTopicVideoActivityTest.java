package com.telvorix.educationinformation.activity.find;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.find.TopicDetailsBean;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Posting a production: what the screen asks for before it uploads (a topic, text, a photo or video). */
@RunWith(RobolectricTestRunner.class)
public class ReleaseTopicVideoActivityTest {

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void asksForATopicTextAndMedia() {
        ReleaseTopicVideoActivity free = Robolectric.buildActivity(ReleaseTopicVideoActivity.class).setup().get();
        ((EditText) free.findViewById(R.id.et_releasest_status)).setText("柳树发芽了");
        publish(free);
        assertEquals("请选择话题", ShadowToast.getTextOfLatestToast());

        TopicDetailsBean topic = new TopicDetailsBean();
        topic.setTopicId(1);
        topic.setTitle("我和春天有个约会");
        Bundle extras = new Bundle();
        extras.putSerializable("topicbean", topic);
        ReleaseTopicVideoActivity screen = Robolectric.buildActivity(ReleaseTopicVideoActivity.class, new Intent().putExtras(extras)).setup().get();
        publish(screen);
        assertEquals("请输入发布内容", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_releasest_status)).setText("柳树发芽了");
        publish(screen);
        assertEquals("请选择照片或者视频", ShadowToast.getTextOfLatestToast());
        assertEquals(1, StubServerSupport.rows("productions").size());
    }

    /** Taps 发布 past the screen's double-tap guard (one tap a second, by the wall clock). */
    private static void publish(android.app.Activity screen) {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        screen.findViewById(R.id.right_publish_dynamic).performClick();
    }
}

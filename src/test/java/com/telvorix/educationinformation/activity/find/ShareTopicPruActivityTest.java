/*
 * Shares a topic production as a school dynamic. open() passes a TopicInfoBean for production 1 of
 * topic 1 as the serializable extra "topicbean", along with flag 1. The test first expects an
 * empty publish to be refused. It then picks a class through SelectedClassActivity: it builds the
 * picker from the intent the screen started for a result, taps a class, confirms, and returns the
 * picker's result intent with receiveResult. After text is entered, publishing adds one stub
 * dynamic that refers to production 1 and carries the chosen class id.
 */
package com.telvorix.educationinformation.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.find.TopicInfoBean;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Sharing a topic production to school dynamics, to a chosen class. */
@RunWith(RobolectricTestRunner.class)
public class ShareTopicPruActivityTest {

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void sharesAProductionAsADynamicOfTheClass() {
        // Counting first lets the test take the new dynamic as the last row, whatever was seeded.
        int before = StubServerSupport.rows("dynamics").size();
        ShareTopicPruActivity screen = open();
        screen.findViewById(R.id.right_publish_dynamic).performClick();
        // Nothing has been entered yet, so the publish is refused with this toast.
        assertEquals("发布内容不能为空", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.release_status_chooseclass).performClick();
        // Robolectric does not run the picker. The request intent is captured, and the same intent
        // is later passed to receiveResult so the screen can match the result to its request.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        SelectedClassActivity picker = Robolectric.buildActivity(SelectedClassActivity.class, pick).setup().get();
        // Drains the looper so the class list is filled before row() searches it.
        shadowOf(Looper.getMainLooper()).idle();
        SaveAccusationActivityTest.row(picker, "小一班").performClick();
        picker.findViewById(R.id.common_title_tv_btn).performClick();
        // Delivers the picker's result to the share screen as if the picker had returned
        // RESULT_OK.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        ((EditText) screen.findViewById(R.id.et_releasest_status)).setText("快来给李芳老师的作品点赞");
        screen.findViewById(R.id.right_publish_dynamic).performClick();
        LoginSupport.idleUntil(() -> StubServerSupport.rows("dynamics").size() == before + 1);
        List<JsonObject> dynamics = StubServerSupport.rows("dynamics");
        JsonObject shared = dynamics.get(dynamics.size() - 1);
        assertEquals("快来给李芳老师的作品点赞", shared.get("content").getAsString());
        // refId 1 is the production id set in open(). eduUnitIdStr "11" is the chosen class's id,
        // kept as a string.
        assertEquals(1, shared.get("refId").getAsInt());
        assertEquals("11", shared.get("eduUnitIdStr").getAsString());
        // A successful publish closes the screen.
        assertTrue(LoginSupport.idleUntil(screen::isFinishing));
    }

    private static ShareTopicPruActivity open() {
        TopicInfoBean production = new TopicInfoBean();
        production.setProductionID(1);
        production.setTopicId(1);
        production.setUserName("李芳");
        production.setTopicTitle("我和春天有个约会");
        production.setDnamicInfo("小区里的玉兰开了");
        Bundle extras = new Bundle();
        extras.putSerializable("topicbean", production);
        extras.putInt("flag", 1);
        return Robolectric.buildActivity(ShareTopicPruActivity.class, new Intent().putExtras(extras)).setup().get();
    }
}

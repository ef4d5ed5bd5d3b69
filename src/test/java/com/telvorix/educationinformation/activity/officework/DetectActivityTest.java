/*
 * Checks the face-sampling screen opened with sceneId 1. With a sampled face seeded on the server,
 * it shows the image and a re-register label. Deleting empties the server's faceRegisters rows and
 * hides the image and the delete button. Registering without the agreement ticked only shows a
 * custom toast.
 */
package com.telvorix.educationinformation.activity.officework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Face sampling for the accompanied meals: the sampled face's state from the server, and deleting it. */
@RunWith(RobolectricTestRunner.class)
public class DetectActivityTest {

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
        // The camera permission is granted on the application before any screen opens, so the
        // tests reach the buttons without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void aSampledFaceIsShownAndCanBeDeleted() {
        DetectActivity screen = NoticeActivityTest.open(DetectActivity.class, new Intent().putExtra("sceneId", "1"));
        assertTrue(ScreenText.waitFor(screen, "重新注册"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.myimg).getVisibility());
        screen.findViewById(R.id.delete_btn).performClick();
        // This wait's result is not asserted; the next line checks the server rows directly.
        LoginSupport.idleUntil(() -> StubServerSupport.rows("faceRegisters").isEmpty());
        assertTrue(StubServerSupport.rows("faceRegisters").isEmpty());
        // The label returns to 注册 once the delete's answer is handled, and only after that are the
        // visibilities checked.
        LoginSupport.idleUntil(() -> ((TextView) screen.findViewById(R.id.register_btn)).getText().toString().equals("注册"));
        assertEquals(View.GONE, screen.findViewById(R.id.delete_btn).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.myimg).getVisibility());
    }

    @Test
    public void registeringNeedsTheAgreementTicked() {
        DetectActivity screen = NoticeActivityTest.open(DetectActivity.class, new Intent().putExtra("sceneId", "1"));
        screen.findViewById(R.id.register_btn).performClick();
        // The toast uses its own view, so its text is read from toast_info rather than with
        // getTextOfLatestToast.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_info);
        assertEquals("请先阅读并同意相关协议!", toast.getText().toString());
    }
}

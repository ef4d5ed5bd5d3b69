/*
 * Covers the start-up route of WelcomeActivity. start writes the agreement flag, the auto-login
 * flag and the static logged-in teacher before building the screen, so each test picks its case.
 * The screen then shows the agreement dialog or starts LoginActivity or MainActivity.
 */
package com.telvorix.educationinformation.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.LoginTeacherData;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void theAgreementIsAskedUntilAcceptedThenTheLoginScreenOpens() {
        WelcomeActivity welcome = start(false, false, null);
        Dialog agreement = ShadowDialog.getLatestDialog();
        TextView agree = agreement.findViewById(R.id.sub_more_dialog_btn_1);
        assertEquals("同意", agree.getText().toString());
        agree.performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // Accepting must store the flag. A later start with the flag set skips the dialog and goes
        // straight to login.
        assertTrue(CommonUtils.getBoolean(welcome, "CFG_IS_SHOW_AGREE", false));
        assertEquals(LoginActivity.class.getName(), shadowOf(start(true, false, null)).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusingTheAgreementCloses() {
        WelcomeActivity welcome = start(false, false, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_2).performClick();
        // Idling the main looper lets work queued by the refuse button, such as the finish, run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(welcome.isFinishing());
        assertEquals(null, shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void aSavedLoginOpensTheMainScreenElseTheLoginScreen() {
        // Auto-login with a saved teacher opens the main screen, while the same flags with no
        // teacher fall back to login.
        assertEquals("com.telvorix.educationinformation.activity.main.MainActivity",
                shadowOf(start(true, true, new LoginTeacherData())).getNextStartedActivity().getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(start(true, true, null)).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Sets the preferences and the static MainApplication.loginTeacher before setup runs the
     * screen's create, start and resume. The static field outlives the call, so every test sets
     * it, even to null.
     */
    private static WelcomeActivity start(boolean agreed, boolean autoLogin, LoginTeacherData teacher) {
        Context app = RuntimeEnvironment.getApplication();
        CommonUtils.putBoolean(app, "CFG_IS_SHOW_AGREE", agreed);
        CommonUtils.putBoolean(app, "CFG_AUTOLOGIN", autoLogin);
        MainApplication.loginTeacher = teacher;
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }
}

/*
 * Checks the phone login screen end to end against the stub server. A teacher login lands on
 * MainActivity, fills MainApplication.loginTeacher and writes stored settings. A teacher without a
 * school still gets in. Inputs that are too short send nothing. A wrong password shows a dialog or
 * a toast, and an unknown phone goes to registration. Most cases go through LoginSupport.login,
 * whose null result these tests treat as no next screen being started.
 */
package com.telvorix.educationinformation.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;
import com.telvorix.educationinformation.util.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginActivityTest {

    /**
     * No login here, because logging in is what these tests exercise.
     */
    @Before
    public void seedData() {
        StubServerSupport.start();
        StubServerSupport.reset();
    }

    @Test
    public void teacherLogsInToTheMainScreenWithHerSchoolClassesAndRole() {
        Intent next = LoginSupport.loginAsTeacher();

        assertEquals("com.telvorix.educationinformation.activity.main.MainActivity", next.getComponent().getClassName());
        assertEquals("阳光幼儿园", MainApplication.loginTeacher.getSchoolname());
        assertEquals(101, MainApplication.loginTeacher.getTeacherid().intValue());
        assertEquals(3, MainApplication.loginTeacher.getUnits().size());
        // The defaults passed are not the expected values, so a setting that was never written
        // fails the check.
        assertEquals(1, CommonUtils.getInt(RuntimeEnvironment.getApplication(), "CFG_LOGINROLEID", 0));
        assertTrue(CommonUtils.getBoolean(RuntimeEnvironment.getApplication(), "CFG_AUTOLOGIN", false));
    }

    @Test
    public void aTeacherWithoutASchoolLogsInWithoutOne() {
        Intent next = LoginSupport.login("13800000004", LoginSupport.PASSWORD);

        assertEquals("com.telvorix.educationinformation.activity.main.MainActivity", next.getComponent().getClassName());
        // The default is true, so only a stored false passes. That shows the no-school flag was
        // actually written.
        assertFalse(CommonUtils.getBoolean(RuntimeEnvironment.getApplication(), "CFG_IS_HAVE_SCHOOL", true));
        // A teacher with no school comes out with school id 0.
        assertEquals(0, MainApplication.loginTeacher.getSchoolid());
    }

    @Test
    public void aShortPhoneOrPasswordSendsNothing() {
        // Built directly rather than through LoginSupport, so that no login is attempted for the
        // test.
        PhoneLoginActivity screen = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        // The phone has ten digits, one fewer than the eleven-digit numbers used elsewhere. The
        // password is long enough.
        type(screen, "1380000000", "abc12345");
        screen.findViewById(R.id.login_btnEnter).performClick();
        // The phone is valid now, but the password has five characters, while the ones accepted
        // here have eight.
        type(screen, "13800000001", "abc12");
        screen.findViewById(R.id.login_btnEnter).performClick();
        // Runs any posted main-thread work, so a dialog posted late would still be caught below.
        shadowOf(Looper.getMainLooper()).idle();

        // With no dialog and the button still enabled, neither tap started a login.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(screen.findViewById(R.id.login_btnEnter).isEnabled());
    }

    @Test
    public void aWrongPasswordIsShown() {
        // A letters-and-digits password that does not match gives this dialog rather than a next
        // screen.
        assertNull(LoginSupport.login(LoginSupport.TEACHER_PHONE, "abc99999"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您输入的登录密码错误，是否以当前输入密码设置为登录新密码？",
                ((TextView) dialog.findViewById(R.id.sub_more_dialog_text)).getText().toString());

        // A password of eight letters only ends with the toast below instead of the dialog.
        assertNull(LoginSupport.login(LoginSupport.TEACHER_PHONE, "abcdefgh"));
        assertEquals("密码最少8位数字、字母或字符组合", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnregisteredPhoneGoesToRegistrationWithAnSmsCode() {
        Intent next = LoginSupport.login("13900000009", "abc12345");

        assertEquals("com.telvorix.educationinformation.activity.officework.RegisterBindActivity2", next.getComponent().getClassName());
        // Registration receives type 1 and the phone that was typed.
        assertEquals(1, next.getIntExtra("type", 0));
        assertEquals("13900000009", next.getStringExtra("userPhone"));
    }

    /**
     * Only fills the two fields. The caller taps the login button itself.
     */
    private static void type(PhoneLoginActivity screen, String phone, String password) {
        ((EditText) screen.findViewById(R.id.login_edtUsername)).setText(phone);
        ((EditText) screen.findViewById(R.id.login_edtPassword)).setText(password);
    }
}

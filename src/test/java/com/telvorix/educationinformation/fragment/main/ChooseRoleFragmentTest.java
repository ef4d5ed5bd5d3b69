/*
 * Logs in through the phone login screen as a teacher who holds two roles, starting from a fresh
 * state. It follows the intent to the role chooser and picks "教师". It then checks that the main
 * screen opens, that the chooser finishes, and that the chosen role and the teacher's units are
 * saved.
 */
package com.telvorix.educationinformation.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.main.ContentActivity;
import com.telvorix.educationinformation.activity.main.MainActivity;
import com.telvorix.educationinformation.activity.main.PhoneLoginActivity;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;
import com.telvorix.educationinformation.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChooseRoleFragmentTest {

    @Test
    public void aTeacherWithTwoRolesChoosesOneAfterLoginAndTheMainScreenOpens() {
        StubServerSupport.start();
        StubServerSupport.reset();
        // freshStart is used instead of loginAsTeacher so that the login goes through the UI
        // fields and the login button.
        LoginSupport.freshStart();
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_edtUsername)).setText(LoginSupport.TEACHER_PHONE);
        ((EditText) login.findViewById(R.id.login_edtPassword)).setText(LoginSupport.PASSWORD);
        login.findViewById(R.id.login_btnEnter).performClick();
        Intent next = LoginSupport.nextScreen(login);
        // With two roles the login leads to ContentActivity with the role chooser named in
        // key_fragment, not straight to the main screen.
        assertEquals("CHOOSEROLE_FRAGMENT", next.getStringExtra("key_fragment"));

        ContentActivity roles = Robolectric.buildActivity(ContentActivity.class, next).setup().get();
        // chooseRole picks the role by its label and returns the intent of the next screen, which
        // must be MainActivity.
        Intent main = LoginSupport.chooseRole(roles, "教师");

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(roles.isFinishing());
        // The choice is kept in preferences as role id 2 and name "教师", and the logged-in teacher
        // ends up with three units.
        assertEquals(2, CommonUtils.getInt(roles, "CFG_LOGINROLEID", 0));
        assertEquals("教师", CommonUtils.getString(roles, "CFG_LOGINROLENAME", ""));
        assertEquals(3, MainApplication.loginTeacher.getUnits().size());
    }
}

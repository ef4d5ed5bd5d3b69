/*
 * Tests the SMS-code flows against the stub server, starting with no user logged in. A new phone
 * registers on the code screen and lands on the main screen. A wrong code is refused. A password
 * is reset through the code screen and the password screen, and a phone number that is too short
 * is refused before any code is sent. The smsCode helper reads the code the stub server recorded
 * for a phone, and the user helper finds the stored user, so the tests check what was saved and
 * not only what was shown.
 */
package com.telvorix.educationinformation.activity.officework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;
import com.telvorix.educationinformation.util.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Before
    public void startServer() {
        StubServerSupport.start();
        StubServerSupport.reset();
        // freshStart replaces a login here, so every flow starts with no session.
        LoginSupport.freshStart();
    }

    @Test
    public void aNewPhoneRegistersWithItsSmsCodeAndLogsIn() {
        // The code screen requests the SMS code itself on setup, with the phone and the password
        // abc12345.
        RegisterBindActivity2 screen = codeScreen("13900000011");
        ((EditText) screen.findViewById(R.id.pc_1)).setText(smsCode("13900000011"));

        // Filling in the code alone submits it; no button is tapped before the main screen starts.
        Intent next = LoginSupport.nextScreen(screen);
        assertEquals("com.telvorix.educationinformation.activity.main.MainActivity", next.getComponent().getClassName());
        // The password from the registration intent is what gets stored for the new user.
        assertEquals("abc12345", user("13900000011").get("password").getAsString());
        // The read passes a default of true, so false proves the flag was written after
        // registration.
        assertFalse(CommonUtils.getBoolean(screen, "CFG_IS_HAVE_SCHOOL", true));
    }

    @Test
    public void aWrongSmsCodeIsRefused() {
        RegisterBindActivity2 screen = codeScreen("13900000012");
        // The entered code is chosen to differ from the sent one: 1111 if the real code is 0000,
        // and 0000 otherwise.
        String code = smsCode("13900000012");
        ((EditText) screen.findViewById(R.id.pc_1)).setText(code.equals("0000") ? "1111" : "0000");

        assertTrue(LoginSupport.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        // No user row exists for the refused phone.
        assertEquals(null, user("13900000012"));
    }

    @Test
    public void thePasswordIsChangedWithAnSmsCode() {
        // Type 4 with an existing phone sends a code, and a correct code leads to
        // SetPassWordActivity.
        Intent verify = new Intent(RuntimeEnvironment.getApplication(), RegisterBindActivity.class).putExtra("type", 4).putExtra("phone", "13800000003");
        RegisterBindActivity codeScreen = Robolectric.buildActivity(RegisterBindActivity.class, verify).setup().get();
        codeScreen.findViewById(R.id.register_obtain_code).performClick();
        ((EditText) codeScreen.findViewById(R.id.register_input_code)).setText(smsCode("13800000003"));
        codeScreen.findViewById(R.id.register_btn_code).performClick();
        Intent next = LoginSupport.nextScreen(codeScreen);
        assertEquals(SetPassWordActivity.class.getName(), next.getComponent().getClassName());

        SetPassWordActivity passwordScreen = Robolectric.buildActivity(SetPassWordActivity.class, next).setup().get();
        ((EditText) passwordScreen.findViewById(R.id.edt_password)).setText("12345678");
        // The all-digit 12345678 is refused even though it is eight characters long.
        passwordScreen.findViewById(R.id.btn_password).performClick();
        assertEquals("密码必须是8-16位字母、数字组合（不能是纯数字）", ShadowToast.getTextOfLatestToast());

        ((EditText) passwordScreen.findViewById(R.id.edt_password)).setText("xyz98765");
        // xyz98765 mixes letters and digits, so it is saved and the screen finishes.
        passwordScreen.findViewById(R.id.btn_password).performClick();
        assertTrue(LoginSupport.idleUntil(passwordScreen::isFinishing));
        assertEquals("xyz98765", user("13800000003").get("password").getAsString());
    }

    @Test
    public void aPasswordWithLettersDigitsAndASymbolIsSet() {
        // Opens the password screen directly with type 4 and the phone, which skips the code step.
        Intent reset = new Intent(RuntimeEnvironment.getApplication(), SetPassWordActivity.class).putExtra("type", 4).putExtra("phone", "13800000003");
        SetPassWordActivity passwordScreen = Robolectric.buildActivity(SetPassWordActivity.class, reset).setup().get();
        ((EditText) passwordScreen.findViewById(R.id.edt_password)).setText("xyz987!@");
        passwordScreen.findViewById(R.id.btn_password).performClick();
        assertTrue(LoginSupport.idleUntil(passwordScreen::isFinishing));
        assertEquals("xyz987!@", user("13800000003").get("password").getAsString());
    }

    @Test
    public void theCodeScreenChecksThePhoneBeforeSendingACode() {
        Intent register = new Intent(RuntimeEnvironment.getApplication(), RegisterBindActivity.class).putExtra("type", 1);
        RegisterBindActivity screen = Robolectric.buildActivity(RegisterBindActivity.class, register).setup().get();
        ((EditText) screen.findViewById(R.id.register_username)).setText("1390000001");
        screen.findViewById(R.id.register_obtain_code).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(0, StubServerSupport.rows("smsCodes").size());
    }

    /** The code screen of a registration with phone and password abc12345; answers once the server has sent the code. */
    private static RegisterBindActivity2 codeScreen(String phone) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterBindActivity2.class)
                .putExtra("type", 1).putExtra("userPhone", phone).putExtra("userPas", "abc12345");
        return Robolectric.buildActivity(RegisterBindActivity2.class, intent).setup().get();
    }

    /** The SMS code the server sent to the phone (waits for it). */
    private static String smsCode(String phone) {
        // A one-element array lets the polling lambda hand out the code it finds.
        String[] code = new String[1];
        LoginSupport.idleUntil(() -> {
            // Every row is scanned, so when a phone has several codes the last matching row wins.
            for (JsonObject sms : StubServerSupport.rows("smsCodes")) {
                if (phone.equals(sms.get("phone").getAsString())) code[0] = sms.get("code").getAsString();
            }
            return code[0] != null;
        });
        return code[0];
    }

    /**
     * Returns null when no stored user has the phone; the wrong-code test relies on this.
     */
    private static JsonObject user(String phone) {
        for (JsonObject user : StubServerSupport.rows("users")) {
            if (phone.equals(user.get("phone").getAsString())) return user;
        }
        return null;
    }
}

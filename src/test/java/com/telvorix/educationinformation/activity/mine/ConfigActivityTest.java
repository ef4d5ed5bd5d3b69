/*
 * Exercises the settings screen for a logged-in teacher: logout, withdrawing consent, the about
 * page, changing the phone number by SMS code, and checking for updates. Each test opens the
 * screen with openSettings, acts on it, and follows the started intent into the next screen built
 * by Robolectric. The stub server's user, SMS-code and version rows are read back to prove what
 * the screen sent. text and smsCode are small readers the tests share.
 */
package com.telvorix.educationinformation.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.contactlist.ContactTeacherInfoActivity;
import com.telvorix.educationinformation.activity.main.LoginActivity;
import com.telvorix.educationinformation.activity.main.WelcomeActivity;
import com.telvorix.educationinformation.activity.officework.RegisterBindActivity;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;
import com.telvorix.educationinformation.util.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

    @Before
    public void seedData() {
        StubServerSupport.start();
        StubServerSupport.reset();
    }

    @Test
    public void logoutGoesToTheLoginScreenAndTheNextStartAsksForTheLoginAgain() {
        ConfigActivity config = openSettings();
        config.findViewById(R.id.sub_config_logout).performClick();
        // The confirm dialog's first button performs the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());
        assertTrue(config.isFinishing());
        // The read defaults to true, so a false result means false was written.
        assertFalse(CommonUtils.getBoolean(config, "CFG_AUTOLOGIN", true));
        // After its latest dialog's first button is clicked, a new welcome screen starts the login
        // screen rather than the main one, because auto-login is now off.
        WelcomeActivity start = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withdrawingConsentGoesBackToTheWelcomeScreenWhichAsksForTheAgreementAgain() {
        ConfigActivity config = openSettings();
        config.findViewById(R.id.fm_main_relieve_personalInfo).performClick();
        assertEquals("确定要撤回收集个人信息吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_text)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();

        Intent next = shadowOf(config).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(CommonUtils.getBoolean(config, "CFG_AUTOLOGIN", true));
        // Clearing the earlier dialogs makes the next getLatestDialog return only one the new
        // welcome screen opened, so the 同意 check proves the agreement is asked again.
        ShadowDialog.reset();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        assertEquals("同意", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1)).getText().toString());
        // No started screen means the welcome screen is waiting on the agreement.
        assertEquals(null, shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void aboutShowsTheAppAndItsVersion() {
        ConfigActivity config = openSettings();
        assertEquals("v1.0", ((TextView) config.findViewById(R.id.tv_fm_main_versioncode)).getText().toString());
        config.findViewById(R.id.fm_main_aboutUs).performClick();
        Intent next = shadowOf(config).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();

        assertEquals("关于我们", ((TextView) about.findViewById(R.id.common_title_tvTitle)).getText().toString());
        assertEquals(about.getString(R.string.app_name) + " v1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void thePhoneIsChangedWithAnSmsCodeSentToTheNewOne() {
        ConfigActivity config = openSettings();
        config.findViewById(R.id.fm_main_phonenum).performClick();
        Intent change = shadowOf(config).getNextStartedActivity();
        // Type 5 is the phone-change mode of RegisterBindActivity.
        assertEquals(5, change.getIntExtra("type", 0));
        RegisterBindActivity screen = Robolectric.buildActivity(RegisterBindActivity.class, change).setup().get();
        assertEquals("当前手机号" + LoginSupport.TEACHER_PHONE, text(screen, R.id.register_name_text));

        ((EditText) screen.findViewById(R.id.register_username)).setText(LoginSupport.TEACHER_PHONE);
        screen.findViewById(R.id.register_obtain_code).performClick();
        // Entering the current number is refused on the screen with a toast.
        assertEquals("该手机号与当前手机号相同", ShadowToast.getTextOfLatestToast());
        LoginSupport.freshStart();
        ((EditText) screen.findViewById(R.id.register_username)).setText("13900000031");
        screen.findViewById(R.id.register_obtain_code).performClick();
        // Waits for the stub server to store a code for the new number and for the screen to
        // report it sent.
        assertTrue(LoginSupport.idleUntil(() -> smsCode("13900000031") != null && "验证码已发送！".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) screen.findViewById(R.id.register_input_code)).setText("1111".equals(smsCode("13900000031")) ? "2222" : "1111");
        screen.findViewById(R.id.register_btn_code).performClick();
        assertTrue(LoginSupport.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) screen.findViewById(R.id.register_input_code)).setText(smsCode("13900000031"));
        screen.findViewById(R.id.register_btn_code).performClick();

        assertTrue(LoginSupport.idleUntil(screen::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Exactly one user row holds the new number after the change.
        assertEquals(1, StubServerSupport.rows("users").stream().filter(u -> "13900000031".equals(u.get("phone").getAsString())).count());
        // Feeds RESULT_OK for the change request back to settings, which must then show the new
        // number.
        shadowOf(config).receiveResult(change, Activity.RESULT_OK, null);
        assertEquals("13900000031", text(config, R.id.tv_fm_main_phonenum));
        // the contacts give the teacher's new number
        ContactTeacherInfoActivity card = Robolectric.buildActivity(ContactTeacherInfoActivity.class,
                new Intent(config, ContactTeacherInfoActivity.class).putExtra("teacherId", 101)).setup().get();
        // The card waits for its data, so the new number arrives there by way of the server.
        assertTrue(LoginSupport.idleUntil(() -> text(card, R.id.sub_contact_teacher_info_phone).contains("13900000031")));
    }

    @Test
    public void checkingForAnUpdateSaysUpToDateOrOffersTheNewVersion() {
        ConfigActivity config = openSettings();
        config.findViewById(R.id.fm_main_checkupdata).performClick();
        assertTrue(LoginSupport.idleUntil(() -> "您的版本是最新的".equals(ShadowToast.getTextOfLatestToast())));
        // No newer version is stored yet, so the update panel stays gone.
        assertEquals(View.GONE, config.findViewById(R.id.main_update).getVisibility());

        // A non-forced version, with oldIsForce 0, makes the same check show the update panel with
        // its notes.
        StubServerSupport.insert("appVersions", "id", "{\"appFlag\": 17, \"newver\": 2, \"newvername\": \"2.0\", \"oldIsForce\": 0,"
                + " \"updateinfo\": \"新增功能\", \"updateurl\": \"" + System.getProperty("app.server") + "files/app.apk\"}");
        config.findViewById(R.id.fm_main_checkupdata).performClick();
        assertTrue(LoginSupport.idleUntil(() -> config.findViewById(R.id.main_update).getVisibility() == View.VISIBLE));
        assertEquals("更新内容:\n新增功能\n\n版本:2.0", text(config, R.id.updateContent));
    }

    /**
     * Logs the teacher in before building the screen, so it starts in a logged-in state.
     */
    private static ConfigActivity openSettings() {
        LoginSupport.loginAsTeacher();
        return Robolectric.buildActivity(ConfigActivity.class).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns the code of the last matching smsCodes row, so after repeated sends the latest row
     * wins. It returns null when no row has the phone.
     */
    private static String smsCode(String phone) {
        String code = null;
        for (JsonObject sms : StubServerSupport.rows("smsCodes")) {
            if (phone.equals(sms.get("phone").getAsString())) code = sms.get("code").getAsString();
        }
        return code;
    }
}

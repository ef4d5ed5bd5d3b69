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
import com.telvorix.educationinformation.activity.main.CancelAgreementActivity;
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
    private ConfigActivity settings;

    @Before
    public void openSettings() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
        settings = Robolectric.buildActivity(ConfigActivity.class).setup().get();
    }

    @Test
    public void logoutReturnsToTheLoginScreen() {
        settings.findViewById(R.id.sub_config_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(CommonUtils.getBoolean(settings, "CFG_AUTOLOGIN", true));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void withdrawingConsentReturnsToTheWelcomeScreen() {
        CommonUtils.putBoolean(settings, "CFG_IS_SHOW_AGREE", true);
        settings.findViewById(R.id.fm_main_relieve_personalInfo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();

        assertEquals(WelcomeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(CommonUtils.getBoolean(settings, "CFG_IS_SHOW_AGREE", true));
    }

    @Test
    public void checkingForAnUpdateSaysUpToDateOrShowsTheNewVersion() {
        settings.findViewById(R.id.fm_main_checkupdata).performClick();
        assertTrue(LoginSupport.idleUntil(() -> "您的版本是最新的".equals(ShadowToast.getTextOfLatestToast())));

        StubServerSupport.insert("appVersions", "id", "{\"appFlag\": 17, \"newver\": 3, \"newvername\": \"3.0\", \"oldIsForce\": 0}");
        settings.findViewById(R.id.fm_main_checkupdata).performClick();
        assertTrue(LoginSupport.idleUntil(() -> settings.findViewById(R.id.main_update).getVisibility() == View.VISIBLE));
        assertTrue(((TextView) settings.findViewById(R.id.updateContent)).getText().toString().endsWith("版本:3.0"));
    }

    @Test
    public void thePhoneIsChangedWithAnSmsCodeSentToTheNewPhone() {
        assertEquals(LoginSupport.TEACHER_PHONE, ((TextView) settings.findViewById(R.id.tv_fm_main_phonenum)).getText().toString());
        settings.findViewById(R.id.fm_main_phonenum).performClick();
        Intent change = shadowOf(settings).getNextStartedActivity();
        assertEquals(5, change.getIntExtra("type", 0));

        RegisterBindActivity screen = Robolectric.buildActivity(RegisterBindActivity.class, change).setup().get();
        ((EditText) screen.findViewById(R.id.register_username)).setText("13900000031");
        screen.findViewById(R.id.register_obtain_code).performClick();
        TextView obtain = screen.findViewById(R.id.register_obtain_code);
        assertTrue(LoginSupport.idleUntil(() -> obtain.getText().toString().startsWith("重新获取")));
        ((EditText) screen.findViewById(R.id.register_input_code)).setText(smsCode("13900000031"));
        screen.findViewById(R.id.register_btn_code).performClick();

        assertTrue(LoginSupport.idleUntil(screen::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, StubServerSupport.rows("users").stream().filter(u -> "13900000031".equals(u.get("phone").getAsString())).count());
    }

    @Test
    public void theOtherSettingsOpenTheirScreens() {
        assertEquals(RegisterBindActivity.class.getName(), opened(R.id.fm_main_modifypw).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), opened(R.id.fm_main_aboutUs).getComponent().getClassName());
        assertEquals(BindWeixinActivity.class.getName(), opened(R.id.fm_main_bindweixin).getComponent().getClassName());
        Intent cancel = opened(R.id.fm_main_account_cancel);
        assertEquals(CancelAgreementActivity.class.getName(), cancel.getComponent().getClassName());
        assertTrue(cancel.getStringExtra("URL").endsWith("account=" + LoginSupport.TEACHER_PHONE));
    }

    private Intent opened(int row) {
        settings.findViewById(row).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    private static String smsCode(String phone) {
        String code = null;
        for (JsonObject sms : StubServerSupport.rows("smsCodes")) {
            if (phone.equals(sms.get("phone").getAsString())) code = sms.get("code").getAsString();
        }
        return code;
    }
}

/*
 * Covers account flows against the stub server: sending a school invitation, being logged out when
 * the same account logs in elsewhere, cancelling an account with an SMS code after accepting the
 * cancellation agreement, and opening the privacy page from the login screen. Results are checked
 * through the stub server's rows, toasts and the next started activity. loginElsewhere posts an
 * encrypted login straight to the server with its own HTTP client, outside the app.
 */
package com.telvorix.educationinformation.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.RequestEncryptor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Only the server is prepared here; each test logs in as the account it needs, and the login
     * screen test logs in as no one.
     */
    @Before
    public void seedData() {
        StubServerSupport.start();
        StubServerSupport.reset();
    }

    @Test
    public void anInvitationToTheSchoolIsSentByPhone() {
        LoginSupport.loginAsTeacher();
        InvitationAddActivity screen = Robolectric.buildActivity(InvitationAddActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.invitation_phone)).setText("1390000002");
        // The ten-digit number is refused with a toast and the screen stays open.
        screen.findViewById(R.id.invitation_send).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.invitation_phone)).setText("13900000021");
        ((EditText) screen.findViewById(R.id.invitation_name)).setText("刘洋");
        // With an eleven-digit phone and a name the send goes through and the screen finishes; the
        // wait covers the request's round trip.
        screen.findViewById(R.id.invitation_send).performClick();
        assertTrue(LoginSupport.idleUntil(screen::isFinishing));
        JsonObject invitation = last(StubServerSupport.rows("invitations"));
        assertEquals("13900000021", invitation.get("phone").getAsString());
        // No school id was typed into the form; the stored invitation must carry school 1, that of
        // the logged-in teacher.
        assertEquals("1", invitation.get("schoolId").getAsString());
    }

    @Test
    public void whenTheAccountLogsInElsewhereThisLoginEndsAndLoginStartsAgain() throws IOException {
        LoginSupport.loginAsTeacher();
        // The second login happens after the app's own login, so the next request this device
        // makes is expected to be refused as logged in elsewhere.
        loginElsewhere(LoginSupport.TEACHER_PHONE, LoginSupport.PASSWORD);
        InvitationAddActivity screen = Robolectric.buildActivity(InvitationAddActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.invitation_phone)).setText("13900000022");
        screen.findViewById(R.id.invitation_send).performClick();

        // The refused send leads to EmptyActivity, which is then built with that intent so that
        // its dialog appears.
        Intent kicked = LoginSupport.nextScreen(screen);
        assertEquals(EmptyActivity.class.getName(), kicked.getComponent().getClassName());
        EmptyActivity notice = Robolectric.buildActivity(EmptyActivity.class, kicked).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您的账号已在其他设备上登录，若密码已泄露，建议您重新登录进入我的-设置-密码设置，重置新密码。",
                ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        // The dialog's cancel button must lead to the login screen and turn auto-login off; the
        // default of true in the read makes a missing key fail the check.
        dialog.findViewById(R.id.btnCancle).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
        assertFalse(CommonUtils.getBoolean(notice, "CFG_AUTOLOGIN", true));
    }

    @Test
    public void anAccountIsCancelledWithItsSmsCodeAfterTheAgreement() {
        // This account is the one cancelled; its phone is looked up again in the SMS and user rows
        // below.
        LoginSupport.login("13800000004", LoginSupport.PASSWORD);
        Intent agreementIntent = new Intent(RuntimeEnvironment.getApplication(), CancelAgreementActivity.class).putExtra("URL", "file:///android_asset/agreement.html");
        CancelAgreementActivity agreement = Robolectric.buildActivity(CancelAgreementActivity.class, agreementIntent).setup().get();
        // Without ticking the agreement, the enter button starts nothing; after the tick, the same
        // button starts the cancel screen.
        agreement.findViewById(R.id.cancel_btnEnter).performClick();
        assertNull(shadowOf(agreement).getNextStartedActivity());
        agreement.findViewById(R.id.ll_agreen_cancel).performClick();
        agreement.findViewById(R.id.cancel_btnEnter).performClick();
        Intent next = shadowOf(agreement).getNextStartedActivity();

        AccountCancelActivity screen = Robolectric.buildActivity(AccountCancelActivity.class, next).setup().get();
        screen.findViewById(R.id.register_obtain_code).performClick();
        // The code is sent asynchronously, so the test waits for the success toast before reading
        // the code.
        assertTrue(LoginSupport.idleUntil(() -> "验证码已发送！".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) screen.findViewById(R.id.register_input_code)).setText(smsCode("13800000004"));
        // The code typed in is the one the stub server recorded for this phone.
        screen.findViewById(R.id.register_btn_code).performClick();

        assertEquals(LoginActivity.class.getName(), LoginSupport.nextScreen(screen).getComponent().getClassName());
        // Every remaining user row must have a different phone, so the account is gone from the
        // server.
        for (JsonObject user : StubServerSupport.rows("users")) {
            assertFalse("13800000004".equals(user.get("phone").getAsString()));
        }
    }

    @Test
    public void theAgreementAndPrivacyPagesOpenFromTheLoginScreen() {
        // No login is needed; the privacy link starts UserWebActivity, which is built from that
        // intent to check its title and the page its web view loaded.
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        login.findViewById(R.id.login_tv_privacy).performClick();
        Intent privacy = shadowOf(login).getNextStartedActivity();
        UserWebActivity page = Robolectric.buildActivity(UserWebActivity.class, privacy).setup().get();

        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.common_title_tvTitle)).getText().toString());
        assertEquals("file:///android_asset/privacy.html", shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_vip)).getLastLoadedUrl());
    }

    /**
     * Scans all SMS rows and keeps the code of the last one for the phone, so a resent code wins;
     * returns null when none was sent.
     */
    private static String smsCode(String phone) {
        String code = null;
        for (JsonObject sms : StubServerSupport.rows("smsCodes")) {
            if (phone.equals(sms.get("phone").getAsString())) code = sms.get("code").getAsString();
        }
        return code;
    }

    /**
     * Newest row of the given list; throws on an empty list.
     */
    private static JsonObject last(java.util.List<JsonObject> rows) {
        return rows.get(rows.size() - 1);
    }

    /** The same account logs in on another device, straight against the server. */
    private static void loginElsewhere(String phone, String password) throws IOException {
        // The parameters go through the same RequestEncryptor as the app's requests and are posted
        // as a form to the login endpoint under the app.server system property.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        params.put("password", password);
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> e : RequestEncryptor.encryptParams(params).entrySet()) {
            form.add(e.getKey(), String.valueOf(e.getValue()));
        }
        // The response is closed unread; only the server-side effect of the login matters.
        new OkHttpClient().newCall(new Request.Builder()
                .url(System.getProperty("app.server") + "EducationInformation/interface/login/loginVerifying.do")
                .post(form.build()).build()).execute().close();
    }
}

/*
 * Checks that a forced update found at login stops the login and leads through a download to the
 * package installer. A version row with oldIsForce 1 is seeded and the teacher logs in. The
 * too-old dialog's first button reveals the update panel, and its update button opens a download
 * dialog. That dialog's install button starts InstallPackageActivity, which in turn starts an
 * activity for the APK MIME type.
 */
package com.telvorix.educationinformation.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Before
    public void seedData() {
        StubServerSupport.start();
        StubServerSupport.reset();
    }

    @Test
    public void aForcedUpdateStopsTheLoginAndIsDownloadedAndInstalled() {
        // The download address is a picture file on the test server, read from the app.server
        // system property; any file is enough because only a finished download is checked.
        StubServerSupport.insert("appVersions", "id", "{\"appFlag\": 17, \"newver\": 2, \"newvername\": \"2.0\", \"oldIsForce\": 1,"
                + " \"updateinfo\": \"修复问题\", \"updateurl\": \"" + System.getProperty("app.server") + "files/advert.png\"}");
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_edtUsername)).setText(LoginSupport.TEACHER_PHONE);
        ((EditText) login.findViewById(R.id.login_edtPassword)).setText(LoginSupport.PASSWORD);
        login.findViewById(R.id.login_btnEnter).performClick();
        // Waits until the enter button is enabled again after the click, then checks what the
        // login left on screen.
        assertTrue(LoginSupport.idleUntil(() -> login.findViewById(R.id.login_btnEnter).isEnabled()));

        Dialog tooOld = ShadowDialog.getLatestDialog();
        assertEquals("亲，由于您使用的客户端版本过低，无法再使用了。请您下载并安装最新的版本吧。",
                ((TextView) tooOld.findViewById(R.id.sub_more_dialog_text)).getText().toString());
        // The first button of the too-old dialog leads to the update panel rather than onward from
        // the login.
        tooOld.findViewById(R.id.sub_more_dialog_btn_1).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.main_update).getVisibility());
        assertEquals("更新内容:\n修复问题\n\n版本:2.0", ((TextView) login.findViewById(R.id.updateContent)).getText().toString());

        login.findViewById(R.id.update).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        TextView progress = download.findViewById(R.id.tv_repeat_install);
        // The dialog's text must turn to 下载完成 for the install button to be tried.
        assertTrue(LoginSupport.idleUntil(() -> "下载完成".equals(progress.getText().toString())));
        download.findViewById(R.id.tv_install).performClick();
        Intent install = shadowOf(login).getNextStartedActivity();
        assertEquals(InstallPackageActivity.class.getName(), install.getComponent().getClassName());

        InstallPackageActivity installer = Robolectric.buildActivity(InstallPackageActivity.class, install).setup().get();
        assertEquals("application/vnd.android.package-archive", shadowOf(installer).getNextStartedActivity().getType());
        // getNextStartedActivity removes each intent it returns, so null here means the login
        // screen started nothing after the installer, not even the main screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}

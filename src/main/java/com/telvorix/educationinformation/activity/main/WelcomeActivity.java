/*
 * Picks the first screen at launch. A saved CFG_IS_SHOW_AGREE of true goes straight to openNext;
 * otherwise the agreement dialog is shown. Agreeing saves the flag, dismisses the dialog and calls
 * openNext, while any other dismissal leaves the flag false, so the dismiss listener finishes the
 * activity and the dialog returns on the next launch.
 */
package com.telvorix.educationinformation.activity.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.util.CommonUtils;

/**
 * The launcher: asks for the agreement until it is accepted (CFG_IS_SHOW_AGREE), then opens the
 * main screen when the saved login still holds (CFG_AUTOLOGIN), else the login screen.
 */
public class WelcomeActivity extends Activity {

    private Dialog agreeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CommonUtils.getBoolean(this, "CFG_IS_SHOW_AGREE", false)) {
            openNext();
            return;
        }
        agreeDialog = CommonUtils.createMoreDialog(this, "用户协议和隐私政策",
                "请您阅读并同意《用户协议》和《隐私政策》，我们将依此保护您的个人信息。", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is saved first, so the dismiss listener finds it true and
                        // leaves the closing to openNext.
                        CommonUtils.putBoolean(WelcomeActivity.this, "CFG_IS_SHOW_AGREE", true);
                        agreeDialog.dismiss();
                        openNext();
                    }
                }, true, true, false, "同意", "不同意");
        agreeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!CommonUtils.getBoolean(WelcomeActivity.this, "CFG_IS_SHOW_AGREE", false)) {
                    finish();
                }
            }
        });
    }

    private void openNext() {
        Intent intent = new Intent(this, LoginActivity.class);
        // The main screen needs both the auto-login flag and a logged-in teacher held by the
        // application; if either is missing, the intent keeps LoginActivity.
        if (CommonUtils.getBoolean(this, "CFG_AUTOLOGIN", false) && ((MainApplication) getApplication()).getLoginTeacher() != null) {
            intent.setClass(this, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }
}

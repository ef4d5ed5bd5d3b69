/*
 * Shows a dialog with a message and two buttons, styled by custom_window_dialog. The message is
 * fixed when the dialog is constructed and is bound in onCreate. Each button either hands the
 * click to the registered listener or, when there is no listener, just closes the dialog.
 */
package com.telvorix.educationinformation.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telvorix.educationinformation.R;

/**
 * 权限说明确认框：说明文字，取消与确认两个按钮。
 */
public class ConfirmDialog extends Dialog {

    /**
     * When a listener is set it owns closing: neither button then calls dismiss, so onCancel and
     * onConfirm must dismiss the dialog themselves if it should go.
     */
    public interface PermissionDialogListener {
        void onCancel();

        void onConfirm();
    }

    private final String message;
    private PermissionDialogListener listener;

    public ConfirmDialog(Context context, String message) {
        super(context, R.style.custom_window_dialog);
        this.message = message;
    }

    public void setPermissionDialogListener(PermissionDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.dialog_confirm_message)).setText(message);
        findViewById(R.id.dialog_confirm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so a listener set after the dialog
                // is shown still takes effect.
                if (listener != null) {
                    listener.onCancel();
                } else {
                    dismiss();
                }
            }
        });
        findViewById(R.id.dialog_confirm_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                } else {
                    dismiss();
                }
            }
        });
    }
}

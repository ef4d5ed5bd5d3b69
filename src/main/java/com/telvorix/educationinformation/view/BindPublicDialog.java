package com.telvorix.educationinformation.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.telvorix.educationinformation.R;

/**
 * Asks the teacher to follow the public account, to get the school's notices there too; the
 * button tells the OnConfirmListener.
 */
public class BindPublicDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private OnConfirmListener confirmListener;

    public BindPublicDialog(Context context) {
        super(context, R.style.custom_window_dialog);
        setContentView(R.layout.dialog_bind_public);
        findViewById(R.id.bind_public_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
    }
}

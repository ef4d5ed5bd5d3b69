/*
 * Builds a one-button tip dialog entirely in its constructor, reusing the send-flower layout with
 * its own text.
 */
package com.telvorix.educationinformation.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telvorix.educationinformation.R;

/**
 * The tip of the red-flower task "去沟通": how to talk with the parents; "知道了" closes it.
 */
public class TipDialog extends Dialog {

    public TipDialog(Context context) {
        super(context, R.style.custom_window_dialog);
        setContentView(R.layout.comm_sendflower_dialog);
        ((TextView) findViewById(R.id.content)).setText("您可以在班级群聊或与家长单聊中与家长沟通，完成任务即可获得小红花。");
        // The layout's confirm button is hidden, so the relabelled cancel button is the only way
        // out, and it only dismisses.
        findViewById(R.id.btnSure).setVisibility(View.GONE);
        TextView button = (TextView) findViewById(R.id.btnCancle);
        button.setText("知道了");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

package com.telvorix.educationinformation.component;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.telvorix.educationinformation.bean.LoginTeacherData;

/**
 * Chained set-up of the share dialog (ShareDialog): its link, title, text, cover and teacher;
 * "share to school dynamics" goes to a ShareListener. The copy/WeChat/QQ switches are kept for the
 * callers; ShareDialog itself always offers its platforms.
 */
public class ShareDialogBuilder {

    public interface ShareListener {
        void shareTopic();
    }

    private final ShareDialog dialog;
    private boolean copy = true;
    private boolean weChat = true;
    private boolean qq = true;

    public ShareDialogBuilder(Context context, String url, String title, String shareText, String imageUrl,
                              Drawable icon, LoginTeacherData teacher, boolean showDynamic) {
        dialog = new ShareDialog(context, url, title, shareText, imageUrl, icon, teacher, showDynamic);
        dialog.setToggle(showDynamic);
    }

    public ShareDialogBuilder showCopy(boolean show) {
        copy = show;
        return this;
    }

    public ShareDialogBuilder showWeChat(boolean show) {
        weChat = show;
        return this;
    }

    public ShareDialogBuilder showQQ(boolean show) {
        qq = show;
        return this;
    }

    public ShareDialogBuilder build() {
        dialog.build().setCancelable(true).setCanceledOnTouchOutside(true);
        return this;
    }

    public ShareDialogBuilder setCallback(final ShareListener listener) {
        dialog.setCallback(new ShareDialog.DynamicCallback() {
            @Override
            public void onSelected() {
                listener.shareTopic();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}

/*
 * Static helpers for short toasts that hand dialog building and the collection check on to
 * CommonUtils. A null context shows nothing as well.
 */
package com.telvorix.educationinformation.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.util.Collection;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts; an empty text shows nothing.
 */
public class ToastUtils2 {

    /**
     * Only static methods; no instances are made.
     */
    private ToastUtils2() {
    }

    public static void show(Context context, CharSequence text) {
        // Checked before Toast.makeText, so neither a missing context nor an empty text reaches
        // it.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as show, for callers that hold a String.
     */
    public static void showToast(Context context, String text) {
        show(context, text);
    }

    /** The round "please wait" dialog (CommonUtils.createTaskDialog). */
    public static Dialog createLoadingDialog(Context context, String text) {
        return CommonUtils.createTaskDialog(context, text);
    }

    /** The message dialog of CommonUtils.createMoreDialog, same parameters. */
    public static Dialog createDialog(Context context, String title, String content, View.OnClickListener positiveListener,
                                      boolean showCancel, boolean cancelable, boolean largeText,
                                      String positiveText, String cancelText) {
        return CommonUtils.createMoreDialog(context, title, content, positiveListener, showCancel, cancelable, largeText,
                positiveText, cancelText);
    }

    /**
     * Delegates to CommonUtils, so both classes give the same answer.
     */
    public static boolean isNotEmpty(Collection<?> collection) {
        return CommonUtils.isNotEmpty(collection);
    }
}

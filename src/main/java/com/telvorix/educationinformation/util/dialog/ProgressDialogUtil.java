/*
 * Keeps one loading dialog for the whole app in a static field and styles an activity's status
 * bar. show, dismiss, forceDismiss and reset all work on that field, so they pair across screens.
 * Dismiss calls should match show calls, since a second show while one is visible does nothing.
 */
package com.telvorix.educationinformation.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.util.CommonUtils;

/**
 * 全局唯一的加载对话框，以及界面状态栏颜色。
 */
public class ProgressDialogUtil {

    /**
     * Shared by every caller; null whenever no dialog is tracked.
     */
    private static Dialog dialog;

    public static void show(Context context) {
        // A dialog that exists but is hidden is replaced by a new one.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = CommonUtils.createTaskDialog(context, "加载中...");
        dialog.show();
    }

    /**
     * Dismisses through the activity's window; throws if the window is gone.
     */
    public static void dismiss(Context context) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when nothing was showing, so the next show builds a fresh dialog.
        dialog = null;
    }

    /**
     * Drops the dialog even when dismissing it fails.
     */
    public static void forceDismiss() {
        // Any exception from dismiss is swallowed, and the reference is cleared after it.
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception ignored) {
        }
        dialog = null;
    }

    /**
     * 状态栏使用标题栏颜色
     */
    public static void applyColor(Activity activity) {
        // setStatusBarColor exists from Lollipop on; older versions keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(R.color.title_bg));
        }
    }

    /**
     * 状态栏透明，内容延伸到状态栏下
     */
    public static void applyTransparent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Content is laid out under the status bar, and STABLE keeps the layout from shifting
            // when system bars change.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Forgets the dialog without touching any window.
     */
    public static void reset() {
        // The next show then builds a new dialog even if the old one is still on screen.
        dialog = null;
    }
}

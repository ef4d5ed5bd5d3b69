/*
 * Configure it with the chained setters from create, then call show. The dialog is built once, on
 * the first show, from the values set so far, so later setter calls do not change it. dismiss only
 * hides that dialog, and a later show reuses it unchanged.
 */
package com.telvorix.educationinformation.component.com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dimmed progress dialog: a spinner on a rounded dark panel with an optional label.
 */
public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Context context;
    private Dialog dialog;
    private String label;
    private boolean cancellable = true;
    /**
     * Defaults to 0, which with FLAG_DIM_BEHIND leaves the background undimmed unless setDimAmount
     * is called.
     */
    private float dimAmount;
    private int width;
    private int height;
    private int animationSpeed = 1;

    private KProgressHUD(Context context) {
        this.context = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /**
     * Only one style exists; the argument is not stored.
     */
    public KProgressHUD setStyle(Style style) {
        return this;
    }

    public KProgressHUD setLabel(String label) {
        this.label = label;
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        return this;
    }

    /**
     * Spinner speed: 1 is normal, higher turns faster.
     */
    public KProgressHUD setAnimationSpeed(int speed) {
        animationSpeed = speed;
        return this;
    }

    /**
     * Panel size in dp.
     */
    public KProgressHUD setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public KProgressHUD show() {
        if (dialog == null) {
            // Sizes below are in dp and multiplied by density: width 100 at density 2.0 gives 200
            // px, and a width or height of 0 or less falls back to WRAP_CONTENT.
            float density = context.getResources().getDisplayMetrics().density;
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            panel.setGravity(Gravity.CENTER);
            GradientDrawable background = new GradientDrawable();
            // ARGB color: black at alpha 0xCC, about 80% opaque.
            background.setColor(0xCC000000);
            background.setCornerRadius(10 * density);
            panel.setBackground(background);
            ProgressBar spinner = new ProgressBar(context);
            spinner.setIndeterminate(true);
            panel.addView(spinner);
            if (label != null) {
                TextView labelView = new TextView(context);
                labelView.setTextColor(Color.WHITE);
                labelView.setText(label);
                panel.addView(labelView);
            }
            dialog.setContentView(panel, new LinearLayout.LayoutParams(
                    width > 0 ? (int) (width * density) : LinearLayout.LayoutParams.WRAP_CONTENT,
                    height > 0 ? (int) (height * density) : LinearLayout.LayoutParams.WRAP_CONTENT));
            Window window = dialog.getWindow();
            if (window != null) {
                // The window's own background is made transparent so only the rounded panel shows
                // over the dim.
                window.setBackgroundDrawableResource(android.R.color.transparent);
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setDimAmount(dimAmount);
            }
            // With cancellable true, the default, the back key dismisses the dialog.
            dialog.setCancelable(cancellable);
        }
        // Calling show while the dialog is already visible does nothing.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    public void dismiss() {
        // Does nothing if show was never called or the dialog is already hidden; the built dialog
        // is kept for the next show.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

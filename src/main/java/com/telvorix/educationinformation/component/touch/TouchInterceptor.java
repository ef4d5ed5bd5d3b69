package com.telvorix.educationinformation.component.touch;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Watches an activity's touches: a tap outside the focused text field closes the soft keyboard.
 * The tap itself still reaches the views.
 */
public class TouchInterceptor {

    private final Window window;

    public TouchInterceptor(Window window) {
        this.window = window;
    }

    /**
     * Returns whether the event was used up here; it never is, the keyboard is only closed.
     */
    public boolean intercept(MotionEvent ev) {
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        View focus = window.getCurrentFocus();
        if (focus instanceof EditText) {
            Rect bounds = new Rect();
            focus.getGlobalVisibleRect(bounds);
            if (!bounds.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                InputMethodManager imm = (InputMethodManager) focus.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
                focus.clearFocus();
            }
        }
        return false;
    }
}

/*
 * On each down event, finds the window's focused view, and if it is an EditText whose global
 * visible rectangle does not contain the touch's raw coordinates, asks the input method manager to
 * hide the keyboard for that view's window.
 */
package com.telvorix.educationinformation.component.touch;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 点击输入框以外的区域时收起软键盘。事件不被消费，照常分发。
 */
public class TouchInterceptor {

    private final Window window;

    public TouchInterceptor(Window window) {
        this.window = window;
    }

    /**
     * Always false: the touch still reaches the views.
     */
    public boolean interceptTouchEvent(MotionEvent event) {
        // Only the first touch of a gesture is checked.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View focus = window.getCurrentFocus();
            if (focus instanceof EditText && !isInside(focus, event)) {
                InputMethodManager imm = (InputMethodManager) window.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The service lookup can yield null, in which case nothing is hidden.
                if (imm != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
        }
        return false;
    }

    private boolean isInside(View view, MotionEvent event) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }
}

/*
 * Gates the linear layout's scrolling with one flag that both scroll checks read; the flag starts
 * true and can be changed at any time.
 */
package com.telvorix.educationinformation.component.xrecycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager whose scrolling can be switched off, for lists nested in another scroller.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        // Both checks must pass, so disabling blocks either axis, but enabling never adds an axis
        // that the orientation does not already allow.
        return scrollEnabled && super.canScrollHorizontally();
    }
}

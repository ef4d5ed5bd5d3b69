package com.telvorix.educationinformation.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid inside a scrolling page: it does not scroll itself, the page does.
 */
public class MyGridLayoutManager extends GridLayoutManager {

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}

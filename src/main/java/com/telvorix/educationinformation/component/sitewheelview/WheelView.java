/*
 * Shows a vertical wheel as a LinearLayout whose children are rebuilt from the adapter on every
 * change: rows from currentItem minus half the visible count to currentItem plus half, with
 * invisible placeholders where an index falls outside the list. It takes every touch for itself
 * and turns each row height of vertical drag into a one-step setCurrentItem, which clamps the
 * index, updates the adapter and the changing listeners, then rebuilds.
 */
package com.telvorix.educationinformation.component.sitewheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel showing visibleItems rows of its adapter with the current item in the middle.
 * Dragging by one row's height turns it one item; changes go to the changing listeners, the start
 * and end of a drag to the scrolling listeners.
 */
public class WheelView extends LinearLayout {

    private WheelAdapters.BaseTextAdapter viewAdapter;
    private int visibleItems = 5;
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private float lastY;
    private float dragged;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public void setViewAdapter(WheelAdapters.BaseTextAdapter adapter) {
        viewAdapter = adapter;
        // A new adapter starts at item 0 without notifying the changing listeners.
        currentItem = 0;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemCount() == 0) {
            return;
        }
        // Clamps into the list: on a 10-item list, -1 becomes 0 and 12 becomes 9.
        index = Math.max(0, Math.min(index, viewAdapter.getItemCount() - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            viewAdapter.currentIndex = index;
            // The listeners run before the rebuild, so during onChanged the rows still show the
            // old item.
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
        rebuild();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void rebuild() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        // Integer halving turns visibleItems 5 into rows current-2 to current+2; an even count
        // such as 4 also yields 5 rows.
        int half = visibleItems / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View view = viewAdapter.getItem(i, null, this);
            if (view == null) {
                view = viewAdapter.inflater.inflate(viewAdapter.itemResource, this, false);
                // INVISIBLE, not GONE, keeps the placeholder's space so the current item stays in
                // the middle row.
                view.setVisibility(INVISIBLE);
            }
            addView(view);
        }
    }

    private int itemHeight() {
        View middle = getChildAt(getChildCount() / 2);
        int h = middle == null ? 0 : middle.getHeight();
        // Before layout the middle row has height 0, so 40dp is used instead, e.g. 120 pixels at
        // density 3.
        return h > 0 ? h : (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking every touch here means the rows themselves never receive touches.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                // Stops the parent, such as an enclosing scroll view, from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingStarted(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged += event.getY() - lastY;
                lastY = event.getY();
                int height = itemHeight();
                // dragged keeps the leftover under one row: with rows of 40, a move of 95 down
                // steps back two items and leaves 15. At either end the clamped call changes
                // nothing, but the drag is still used up.
                while (Math.abs(dragged) >= height) {
                    // Dragging down brings the earlier items into the middle.
                    setCurrentItem(currentItem + (dragged > 0 ? -1 : 1));
                    dragged += dragged > 0 ? -height : height;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}

/*
 * Lets a SwipeRefreshLayout host horizontally scrolling children by refusing to intercept a
 * gesture once it is judged horizontal. The decision is made once per gesture: a down event resets
 * it, and a move that goes further sideways than vertically and beyond the touch slop locks it in.
 * Up or cancel clears it. All other cases fall through to the refresh layout's own interception.
 */
package com.telvorix.educationinformation.component;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 *
 * 横向滑动超过 touchSlop 时不拦截触摸事件，交给子视图处理
 *
 */

public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Platform touch slop in pixels; smaller sideways moves never count as horizontal.
     */
    private final int touchSlop;

    private float downX;
    private float downY;

    /**
     * True from the first move judged horizontal until the next down, up or cancel.
     */
    private boolean horizontalSwipe;

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept=false;
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:// 当手指按下的时候
                downY=ev.getY();
                downX=ev.getX();
                horizontalSwipe=false;
                break;
            case MotionEvent.ACTION_MOVE:// 当手指移动的时候
                if (!horizontalSwipe) {
                    float moveY = ev.getY();
                    float moveX = ev.getX();
                    float xDistance = Math.abs(moveX - downX);
                    float yDistance = Math.abs(moveY - downY);
                    // Example: with a slop of 16, a move of dx 20 and dy 5 counts as horizontal,
                    // while dx 20 and dy 25 is left to the refresh layout.
                    if (xDistance > touchSlop && xDistance > yDistance) {
                        horizontalSwipe = true;
                        return intercept;
                    }
                    break;
                }
                // Once a gesture is horizontal, every later move returns false without asking the
                // superclass, so the child keeps the events.
                return intercept;
            case MotionEvent.ACTION_CANCEL:// 〈-- 事件取消
            case MotionEvent.ACTION_UP:// 当手指松开的时候
                horizontalSwipe=false;
                break;
            default:
                break;
        }
        intercept=super.onInterceptTouchEvent(ev);
        return intercept;
    }
}

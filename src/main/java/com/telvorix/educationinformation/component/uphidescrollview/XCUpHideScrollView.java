package com.telvorix.educationinformation.component.uphidescrollview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * A scroll view with a header above a content layout: it reports its scrolling, and once the
 * header is hidden it leaves the touches to the inner (list) view of the content.
 */
public class XCUpHideScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(int x, int y, int oldx, int oldy);
    }

    private View headerView;
    private View contentLayout;
    private View innerView;
    private OnScrollChangedListener onScrollChangedListener;

    public XCUpHideScrollView(Context context) {
        super(context);
    }

    public XCUpHideScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XCUpHideScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setContentLayout(View contentLayout) {
        this.contentLayout = contentLayout;
    }

    public void setInnerView(View innerView) {
        this.innerView = innerView;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    /**
     * Scrolls to (x, y) over the given milliseconds.
     */
    public void smoothScrollTo(int x, int y, int duration) {
        ObjectAnimator xAnim = ObjectAnimator.ofInt(this, "scrollX", getScrollX(), x);
        ObjectAnimator yAnim = ObjectAnimator.ofInt(this, "scrollY", getScrollY(), y);
        xAnim.setDuration(duration);
        yAnim.setDuration(duration);
        xAnim.start();
        yAnim.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // with the header gone, the inner list scrolls by itself
        if (headerView != null && headerView.getVisibility() == GONE && innerView != null) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}

/*
 * All children live in one vertical LinearLayout holding a header, the content set by setView and
 * a footer. Refresh works by resizing the header from onTouchEvent while scrolled to the top.
 * Load-more fires when a downward scroll reaches the end of that layout or the footer is tapped.
 * The refreshing and loadingMore flags block a second start until stopRefresh or stopLoadMore
 * clears them, and a load never starts during a refresh.
 */
package com.telvorix.educationinformation.component.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * ScrollView around one content view that refreshes when pulled down at its top and loads more
 * when scrolled to its end (or its footer tapped), reporting both to its XScrollViewListener.
 */
public class XScrollView extends ScrollView {

    private static final float DRAG_RATE = 1.8f;

    private final LinearLayout layout;
    private final LinearLayout headerView;
    private final TextView headerHint;
    private final TextView headerTime;
    private final LinearLayout contentLayout;
    private final TextView footerView;
    private XScrollViewListener listener;
    private boolean pullLoadEnabled;
    private boolean refreshing;
    private boolean loadingMore;
    private int refreshHeight;
    private float lastY = -1;

    public XScrollView(Context context) {
        this(context, null);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the layout to at least the viewport height when the content is shorter.
        setFillViewport(true);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        // Threshold 60 dp: at density 3.0, padding is 36 px and refreshHeight 180 px.
        refreshHeight = padding * 5;
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.VERTICAL);
        headerView.setGravity(Gravity.CENTER);
        headerHint = new TextView(context);
        headerHint.setText("下拉刷新");
        headerTime = new TextView(context);
        headerView.addView(headerHint);
        headerView.addView(headerTime);
        // The header starts at height 0, and only its layout height changes afterwards.
        layout.addView(headerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, padding, 0, padding);
        footerView.setText("查看更多");
        footerView.setVisibility(View.GONE);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        layout.addView(footerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(layout);
    }

    public interface XScrollViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public void setRefreshListener(XScrollViewListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces any earlier content; only one view is held at a time.
     */
    public void setView(View content) {
        contentLayout.removeAllViews();
        contentLayout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        // Only shows or hides the footer; its text is left as it is.
        footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the header and refreshes as if pulled.
     */
    public void autoRefresh() {
        // Keeps a second onRefresh from firing while one is running.
        if (!refreshing) {
            startRefresh();
        }
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            setHeaderHeight(0);
            headerHint.setText("下拉刷新");
        }
    }

    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            footerView.setText("查看更多");
        }
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    private void startRefresh() {
        refreshing = true;
        setHeaderHeight(refreshHeight);
        headerHint.setText("正在刷新...");
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!pullLoadEnabled || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        footerView.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        // Negative heights from an upward drag clamp to 0.
        lp.height = Math.max(0, height);
        headerView.setLayoutParams(lp);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only downward scrolls count: with a 2000 px layout and an 800 px view this fires at t
        // 1200 or beyond. Content shorter than the view never scrolls, so there only a footer tap
        // loads more.
        if (t > oldt && t + getHeight() >= layout.getHeight()) {
            startLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Sets the start point when the gesture's ACTION_DOWN did not come through here, making
        // the first delta 0.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (!refreshing && getScrollY() == 0 && (headerView.getLayoutParams().height > 0 || deltaY > 0)) {
                    // A 216 px pull at DRAG_RATE 1.8 adds 120 px to the header; pulling is always
                    // available here, with no switch to turn it off.
                    setHeaderHeight((int) (headerView.getLayoutParams().height + deltaY / DRAG_RATE));
                    headerHint.setText(headerView.getLayoutParams().height >= refreshHeight ? "松开刷新数据" : "下拉刷新");
                    // Consuming the move stops the ScrollView from scrolling while the header is
                    // resized.
                    return true;
                }
                break;
            default:
                // On release, a header at or past refreshHeight stays open and refreshes; one
                // short of it closes.
                lastY = -1;
                if (!refreshing && getScrollY() == 0) {
                    if (headerView.getLayoutParams().height >= refreshHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}

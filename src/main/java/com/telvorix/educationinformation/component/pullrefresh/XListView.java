/*
 * Pull-to-refresh works by resizing a header view added as the list's first row. onTouchEvent
 * grows it while the list is at the top, and release either opens it to refreshHeight and calls
 * onRefresh or closes it. Load-more starts on a footer tap or when the list settles with its last
 * row visible, and never while loading or refreshing. The refreshing and loadingMore flags stay
 * set until stopRefresh and stopLoadMore clear them.
 */
package com.telvorix.educationinformation.component.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView that refreshes when pulled down past its header and loads more when its footer is
 * reached or tapped; both are reported to its XListViewListener and ended with stopRefresh and
 * stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    private static final float DRAG_RATE = 1.8f;

    private final LinearLayout headerView;
    private final TextView headerHint;
    private final TextView headerTime;
    private final TextView footerView;
    private XListViewListener listener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean refreshing;
    private boolean loadingMore;
    private int refreshHeight;
    /**
     * -1 marks no tracked touch; it is reset after each gesture so the next gesture sets its own
     * starting point.
     */
    private float lastY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        // The threshold is 60 dp: at density 2.0 padding is 24 px and refreshHeight 120 px.
        refreshHeight = padding * 5;
        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.VERTICAL);
        headerView.setGravity(Gravity.CENTER);
        headerHint = new TextView(context);
        headerHint.setText("下拉刷新");
        headerTime = new TextView(context);
        headerView.addView(headerHint);
        headerView.addView(headerTime);
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        setHeaderHeight(0);
        // Not selectable, so the header row cannot be clicked as an item.
        addHeaderView(headerView, null, false);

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
        setOnScrollListener(this);
    }

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        // The footer is added only when first enabled; disabling later just hides it.
        if (enable && getFooterViewsCount() == 0) {
            addFooterView(footerView, null, false);
        }
        footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
        resetState();
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            setHeaderHeight(0);
            headerHint.setText("下拉刷新");
        }
    }

    public void stopLoadMore() {
        // Unlike stopRefresh, this clears the flag unconditionally.
        loadingMore = false;
        footerView.setText("查看更多");
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    /**
     * Back to the idle look: the header closed unless refreshing, the footer offering more.
     */
    public void resetState() {
        if (!refreshing) {
            setHeaderHeight(0);
        }
        if (!loadingMore) {
            footerView.setText("查看更多");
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

    private void startRefresh() {
        refreshing = true;
        setHeaderHeight(refreshHeight);
        headerHint.setText("正在刷新...");
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        lp.height = Math.max(0, height);
        // a ListView measures a header of height 0 at its full size: closed, it holds nothing
        headerHint.setVisibility(lp.height > 0 ? View.VISIBLE : View.GONE);
        headerTime.setVisibility(headerHint.getVisibility());
        headerView.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers gestures whose ACTION_DOWN never reached this method, so the first delta is 0
        // rather than measured from a stale point.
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
                if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0
                        && (headerView.getLayoutParams().height > 0 || deltaY > 0)) {
                    // Movement is divided by DRAG_RATE: pulling 216 px at 1.8 grows the header by
                    // 120 px, enough at density 2.0 to reach refreshHeight. An upward move shrinks
                    // an open header, clamped at 0.
                    setHeaderHeight((int) (headerView.getLayoutParams().height + deltaY / DRAG_RATE));
                    headerHint.setText(headerView.getLayoutParams().height >= refreshHeight ? "松开刷新数据" : "下拉刷新");
                    // Consuming the move keeps the list from scrolling while the header is being
                    // resized.
                    return true;
                }
                break;
            default:
                // Up, cancel and any other action end the gesture: a header at or past the
                // threshold starts a refresh, and a shorter one closes.
                lastY = -1;
                if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0) {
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

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so this fires when the last row of any kind is
        // on screen once scrolling stops.
        if (scrollState == SCROLL_STATE_IDLE && getCount() > 0 && getLastVisiblePosition() >= getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

/*
 * Wraps the caller's adapter so that a refresh header, added header views, data rows and an
 * optional footer share one position space, and translates the caller's change notifications into
 * it. Pulling down at the top resizes the refresh header in onTouchEvent. Releasing past
 * refreshHeight calls onRefresh, and the caller ends it with refreshComplete. Stopping a scroll on
 * the last row calls onLoadMore, and the caller ends it with loadMoreComplete or setNoMore. The
 * refreshing flag blocks both requests, while loadingData and noMore block load-more, until the
 * matching call resets them.
 */
package com.telvorix.educationinformation.component.xrecycleview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with a pull-down refresh header and a load-more footer. The wrapped adapter puts the
 * refresh header at position 0 and the added header views after it, so an item's adapter position
 * is one (plus the header views) ahead of its data index.
 */
public class XRecyclerView extends RecyclerView {

    /**
     * These view types must differ from every type the wrapped adapter returns. Otherwise its rows
     * would be created as a header or footer. Header view i uses TYPE_HEADER_BASE + i.
     */
    private static final int TYPE_REFRESH_HEADER = 100000;
    private static final int TYPE_FOOTER = 100001;
    private static final int TYPE_HEADER_BASE = 100002;
    /**
     * The header grows by the finger's movement divided by this, so a 40-pixel drag adds 20
     * pixels.
     */
    private static final float DRAG_RATE = 2f;

    private final List<View> headerViews = new ArrayList<>();
    private TextView refreshHeader;
    private TextView footView;
    private WrapAdapter wrapAdapter;
    private LoadListener loadListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingData;
    private boolean noMore;
    private String loadingHint = "正在加载...";
    private String noMoreHint = "没有更多了";
    /**
     * -1 marks that no gesture is being tracked; onTouchEvent resets it on every action other than
     * down and move.
     */
    private float lastY = -1;
    /**
     * This is three times 16dp in pixels. At density 2 the padding is 32, so the release threshold
     * and the refreshing height are 96.
     */
    private int refreshHeight;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        refreshHeight = padding * 3;
        refreshHeader = new TextView(context);
        refreshHeader.setGravity(Gravity.CENTER);
        refreshHeader.setText("下拉刷新");
        // The refresh header starts at height 0, so it takes no space until it is pulled.
        refreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        footView = new TextView(context);
        footView.setGravity(Gravity.CENTER);
        footView.setPadding(0, padding, 0, padding);
        footView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The footer stays hidden until a load starts or setNoMore(true) shows it.
        footView.setVisibility(View.GONE);
    }

    public interface LoadListener {
        void onRefresh();

        void onLoadMore();
    }

    public void setLoadingListener(LoadListener listener) {
        loadListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    /**
     * The footer row exists only while loading more is enabled, so the wrapped item count changes
     * and the whole list is refreshed.
     */
    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            footView.setVisibility(View.GONE);
        }
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * These texts are only stored. They show at the next load start or setNoMore call.
     */
    public void setFootViewText(String loading, String noMoreText) {
        loadingHint = loading;
        noMoreHint = noMoreText;
    }

    /**
     * Header views appear in the order they are added, after the refresh header. Adding one
     * renumbers every later row, so the whole list is refreshed.
     */
    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * This collapses the header and resets noMore through setNoMore(false). That also clears
     * loadingData and hides the footer, so loading more can start again after a refresh.
     */
    public void refreshComplete() {
        refreshing = false;
        setHeaderHeight(0);
        refreshHeader.setText("下拉刷新");
        setNoMore(false);
    }

    public void loadMoreComplete() {
        loadingData = false;
        // When noMore is set, the footer stays visible so the no-more text remains at the end of
        // the list.
        if (!noMore) {
            footView.setVisibility(View.GONE);
        }
    }

    /**
     * The footer text always follows the flag. true shows the no-more text, and false hides the
     * footer with the loading text ready for the next load.
     */
    public void setNoMore(boolean noMore) {
        loadingData = false;
        this.noMore = noMore;
        footView.setText(noMore ? noMoreHint : loadingHint);
        footView.setVisibility(noMore ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // adapter must not be null, since an observer is registered on it below.
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                wrapAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Data indexes are shifted by the refresh header plus the header views. With one
                // header view, an insert at data index 5 is reported at position 7.
                wrapAdapter.notifyItemRangeChanged(positionStart + wrapAdapter.getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                wrapAdapter.notifyItemRangeInserted(positionStart + wrapAdapter.getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                wrapAdapter.notifyItemRangeRemoved(positionStart + wrapAdapter.getHeadersCount(), itemCount);
            }
        });
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // A load-more check runs only when scrolling stops, a listener is set, loading more is
        // enabled, and no load, refresh or no-more state is active.
        if (state != SCROLL_STATE_IDLE || loadListener == null || !loadingMoreEnabled || loadingData
                || noMore || refreshing || wrapAdapter == null) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        int lastVisible;
        // GridLayoutManager extends LinearLayoutManager, so it is handled here too. Other layout
        // managers never trigger loading more.
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // A staggered grid reports one last position per span; the largest one is used.
            int[] into = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            lastVisible = 0;
            for (int p : into) {
                lastVisible = Math.max(lastVisible, p);
            }
        } else {
            return;
        }
        // With no header views and 10 items, the count is 1+10+1=12. A load starts once position
        // 11 (the footer) is visible. Also 12 > 2, which requires at least one data row.
        if (layoutManager.getChildCount() > 0 && lastVisible >= wrapAdapter.getItemCount() - 1
                && wrapAdapter.getItemCount() > wrapAdapter.getHeadersCount() + 1) {
            // The flag is set before the callback, so later idle events do not start a second load
            // before loadMoreComplete or setNoMore clears it.
            loadingData = true;
            footView.setText(loadingHint);
            footView.setVisibility(View.VISIBLE);
            loadListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // If a gesture arrives without a tracked start, its first point becomes the start. The
        // first move then has no jump.
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // deltaY is positive when the finger moves down.
                float deltaY = e.getRawY() - lastY;
                lastY = e.getRawY();
                // A pull also continues while the finger moves up as long as the header is still
                // showing, so it can shrink back. super is skipped, so the list does not scroll
                // during the resize.
                if (pullRefreshEnabled && !refreshing && isOnTop()
                        && (deltaY > 0 || refreshHeader.getHeight() > 0)) {
                    // Height 40 and deltaY 30 give 40 + 30/2 = 55.
                    setHeaderHeight((int) (refreshHeader.getLayoutParams().height + deltaY / DRAG_RATE));
                    refreshHeader.setText(refreshHeader.getLayoutParams().height >= refreshHeight ? "释放立即刷新" : "下拉刷新");
                    return false;
                }
                break;
            // Up, cancel and every other action end the gesture. A header pulled past
            // refreshHeight settles at exactly refreshHeight and starts a refresh; a shorter pull
            // collapses.
            default:
                lastY = -1;
                if (pullRefreshEnabled && !refreshing && isOnTop() && refreshHeader.getLayoutParams().height > 0) {
                    if (refreshHeader.getLayoutParams().height >= refreshHeight) {
                        refreshing = true;
                        setHeaderHeight(refreshHeight);
                        refreshHeader.setText("正在刷新...");
                        if (loadListener != null) {
                            loadListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    private boolean isOnTop() {
        // The list counts as at the top only when the refresh header is attached and its top is
        // not above the top padding.
        return refreshHeader.getParent() != null && refreshHeader.getTop() >= getPaddingTop();
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = refreshHeader.getLayoutParams();
        // The height is clamped at 0, so an upward drag cannot make it negative. setLayoutParams
        // triggers a new layout.
        lp.height = Math.max(0, height);
        refreshHeader.setLayoutParams(lp);
    }

    /**
     * Positions run as follows: 0 is the refresh header, then the header views, then the data
     * rows, then the footer when loading more is enabled.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        int getHeadersCount() {
            // The +1 counts the refresh header. Every data position is offset by this amount.
            return headerViews.size() + 1;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                // The refresh header, the footer and each header view are single View instances,
                // used by whatever holder is created for their type.
                return new SimpleViewHolder(refreshHeader);
            } else if (viewType == TYPE_FOOTER) {
                return new SimpleViewHolder(footView);
            } else if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headerViews.size()) {
                return new SimpleViewHolder(headerViews.get(viewType - TYPE_HEADER_BASE));
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Only data rows are bound. Header and footer holders have nothing to bind.
            int adjPosition = position - getHeadersCount();
            if (adjPosition >= 0 && adjPosition < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, adjPosition);
            }
        }

        @Override
        public int getItemCount() {
            return getHeadersCount() + adapter.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < getHeadersCount()) {
                // With two header views and 5 items: position 0 is the refresh header, 1 and 2 are
                // TYPE_HEADER_BASE+0 and +1, 3 to 7 are data 0 to 4, and 8 is the footer.
                return TYPE_HEADER_BASE + position - 1;
            }
            int adjPosition = position - getHeadersCount();
            if (adjPosition < adapter.getItemCount()) {
                return adapter.getItemViewType(adjPosition);
            }
            return TYPE_FOOTER;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            LayoutManager manager = recyclerView.getLayoutManager();
            // Only a GridLayoutManager already set when the adapter is attached gets this lookup.
            // Headers and the footer then fill a whole row, and data rows keep the earlier lookup
            // with their data index.
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager gridManager = (GridLayoutManager) manager;
                final GridLayoutManager.SpanSizeLookup lookup = gridManager.getSpanSizeLookup();
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int adjPosition = position - getHeadersCount();
                        if (adjPosition < 0 || adjPosition >= adapter.getItemCount()) {
                            return gridManager.getSpanCount();
                        }
                        return lookup.getSpanSize(adjPosition);
                    }
                });
            }
            // Forwarded so the wrapped adapter gets its own attach callback.
            adapter.onAttachedToRecyclerView(recyclerView);
        }
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }
}

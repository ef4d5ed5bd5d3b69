/*
 * Drives three pull-to-refresh widgets with synthetic touches and direct calls, records each
 * listener callback in a list, and compares the whole sequence, so any extra or missing callback
 * fails. XRecyclerView and XListView are built in a bare activity, while the third test uses
 * PullScreen, a BaseBussPullRefreshActivity subclass that records into its own list. Each trigger
 * is paired with the matching complete or stop call, and the later triggers check that nothing
 * fires while a load is pending or after paging has been turned off.
 */
package com.telvorix.educationinformation.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telvorix.educationinformation.activity.base.BaseBussPullRefreshActivity;
import com.telvorix.educationinformation.component.pullrefresh.XListView;
import com.telvorix.educationinformation.component.pullrefresh.XScrollView;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The pull-to-refresh lists as the screens use them: a pull down reaches onRefresh, reaching the
 * end reaches onLoadMore, and "no more" stops further loading.
 */
@RunWith(RobolectricTestRunner.class)
public class PullRefreshTest {

    /**
     * Shared by the first two tests; JUnit creates a fresh instance for each test, so it starts
     * empty every time.
     */
    private final List<String> calls = new ArrayList<>();

    private Activity startActivity(View content) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Matching the parent both ways gives the list height for its header and footer.
        activity.setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Sends one down at y 10, moves in 20 px steps from 30 to 610, and lifts at 610, making a 600
     * px drag straight down; it then idles so any posted work runs.
     */
    private static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 30; y <= 610; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 610, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recyclerListRefreshesLoadsMoreAndReportsClicksOneAheadOfData() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XRecyclerView list = new XRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setPullRefreshEnabled(true);
        list.setLoadingMoreEnabled(true);
        list.setLoadingListener(new XRecyclerView.LoadListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                calls.add("more");
            }
        });
        final List<String> rows = new ArrayList<>(Arrays.asList("甲", "乙", "丙"));
        BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>(activity, android.R.layout.simple_list_item_1, rows) {
            @Override
            protected void convert(RecyclerViewHolder holder, String item, int position) {
                holder.setText(android.R.id.text1, item);
            }
        };
        adapter.setOnItemClickListener(new ItemEventListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Positions come one ahead of the data, so one is subtracted: adapter position 2
                // maps to rows index 1, which is 乙.
                calls.add("click " + rows.get(position - 1));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        list.setAdapter(adapter);
        startActivity(list);

        pullDown(list);
        // Ending the refresh before the load-more check keeps the two states apart.
        list.refreshComplete();
        // Calling the idle scroll callback directly stands in for scrolling to the end; with three
        // short rows the end is already in view, and this produces "more".
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        list.loadMoreComplete();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // After setNoMore(true), the second idle callback adds nothing, so the recorded calls end
        // with the click.
        list.setNoMore(true);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);

        assertEquals(Arrays.asList("refresh", "more", "click 乙"), calls);
    }

    @Test
    public void xListViewRefreshesOnPullAndLoadsMoreFromItsFooter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XListView list = new XListView(activity);
        list.setPullLoadEnable(true);
        list.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                calls.add("more");
            }
        });
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("甲", "乙")));
        startActivity(list);

        pullDown(list);
        list.stopRefresh();
        // The footer is taken as the list's last child, which is there because loading more was
        // enabled.
        View footer = list.getChildAt(list.getChildCount() - 1);
        // The first click loads more; the second comes while that load is pending and adds
        // nothing; after stopLoadMore the third click loads again; once paging is off the fourth
        // adds nothing.
        footer.performClick();
        footer.performClick();
        list.stopLoadMore();
        footer.performClick();
        list.setPullLoadEnable(false);
        footer.performClick();

        assertEquals(Arrays.asList("refresh", "more", "more"), calls);
    }

    /** A pull-to-refresh screen as the app's are: content set into the scroll view, paging on. */
    public static class PullScreen extends BaseBussPullRefreshActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        protected void initScrollView() {
            TextView content = new TextView(this);
            content.setText("内容");
            scrollView.setView(content);
            scrollView.setPullLoadEnable(true);
        }

        @Override
        public void onRefresh() {
            calls.add("refresh");
        }

        @Override
        public void onLoadMore() {
            calls.add("more");
        }
    }

    @Test
    public void pullRefreshScreenRefreshesOnPullAndLoadsMoreUntilPagingStops() {
        PullScreen screen = Robolectric.buildActivity(PullScreen.class).setup().get();
        // An extra idle after setup lets posted layout work finish before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        XScrollView scrollView = screen.findViewById(com.telvorix.educationinformation.R.id.pull_view);
        // The scroll view's first child is the group holding the content, with the footer last.
        ViewGroup inner = (ViewGroup) scrollView.getChildAt(0);
        View footer = inner.getChildAt(inner.getChildCount() - 1);

        pullDown(scrollView);
        // Called after each trigger as the screen's finishing step; the second footer click comes
        // before the next call and adds nothing.
        screen.pullRefresh();
        footer.performClick();
        footer.performClick();
        screen.pullRefresh();
        scrollView.setPullLoadEnable(false);
        footer.performClick();
        // autoRefresh reaches onRefresh even with paging off, which gives the last entry.
        scrollView.autoRefresh();

        assertEquals(Arrays.asList("refresh", "more", "refresh"), screen.calls);
    }
}

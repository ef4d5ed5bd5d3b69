/*
 * The inner RecyclerView adapter reads every row from the IndexableAdapter and picks header or
 * item views by whether the row has a title. The letter bar is rebuilt from scratch on setAdapter,
 * on each data change the IndexableAdapter reports, and on showAllLetter or color changes. A
 * layout manager must be given through setLayoutManager, since the RecyclerView is created without
 * one and shows nothing until it has one.
 */
package com.telvorix.educationinformation.component.indexablerv;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list grouped under index letters (see IndexableAdapter) with a letter bar on its right;
 * tapping a letter scrolls its group to the top.
 */
public class IndexableLayout extends FrameLayout {

    /**
     * Bar order puts "#" last, though the "#" group is the first group in the list.
     */
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final RecyclerView recyclerView;
    private final LinearLayout indexBar;
    /**
     * Raw type: items reach bindItem unchecked, hence the suppression below.
     */
    private IndexableAdapter adapter;
    private boolean showAllLetter = true;
    private int indexTextColor = Color.GRAY;

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indexBar = new LinearLayout(context);
        indexBar.setOrientation(LinearLayout.VERTICAL);
        indexBar.setGravity(Gravity.CENTER);
        // Added second, so the bar draws over the right edge of the list.
        addView(indexBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void showAllLetter(boolean showAll) {
        showAllLetter = showAll;
        buildIndexBar();
    }

    /**
     * Takes a color resource id, not a color value, and resolves it at once.
     */
    public void setIndexTextColor(int colorRes) {
        indexTextColor = ContextCompat.getColor(getContext(), colorRes);
        buildIndexBar();
    }

    public void setIndexBarVisibility(int visibility) {
        indexBar.setVisibility(visibility);
    }

    public void setAdapter(final IndexableAdapter indexableAdapter) {
        adapter = indexableAdapter;
        // Attaching lets the adapter's later setData calls reach onDataChanged.
        adapter.attach(this);
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                // IndexableAdapter gives a non-null title only to header rows.
                return adapter.getTitleAt(position) != null ? TYPE_HEADER : TYPE_ITEM;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return viewType == TYPE_HEADER ? adapter.createHeaderHolder(parent) : adapter.createItemHolder(parent);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                String title = adapter.getTitleAt(position);
                if (title != null) {
                    adapter.bindHeader(holder, title);
                } else {
                    adapter.bindItem(holder, adapter.getItemAt(position));
                }
            }

            @Override
            public int getItemCount() {
                return adapter.getRowCount();
            }
        });
        buildIndexBar();
    }

    void onDataChanged() {
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        buildIndexBar();
    }

    private void buildIndexBar() {
        indexBar.removeAllViews();
        for (int i = 0; i < LETTERS.length(); i++) {
            final String letter = String.valueOf(LETTERS.charAt(i));
            // The row is captured in the listener, so the bar must be rebuilt whenever the rows
            // change.
            final int row = rowOf(letter);
            // With showAllLetter true, the default, a letter with no group stays in the bar and
            // tapping it does nothing.
            if (!showAllLetter && row < 0) {
                continue;
            }
            TextView letterView = new TextView(getContext());
            letterView.setText(letter);
            letterView.setTextColor(indexTextColor);
            // Padding is in pixels, not dp.
            letterView.setPadding(12, 2, 12, 2);
            letterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Scrolls only with a LinearLayoutManager or a subclass such as
                    // GridLayoutManager, putting the header row at the top with offset 0.
                    if (row >= 0 && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(row, 0);
                    }
                }
            });
            indexBar.addView(letterView);
        }
    }

    private int rowOf(String letter) {
        if (adapter == null) {
            return -1;
        }
        // Linear scan for the letter's header row, giving -1 before an adapter is set or when no
        // group has that letter; building the bar thus scans all rows once per letter, 27 times.
        for (int i = 0; i < adapter.getRowCount(); i++) {
            if (letter.equals(adapter.getTitleAt(i))) {
                return i;
            }
        }
        return -1;
    }
}

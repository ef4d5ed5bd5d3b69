/*
 * Each cell's insets are computed from its adapter position alone. This assumes every item takes
 * one column and rows fill from left to right, so a cell's column is its position modulo
 * spanCount.
 */
package com.telvorix.educationinformation.component.xrecycleview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid: rowSpacing between rows, columnSpacing between columns,
 * and with includeEdge the same gaps around the grid's outer edge too.
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int rowSpacing;
    private final int columnSpacing;
    private final boolean includeEdge;

    public GridSpaceItemDecoration(int spanCount, int rowSpacing, int columnSpacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.rowSpacing = rowSpacing;
        this.columnSpacing = columnSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION (-1) is returned, for example, for a view being removed. Its insets are then
        // left as they were passed in.
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        if (includeEdge) {
            // Example with spanCount 3, columnSpacing 30: columns 0, 1, 2 get left 30, 20, 10 and
            // right 10, 20, 30. The outer edges are 30 and each inner gap is 10+20=30.
            outRect.left = columnSpacing - column * columnSpacing / spanCount;
            outRect.right = (column + 1) * columnSpacing / spanCount;
            // Only cells in the first row get a top gap. Every cell gets a bottom gap, so the last
            // row ends with one too.
            if (position < spanCount) {
                outRect.top = rowSpacing;
            }
            outRect.bottom = rowSpacing;
        } else {
            // Example with spanCount 3, columnSpacing 30: left is 0, 10, 20 and right is 20, 10,
            // 0. The outer edges are 0 and each inner gap is 20+10=30.
            outRect.left = column * columnSpacing / spanCount;
            outRect.right = columnSpacing - (column + 1) * columnSpacing / spanCount;
            // A top gap goes on every row after the first. No cell gets a bottom gap.
            if (position >= spanCount) {
                outRect.top = rowSpacing;
            }
        }
    }
}

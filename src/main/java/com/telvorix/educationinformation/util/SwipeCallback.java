/*
 * Lets RecyclerView items be swiped but not dragged, and passes each finished swipe to a
 * SwipeListener with the item's adapter position. During a swipe the item fades and shrinks in
 * proportion to how far it has moved. clearView restores it when the gesture ends, so recycled
 * views start unchanged. An ItemTouchHelper built with this callback must be attached to the
 * RecyclerView for any of this to run.
 */
package com.telvorix.educationinformation.util;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;

public class SwipeCallback extends ItemTouchHelper.Callback {

    private SwipeListener listener;
    private int swipeDirection = 0;//为1时只能向右滑，否则左右都可以

    public SwipeCallback(SwipeListener listener, int swipeDirection) {
        this.listener = listener;
        this.swipeDirection = swipeDirection;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags are 0, so only swipes are enabled. swipeDirection 1 allows RIGHT only; any
        // other value allows LEFT and RIGHT.
        return makeMovementFlags(0, swipeDirection == 1 ? ItemTouchHelper.RIGHT : (ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT));
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
        // Returns true without moving any data.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        // The direction is matched against LEFT and RIGHT; the boolean from onSwipeLeft is
        // ignored.
        if (ItemTouchHelper.LEFT == i) {
            Log.i("dai", "向左滑"+viewHolder.getAdapterPosition());
            listener.onSwipeLeft(viewHolder.getAdapterPosition());
        } else if (ItemTouchHelper.RIGHT == i) {
            Log.i("dai", "向右滑"+viewHolder.getAdapterPosition());
            listener.onSwipeRight(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Undoes what onChildDraw changed, since the same view is reused for other items.
        viewHolder.itemView.setAlpha(1);
        viewHolder.itemView.setScaleX(1);
        viewHolder.itemView.setScaleY(1);
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dx, float dy, int actionState, boolean isCurrentlyActive) {
        // Alpha falls linearly with distance: width 400 and dx -100 give 1 - 100/400 = 0.75, and a
        // full-width swipe gives 0. It is applied only while swiping, and super still draws the
        // translation.
        float alpha = 1 - Math.abs(dx) / viewHolder.itemView.getWidth();
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setScaleX(alpha);
            viewHolder.itemView.setScaleY(alpha);
        }
        super.onChildDraw(canvas, recyclerView, viewHolder, dx, dy, actionState, isCurrentlyActive);
    }

}

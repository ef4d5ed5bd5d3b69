/*
 * Called by SwipeCallback with the adapter position of a swiped item, one method per direction.
 */
package com.telvorix.educationinformation.util;

/**
 * 使用SwipeCallback时的回调
 *
 */
public interface SwipeListener {
    public boolean onSwipeLeft(int pos);

    public void onSwipeRight(int pos);
}

/*
 * Shows a bottom list of action strings through StringPopup and turns its string-selected callback
 * into OnItemSelectListener, passing the list and the chosen index through unchanged.
 */
package com.telvorix.educationinformation.component;

import android.content.Context;

import java.util.ArrayList;

/**
 * A bottom list of actions (delete, report, reward...), as StringPopup shows it.
 */
public class ActionPopup extends StringPopup {

    public interface OnItemSelectListener {
        void onItemSelected(ArrayList<String> items, int index);
    }

    public ActionPopup(Context context, ArrayList<String> items) {
        super(context, items);
    }

    /**
     * The wrapper calls the listener without a null check, so a non-null listener is required.
     */
    public void setOnItemSelectListener(final OnItemSelectListener listener) {
        setOnStringSelectedListener(new OnStringSelectedListener() {
            @Override
            public void onSelected(ArrayList<String> list, int value) {
                listener.onItemSelected(list, value);
            }
        });
    }
}

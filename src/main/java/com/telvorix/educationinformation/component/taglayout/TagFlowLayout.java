/*
 * Attaches itself to the adapter in setAdapter and then, and on each data change, removes every
 * child and adds one view per item from getView.
 */
package com.telvorix.educationinformation.component.taglayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * FlowLayout whose tags come from a TagAdapter.
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter tagAdapter;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        tagAdapter = adapter;
        tagAdapter.attach(this);
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    void changeAdapter() {
        removeAllViews();
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            // Views added without margin params get them from FlowLayout's layout-param overrides.
            addView(tagAdapter.getView(this, i, tagAdapter.getItem(i)));
        }
    }
}

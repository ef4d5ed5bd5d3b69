/*
 * Wraps a list of tag data, counting a null list as zero tags, and keeps the TagFlowLayout it is
 * attached to so that notifyDataChanged can ask that layout to rebuild.
 */
package com.telvorix.educationinformation.component.taglayout;

import android.view.View;

import java.util.List;

/**
 * Gives a TagFlowLayout one view per tag; notifyDataChanged makes it build them all again.
 */
public abstract class TagAdapter<T> {

    private final List<T> tagDatas;
    private TagFlowLayout tagLayout;

    public TagAdapter(List<T> datas) {
        tagDatas = datas;
    }

    public int getCount() {
        return tagDatas == null ? 0 : tagDatas.size();
    }

    public T getItem(int position) {
        return tagDatas.get(position);
    }

    void attach(TagFlowLayout layout) {
        tagLayout = layout;
    }

    public void notifyDataChanged() {
        // Before setAdapter attaches a layout, this call does nothing.
        if (tagLayout != null) {
            tagLayout.changeAdapter();
        }
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}

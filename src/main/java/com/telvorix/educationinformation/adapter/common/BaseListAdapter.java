/*
 * Provides a generic list adapter over a caller-supplied List. getView hands each row to
 * bindItemView along with the stored context and layout id, and subclasses override bindItemView
 * to inflate and fill rows. The mutators change that same list object in place.
 */
package com.telvorix.educationinformation.adapter.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> items;
    protected Context context;
    protected int layoutId;

    public BaseListAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    public List<T> getItems() {
        return this.items;
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Removes by index from the very list the caller passed in, then refreshes the attached view.
     */
    public void removeItem(int position) {
        items.remove(position);
        this.notifyDataSetChanged();
    }

    /**
     * Does not notify observers, so shown rows stay stale until a later refresh such as addItems.
     */
    public void clear() {
        this.items.clear();
    }

    public void addItems(List<T> newItems) {
        items.addAll(newItems);
        this.notifyDataSetChanged();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        return bindItemView(context, items, layoutId, position, view);
    }

    public View bindItemView(Context context, List<T> items, int resId, int position, View view) {
        // 子类重写
        return null;
    }

}

/*
 * Supplies a list with exactly one row holding a message text, inflated from the empty-state
 * layout or reused when the list passes back a convertView. The row reports itself as disabled,
 * and the type given to the factory picks the message: 1 gives the photo message, any other value
 * the general no-data message.
 */
package com.telvorix.educationinformation.component.pullrefresh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvorix.educationinformation.R;

/**
 * A list's single empty-state row, shown in place of the list's own adapter when there is no data.
 */
public class EmptyStateAdapter extends BaseAdapter {

    private final Context context;
    private final int type;

    private EmptyStateAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /** type 1: no photos. */
    public static EmptyStateAdapter create(Context context, int type) {
        return new EmptyStateAdapter(context, type);
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false keeps the placeholder row from being clicked or highlighted.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.layout_empty_state, parent, false);
        ((TextView) view.findViewById(R.id.layout_empty_state_tv)).setText(type == 1 ? "暂无照片" : "暂无数据");
        return view;
    }
}

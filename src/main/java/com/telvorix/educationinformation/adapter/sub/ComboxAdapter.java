/*
 * Renders the options of a drop-down as rows holding a name and a checkbox whose background image
 * shows whether the option is selected.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.bean.ComboxData;

import java.util.List;

/**
 * 下拉框内容适配器
 */
public class ComboxAdapter extends BaseListAdapter<ComboxData> {

    /**
     * 下拉框内容适配器
     * constructor
     */
    public ComboxAdapter(final Context context,
                         final List<ComboxData> items, final int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public View bindItemView(final Context context, final List<ComboxData> items,
                             final int layoutId, final int position, View convertView) {
        final ComboxViewHolder holder;
        // Inflates the row and caches its child lookups only when no recycled row is given;
        // otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            holder = new ComboxViewHolder();
            convertView = LayoutInflater.from(context).inflate(layoutId, null);

            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ComboxViewHolder) convertView.getTag();
        }
        holder.bind(getItem(position));
        return convertView;
    }

    private class ComboxViewHolder {
        private CheckBox checkBox;
        private TextView nameView;

        public void bindViews(View view) {
            checkBox = (CheckBox) view.findViewById(R.id.is_select_img);
            nameView = (TextView) view.findViewById(R.id.condition_name);
        }

        public void bind(ComboxData data) {
            nameView.setText(data.getV_display_value());

            // Only the checkbox background switches between the selected and unselected drawables,
            // and its checked state is left alone. Selection is therefore taken from
            // ComboxData.isCheckState, not from the CheckBox.
            if (data.isCheckState()) {
                checkBox.setBackgroundResource(R.drawable.common_select);
            } else {
                checkBox.setBackgroundResource(R.drawable.common_select_nor);
            }
        }
    }
}

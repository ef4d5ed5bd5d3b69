/*
 * Shows a one-level list of contact entries through BaseListAdapter, each row with a name and one
 * of two icons chosen by the entry's remark. Rows are reused through a holder kept in the view
 * tag, and the keepSpace flag decides whether the hidden first icon still takes up room.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.List;

public class LevelOneAdapter extends BaseListAdapter<AddressListItemData> {
    /**
     * True hides the first icon as INVISIBLE so names stay aligned; false removes it with GONE.
     */
    private boolean keepSpace;

    public LevelOneAdapter(Context context, List<AddressListItemData> mList, int mItemLayoutId, boolean keepSpace) {
        super(context, mList, mItemLayoutId);
        this.keepSpace = keepSpace;
    }

    @Override
    public View bindItemView(Context context, List<AddressListItemData> list, int layoutId, int position, View convertView) {
        LevelOneHolder viewHolder;
        if (convertView == null) {
            viewHolder = new LevelOneHolder();
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            viewHolder.bindViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LevelOneHolder) convertView.getTag();
        }
        AddressListItemData data = getItem(position);
        String name = data.getName();
        // A remark of "1" shows the first icon and hides the second; any other value shows the
        // second icon instead.
        if (data.getRemark().equals("1")) {
            viewHolder.iconView.setVisibility(View.VISIBLE);
            viewHolder.secondIconView.setVisibility(View.GONE);
        } else {
            // Both icons get an explicit visibility in every branch so a recycled row keeps none
            // of the previous row's icons.
            if (keepSpace) {
                viewHolder.iconView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.iconView.setVisibility(View.GONE);
            }
            viewHolder.secondIconView.setVisibility(View.VISIBLE);
        }
        // Wrapped in a one-element array because setName reads only index 0.
        viewHolder.setName(new String[]{name});
        return convertView;
    }

    private class LevelOneHolder {
        private TextView nameText;
        private ImageView iconView;
        private ImageView secondIconView;

        public void bindViews(View convertView) {
            nameText = (TextView) convertView.findViewById(R.id.fm_sub_contact_level_one_list_item_name);
            iconView = (ImageView) convertView.findViewById(R.id.fm_sub_contact_level_one_list_item_icon);
            secondIconView = (ImageView) convertView.findViewById(R.id.fm_sub_contact_level_one_list_item_icon2);
        }

        public void setName(String[] name) {
            // A name that StringUtil treats as empty shows the placeholder "无" (none) rather than
            // a blank.
            if (!StringUtil.isEmpty(name[0])) {
                nameText.setText(name[0]);
            } else {
                nameText.setText("无");
            }
        }

    }

}

/*
 * Shows top-level address book entries as name rows with one of two icons, chosen by each item's
 * remark. A remark of "1" shows the first icon. Any other value shows the second and hides the
 * first, either invisibly or entirely depending on the flag given to the constructor.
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

/**
 * 通讯录一级列表适配器
 */
public class ContactLevelOneAdapter extends BaseListAdapter<AddressListItemData> {
    /**
     * When true, the first icon is hidden with INVISIBLE and keeps its space, so names stay
     * aligned across rows; when false, GONE removes that space.
     */
    private boolean hideWithInvisible = false;

    /**
     * 通讯录一级列表适配器
     * constructor
     */
    public ContactLevelOneAdapter(final Context context,
                                  final List<AddressListItemData> items, final int layoutId, boolean hideWithInvisible) {
        super(context, items, layoutId);
        this.hideWithInvisible = hideWithInvisible;
    }

    @Override
    public View bindItemView(final Context context, final List<AddressListItemData> items,
                             final int layoutId, final int position, View convertView) {
        final LevelOneViewHolder holder;
        if (convertView == null) {
            holder = new LevelOneViewHolder();
            convertView = LayoutInflater.from(context).inflate(layoutId, null);

            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LevelOneViewHolder) convertView.getTag();
        }
        final AddressListItemData item = getItem(position);
        final String name = item.getName();

        String remark = item.getRemark();
        // Both icons are set in each branch because recycled rows may carry the previous item's
        // visibility.
        if (remark.equals("1")) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.secondIcon.setVisibility(View.GONE);
        } else {
            if (hideWithInvisible){
                holder.icon.setVisibility(View.INVISIBLE);
            }else {
                holder.icon.setVisibility(View.GONE);
            }
            holder.secondIcon.setVisibility(View.VISIBLE);
        }

        holder.bind(new String[]{name});
        return convertView;
    }

    private class LevelOneViewHolder {
        private TextView nameView;
        private ImageView icon;
        private ImageView secondIcon;

        public void bindViews(View view) {
            nameView = (TextView) view.findViewById(R.id.fm_sub_contact_level_one_list_item_name);
            icon = (ImageView) view.findViewById(R.id.fm_sub_contact_level_one_list_item_icon);
            secondIcon = (ImageView) view.findViewById(R.id.fm_sub_contact_level_one_list_item_icon2);
        }

        /**
         * Shows "无" when StringUtil.isEmpty reports the name as empty.
         */
        public void bind(String[] names) {
            if (!StringUtil.isEmpty(names[0])) {
                nameView.setText(names[0]);
            } else {
                nameView.setText("无");
            }
        }
    }
}

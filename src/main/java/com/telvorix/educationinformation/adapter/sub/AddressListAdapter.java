/*
 * Binds address-book entries into rows that each show a name and a checkbox, for a list where
 * entries can be picked. A row's checkbox is hidden when the entry's name is in the hidden-name
 * list. It is ticked when the entry itself is in the selected list. Both lists are the caller's
 * own objects, kept as given. The icon view is removed in every row, so only the name and the
 * checkbox show.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.bean.AddressListItemData;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends BaseListAdapter<AddressListItemData> {

    private ArrayList<String> hiddenNames;
    private ArrayList<AddressListItemData> selected;

    public AddressListAdapter(final Context context, List<AddressListItemData> data, int layoutId, ArrayList<AddressListItemData> selected,ArrayList<String> hiddenStr) {
        super(context, data, layoutId);
        this.selected = selected;
        this.hiddenNames = hiddenStr;
    }

    /**
     * Returns the list object passed to the constructor itself, not a copy.
     */
    public ArrayList<AddressListItemData> getSelected() {
        return selected;
    }

    @Override
    public View bindItemView(Context context, List<AddressListItemData> data, int layoutId, int position, View convertView) {
        AddressViewHolder viewHolder = null;
        // Rows are reused. A new view is inflated, and its holder stored as the tag, only when
        // there is no view to recycle; otherwise the holder is read back from the tag.
        if (convertView == null) {
            viewHolder = new AddressViewHolder();
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            viewHolder.bindViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AddressViewHolder) convertView.getTag();
        }

        AddressListItemData groupData = getItem(position);
        String teacherName = groupData.getName();
        // Visibility is set in every branch on each bind, so a recycled row never keeps another
        // entry's state. INVISIBLE rather than GONE keeps the space the checkbox takes.
        if (hiddenNames != null && !hiddenNames.isEmpty()) {
            if (hiddenNames.contains(teacherName)) {
                viewHolder.checkBox.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        }

        // contains relies on AddressListItemData's equals to decide a match. A null or empty
        // selected list unticks every row.
        if (selected != null && !selected.isEmpty()) {
            if (selected.contains(groupData)) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
        } else {
            viewHolder.checkBox.setChecked(false);
        }

        viewHolder.setName(new String[]{groupData.getName()});

        convertView.setBackgroundColor(context.getResources().getColor(R.color.white));

        return convertView;
    }

    public class AddressViewHolder {
        public ImageView icon;
        public TextView nameText;
        public CheckBox checkBox;

        public void bindViews(View convertView) {
            icon = (ImageView) convertView.findViewById(R.id.fm_sub_contact_level_two_group_item_pos);
            // The icon is removed as soon as the views are found, so it is never shown in this
            // list.
            icon.setVisibility(View.GONE);
            nameText = (TextView) convertView.findViewById(R.id.fm_sub_contact_level_two_group_item_name);
            checkBox = (CheckBox) convertView.findViewById(R.id.fm_sub_contact_level_two_group_item_checked);
        }

        public void setName(String[] names) {
            nameText.setText(names[0]);
        }
    }
}

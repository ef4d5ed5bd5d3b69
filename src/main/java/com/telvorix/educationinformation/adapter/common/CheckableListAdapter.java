/*
 * Adds per-row checkbox state to the list adapter. Subclasses fill checkedItems, a map from string
 * key to a checked flag and value, in initCheckedItems. They supply a holder in createHolder and
 * bind the rest of each row in bindHolder. selectAll and deselectAll set every entry and refresh,
 * and getCheckedValues collects the values of the checked entries.
 */
package com.telvorix.educationinformation.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class CheckableListAdapter<T> extends BaseListAdapter<T> {
    protected ArrayList<String> keys;
    protected HashMap<String, CheckItem> checkedItems;
    protected int checkBoxId;

    public CheckableListAdapter(Context mContext, List<T> mData, int resId, int checkBoxId, ArrayList<String> keys) {
        super(mContext, mData, resId);
        this.checkBoxId = checkBoxId;
        this.keys = keys;
        // Runs inside the constructor, so a subclass override executes before that subclass's own
        // field initializers and constructor body.
        initCheckedItems();
    }

    protected abstract void initCheckedItems();

    protected abstract CheckBoxHolder createHolder();

    /**
     * 获取选中条目的值
     */
    public HashMap<String, String> getCheckedValues() {
        // Returns null when the map has no entries, and an empty map when entries exist but none
        // is checked. For example, keys a and b with only b checked give a map holding just b and
        // its value.
        HashMap<String, String> ret = null;
        if (!checkedItems.isEmpty()) {
            ret = new HashMap<String, String>();

            for (String k : checkedItems.keySet()) {
                if (checkedItems.get(k).getChecked()) {
                    ret.put(k, checkedItems.get(k).getValue());
                }
            }
        }

        return ret;
    }

    /**
     * 选中所有条目
     */
    public void selectAll() {
        for (String k : checkedItems.keySet()) {
            checkedItems.get(k).setChecked(true);
        }

        notifyDataSetChanged();
    }

    /**
     * 取消所有条目
     */
    public void deselectAll() {
        for (String k : checkedItems.keySet()) {
            checkedItems.get(k).setChecked(false);
        }

        notifyDataSetChanged();
    }

    @Override
    public View bindItemView(final Context context, List<T> data, int resId, int position, View view) {
        CheckBoxHolder holder = null;
        if (view == null) {
            // A new row gets a holder from createHolder stored as its tag, and a recycled row
            // reuses that tag. This way bindHolder always receives the holder made for this view.
            view = LayoutInflater.from(context).inflate(resId, null);
            holder = this.createHolder();
            holder.findViews(view, checkBoxId);
            view.setTag(holder);
        } else {
            holder = (CheckBoxHolder) view.getTag();
        }

        this.bindHolder(holder, position, view);

        return view;
    }

    /**
     * 获取ViewHolder对象后，继续完成其他组件的初始化和绑定
     */
    public abstract void bindHolder(CheckBoxHolder holder, int position, View view);

    public class CheckItem {
        private boolean checked;
        private String value;

        public CheckItem(boolean checked, String value) {
            super();
            this.checked = checked;
            this.value = value;
        }

        public boolean getChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String getValue() {
            return value;
        }
    }
}

/*
 * Shows one page of a module list in a grid: the page index and page size fix a window into the
 * full list, and every position the grid passes in is offset by page * pageSize. Each cell gets a
 * drawable picked from the item's value code, loaded through Glide with fitCenter, and the item's
 * text, with cell views recycled through a holder kept in the view tag.
 */
package com.telvorix.educationinformation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.SafetyRoleModuleBean;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    private List<SafetyRoleModuleBean.ChildPermBeanX> items;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Zero-based page index; page * pageSize is the first list index this adapter shows.
     */
    private int page;
    private int pageSize;

    public ImageGridAdapter(Context context, List<SafetyRoleModuleBean.ChildPermBeanX> items, int page, int pageSize) {
        this.context = context;
        this.items = items;
        this.pageSize = pageSize;
        this.page = page;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A full page when items remain past this page, else the remainder: with 10 items and
        // pageSize 8, page 0 gives 8 and page 1 gives 10 - 8 = 2; with exactly 16 items, page 1
        // gives 16 - 8 = 8.
        return items.size() > (page + 1) * pageSize ? pageSize : (items.size() - (page * pageSize));
    }

    @Override
    public Object getItem(int position) {
        // Page 1, pageSize 8, position 2 maps to list index 10.
        return items.get((page * pageSize) + position);
    }

    @Override
    public long getItemId(int position) {
        return (page * pageSize) + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder = null;
        // A new view is inflated and its children cached in a holder on the tag; a recycled view
        // reuses that holder instead of looking its children up again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gridview, null);
            holder = new GridViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.imageView);
            holder.text = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }

        int pos = position + (page * pageSize);
        String value = items.get(pos).getValue();
        // Stays the default when the value matches none of the codes below, including a null
        // value, since equals is called on the literals.
        int iconSource = R.drawable.default_image;//默认图标
        if ("JKDK".equals(value)) {
            iconSource = R.drawable.safety_module_health_icon;
        } else if ("XYJK".equals(value)) {
            iconSource = R.drawable.safety_module_monitor_icon;
        } else if ("XSKQ".equals(value)) {
            iconSource = R.drawable.safety_module_sattendance_icon;
        } else if ("ZGKQ".equals(value)) {
            iconSource = R.drawable.safety_module_tattendance_icon;
        } else if ("RCPC".equals(value)) {
            iconSource = R.drawable.safety_module_check_icon;
        } else if ("RCJD".equals(value)) {
            iconSource = R.drawable.safety_module_supervise_icon;
        } else if ("YHCL".equals(value)) {
            iconSource = R.drawable.safety_module_dealwith_icon;
        } else if ("YHTJ".equals(value)) {
            iconSource = R.drawable.safety_module_statistics_icon;
        } else if ("YQJC".equals(value)) {
            iconSource = R.drawable.safety_module_opinion_icon;
        } else if ("ZNXC".equals(value)) {
            iconSource = R.drawable.safety_module_schoolbus_icon;
        } else if ("QXJY".equals(value)) {
            iconSource = R.drawable.safety_module_wind_icon;
        } else if ("BPAGL".equals(value)) {
            iconSource = R.drawable.safety_module_baopingan_icon;
        } else if ("XLDPC".equals(value)) {
            iconSource = R.drawable.safety_module_meal_icon;
        } else if ("AQJY".equals(value)) {
            iconSource = R.drawable.safety_module_clears_icon;
        }
        RequestOptions options = new RequestOptions().fitCenter();
        Glide.with(context)
                .load(Integer.valueOf(iconSource))
                .apply(options)
                .into(holder.icon);
        // Text comes from the same absolute index as the icon code.
        holder.text.setText(items.get(pos).getText());
        return convertView;
    }

    class GridViewHolder {
        public TextView text;
        public ImageView icon;
    }
}

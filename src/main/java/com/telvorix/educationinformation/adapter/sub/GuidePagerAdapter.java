/*
 * Shows prebuilt page Views as a pager. createItemView adds the View at the given position to the
 * container and returns it. destroyItemView removes the View at that position in the adapter's
 * items from the container.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telvorix.educationinformation.adapter.viewpager.ViewPagerAdapter;

import java.util.List;

/**
 * 引导页适配器
 */
public class GuidePagerAdapter extends ViewPagerAdapter<View> {

    @Override
    public View createItemView(Context context, List<View> views, int layoutId, int position, ViewGroup container, View convertView) {
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public void destroyItemView(ViewGroup container, int position, Object object) {
        container.removeView(items.get(position));
    }

    protected GuidePagerAdapter() {
        super(null, null, 0);
    }
}

/*
 * Base pager that builds plain views, not fragments, from a list of items. instantiateItem and
 * destroyItem hand off to the abstract createItemView and destroyItemView that a subclass
 * implements. The key object for each page is whatever createItemView returns, so it must add its
 * view to the container and return that same view for isViewFromObject to match it.
 */
package com.telvorix.educationinformation.adapter.viewpager;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class ViewPagerAdapter<T> extends PagerAdapter {

    protected Context context;
    protected List<T> items;
    protected int layoutId;

    /**
     * This class only reads it, passing it to every createItemView call; being protected, it can
     * be assigned by a subclass.
     */
    protected View cachedView;

    public ViewPagerAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    /**
     * Returns the item typed as Object; an out-of-range position throws from the list.
     */
    public Object getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }

    /**
     * These state and update overrides only call PagerAdapter's own methods.
     */
    @Override
    public Parcelable saveState() {
        return super.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        destroyItemView(container, position, object);
    }

    public abstract void destroyItemView(ViewGroup container, int position, Object object);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createItemView(context, items, layoutId, position, container, cachedView);
    }

    public abstract View createItemView(Context context, List<T> items, int layoutId,
                                        int position, ViewGroup container, View cachedView);
}

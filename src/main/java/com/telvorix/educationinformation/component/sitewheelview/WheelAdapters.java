/*
 * Holds the text adapter base from which WheelView asks for item views by index. A subclass
 * supplies the count and the text; getItem inflates or reuses a row, writes the text and picks the
 * large or small size by comparing the index with currentIndex, which WheelView updates when its
 * current item changes.
 */
package com.telvorix.educationinformation.component.sitewheelview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapters that give a WheelView its item views.
 */
public class WheelAdapters {

    /**
     * Item views inflated from itemResource, the text set into its itemTextResource view (or the
     * root itself when that is 0). Each text view made is kept once, so a caller can restyle the
     * shown ones.
     */
    public abstract static class BaseTextAdapter {

        protected Context context;
        protected LayoutInflater inflater;
        protected int itemResource;
        protected int itemTextResource;
        protected int currentIndex;
        protected int maxTextSize;
        protected int minTextSize;
        private final ArrayList<View> itemViews = new ArrayList<>();

        protected BaseTextAdapter(Context context, int itemResource, int itemTextResource, int currentIndex,
                                  int maxTextSize, int minTextSize) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.itemResource = itemResource;
            this.itemTextResource = itemTextResource;
            this.currentIndex = currentIndex;
            this.maxTextSize = maxTextSize;
            this.minTextSize = minTextSize;
        }

        public abstract int getItemCount();

        protected abstract CharSequence getItemText(int index);

        public void setItemTextResource(int itemTextResource) {
            this.itemTextResource = itemTextResource;
        }

        public ArrayList<View> getItemViews() {
            return itemViews;
        }

        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Out-of-range indices give null, which WheelView turns into an invisible placeholder
            // row at the ends of the list.
            if (index < 0 || index >= getItemCount()) {
                return null;
            }
            View view = cachedView != null ? cachedView : inflater.inflate(itemResource, parent, false);
            // With itemTextResource 0 the inflated root itself must be a TextView, or the cast
            // fails.
            TextView textView = (TextView) (itemTextResource == 0 ? view : view.findViewById(itemTextResource));
            textView.setText(getItemText(index));
            textView.setTextSize(index == currentIndex ? maxTextSize : minTextSize);
            // The contains check keeps a text view from being listed twice when the same
            // cachedView is passed again.
            if (!itemViews.contains(textView)) {
                itemViews.add(textView);
            }
            return view;
        }
    }
}

/*
 * Builds one TextView tab per page of the ViewPager's adapter inside an inner LinearLayout strip,
 * and keeps the field selected as the index shared by the text colouring and the strip's
 * underline. setViewPager detaches its listener from any earlier pager, rebuilds the tabs and
 * registers a listener that updates selected on page changes and forwards every callback to the
 * listener given through setOnPageChangeListener. A tap on a tab sets the pager's current item,
 * which comes back through that listener.
 */
package com.telvorix.educationinformation.component.smarttab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs, one per page of a ViewPager, titled by the adapter's page titles. Tapping a tab
 * shows its page; the current page's tab is underlined and coloured with the indicator colour.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final TabStrip tabStrip;
    private final List<View> tabViews = new ArrayList<>();
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private ViewPager.OnPageChangeListener internalPageChangeListener;
    /**
     * Read only while setViewPager builds the tabs, so this and the tab width must be set before
     * that call.
     */
    private boolean distributeEvenly;
    private int tabWidth;
    /**
     * Only the first colour is used, for both the selected tab's text and the underline.
     */
    private int[] indicatorColors = {0xFF14D761};
    private int selected;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretching the strip to the viewport width lets evenly distributed tabs share the full
        // width.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Width of each tab in dp, used when the tabs are not spread evenly.
     */
    public void setTabWidth(int widthDp) {
        tabWidth = widthDp;
    }

    public void setSelectedIndicatorColors(int... colors) {
        indicatorColors = colors;
        updateTabs();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public List<View> getTabViews() {
        return tabViews;
    }

    public void setViewPager(ViewPager viewPager) {
        setViewPager(viewPager, viewPager.getCurrentItem());
    }

    public void setViewPager(ViewPager pager, int position) {
        // Without this, an earlier pager would keep changing this layout's selected tab.
        if (viewPager != null && internalPageChangeListener != null) {
            viewPager.removeOnPageChangeListener(internalPageChangeListener);
        }
        viewPager = pager;
        tabStrip.removeAllViews();
        tabViews.clear();
        pager.addOnPageChangeListener(internalPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                selected = position;
                updateTabs();
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        PagerAdapter adapter = pager.getAdapter();
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setText(adapter.getPageTitle(i));
            LinearLayout.LayoutParams lp;
            if (distributeEvenly) {
                // Width 0 with weight 1 gives every tab an equal share of the strip.
                lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            } else if (tabWidth > 0) {
                // tabWidth is in dp, so 80 at density 2 gives 160 pixels.
                lp = new LinearLayout.LayoutParams((int) (tabWidth * density), LayoutParams.MATCH_PARENT);
                // a tab of a fixed width in the strip's height: its word alone fills it, centred
                tab.setPadding(0, 0, 0, 0);
            } else {
                lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the viewPager field at tap time, so taps follow the pager set last.
                    viewPager.setCurrentItem(index);
                }
            });
            tabStrip.addView(tab, lp);
            tabViews.add(tab);
        }
        setCurrentTab(position);
    }

    public void setCurrentTab(int position) {
        selected = position;
        // The pager changes page only when needed; its page-selected callback then repeats the
        // colouring through the listener.
        if (viewPager != null && viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        }
        updateTabs();
    }

    private void updateTabs() {
        // Unselected tabs are dark grey; a selected index past the last tab leaves every tab grey.
        for (int i = 0; i < tabViews.size(); i++) {
            ((TextView) tabViews.get(i)).setTextColor(i == selected ? indicatorColors[0] : Color.DKGRAY);
        }
        tabStrip.invalidate();
    }

    private class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; this turns it back on so the underline is
            // drawn.
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = selected < getChildCount() ? getChildAt(selected) : null;
            if (tab != null) {
                paint.setColor(indicatorColors[0]);
                int thickness = (int) (2 * getResources().getDisplayMetrics().density);
                // A bar 2dp thick along the strip's bottom edge, spanning the selected tab from
                // left to right.
                canvas.drawRect(tab.getLeft(), getHeight() - thickness, tab.getRight(), getHeight(), paint);
            }
        }
    }
}

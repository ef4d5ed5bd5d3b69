/*
 * Serves a replaceable list of fragments to a ViewPager. setFragments first removes the old
 * fragments from the FragmentManager and runs that removal at once, then swaps in the new list and
 * notifies the pager. Because getItemPosition returns POSITION_NONE, the pager then drops every
 * page and asks getItem again.
 */
package com.telvorix.educationinformation.adapter.viewpager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * fragment for ViewPager
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {
    protected Context context;

    protected List<Fragment> list;

    protected FragmentManager fragmentManager;

    public FragmentViewPagerAdapter(List<Fragment> list, Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.list = list;
    }

    /**
     * set fragments for ViewPager
     *
     * @param fragments the fragments to display
     */
    public void setFragments(List<Fragment> fragments) {
        // FragmentPagerAdapter looks up existing fragments in the manager by a position-based tag
        // and reattaches them, so without this removal the old fragments would come back in place
        // of the new ones.
        if (this.list != null) {
            FragmentTransaction tx = fragmentManager.beginTransaction();
            for (Fragment f : this.list) {
                tx.remove(f);
            }
            tx.commit();
            // Runs the removals now, before notifyDataSetChanged makes the pager instantiate pages
            // again.
            fragmentManager.executePendingTransactions();
        }

        this.list = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

}

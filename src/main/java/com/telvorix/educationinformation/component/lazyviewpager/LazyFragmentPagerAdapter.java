package com.telvorix.educationinformation.component.lazyviewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * Fragment pager adapter whose pages are made by createItem only when the pager first asks for
 * them; a made page is kept and reused.
 */
public abstract class LazyFragmentPagerAdapter extends FragmentPagerAdapter {

    private ViewGroup container;

    public LazyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    protected abstract Object createItem(ViewGroup container, int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        this.container = container;
        return super.instantiateItem(container, position);
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) createItem(container, position);
    }
}

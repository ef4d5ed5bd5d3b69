package com.telvorix.educationinformation.adapter.viewpager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class MainViewPagerAdapter extends FragmentViewPagerAdapter {

    private List<String> titles;

    public MainViewPagerAdapter(List<Fragment> fragments, Context context, FragmentManager fm, List<String> titles) {
        super(fragments, context, fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Each fetch adds the title under "arg" to the fragment's arguments, keeping what the
        // fragment put there for its recreation. titles needs at least as many entries as there
        // are fragments.
        Fragment fragment = list.get(position);
        Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        args.putString("arg", titles.get(position));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo wraps only the title lookup, not getItem.
        return titles.get(position % titles.size());
    }
}

package com.telvorix.educationinformation.adapter.viewpager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class ApprovalPagerAdapter extends FragmentViewPagerAdapter {
    private String[] mTitles;

    public ApprovalPagerAdapter(List<Fragment> fragments, Context context, FragmentManager fm, String[] mTitles) {
        super(fragments, context, fm);
        this.mTitles = mTitles;
    }

    @Override
    public Fragment getItem(int position) {
        // Each fetch adds the title under "arg" to the fragment's arguments, keeping what the
        // fragment put there for its recreation. mTitles needs at least as many entries as there
        // are fragments.
        Fragment fragment = list.get(position);
        Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        args.putString("arg", mTitles[position]);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo wraps only the title lookup, not getItem.
        return mTitles[position % mTitles.length];
    }
}

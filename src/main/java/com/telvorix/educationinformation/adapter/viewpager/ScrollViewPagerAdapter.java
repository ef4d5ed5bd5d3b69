/*
 * Provides one SchoolDynamicFrament page per tab item, titled with the tab's name. setTabs
 * replaces the tabs and grows the fragment list to match, creating each new fragment with the
 * shared floating button and the fragmentType given at construction. Fragments are never removed,
 * so the list can be longer than the tab count. getCount follows the tabs, and getFragment or
 * getFragmentView give callers a page's fragment or its RecyclerView by position.
 */
package com.telvorix.educationinformation.adapter.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.melnykov.fab.FloatingActionButton;
import com.telvorix.educationinformation.bean.TabItem;
import com.telvorix.educationinformation.fragment.find.SchoolDynamicFrament;

import java.util.ArrayList;
import java.util.List;

public class ScrollViewPagerAdapter extends FragmentPagerAdapter {

    private List<SchoolDynamicFrament> fragments = new ArrayList<>();

    private List<TabItem> tabItems = new ArrayList<>();
    //fragment的类型
    private int fragmentType = 0;

    public ScrollViewPagerAdapter(FragmentManager fm, int fragmentType) {
        super(fm);
        this.fragmentType = fragmentType;
    }

    public SchoolDynamicFrament getFragment(int position) {
        return fragments.get(position);
    }

    public void setTabs(List<TabItem> tabItems, FloatingActionButton fab) {
        // A null or empty list keeps the previous tabs and fragments unchanged. After a non-empty
        // call, there is a fragment for every tab; fragments created earlier are kept.
        if (tabItems != null && tabItems.size() > 0) {
            this.tabItems.clear();
            this.tabItems.addAll(tabItems);

            // Starting at the current fragment count creates only the missing fragments. Tab lists
            // of 3 and then 5 create 3 and then 2 more fragments; a later list of 2 tabs keeps all
            // 5 while the count drops to 2.
            for (int i = fragments.size(); i < this.tabItems.size(); i++) {
                SchoolDynamicFrament dFrg = SchoolDynamicFrament.newInstance(fab, fragmentType);
                fragments.add(dFrg);
            }
        }
    }

    public View getFragmentView(int pos) {
        return fragments.get(pos).getRecyclerView();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null only while no tabs have been set; otherwise the position is below getCount,
        // which never exceeds the fragment count.
        return fragments != null && fragments.size() > 0 ? fragments.get(position) : null;
    }

    /**
     * Does nothing, so pages leaving the pager's range stay attached and their fragments keep
     * their views.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public int getCount() {
        return tabItems.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabItems.get(position).getItemName();
    }

}

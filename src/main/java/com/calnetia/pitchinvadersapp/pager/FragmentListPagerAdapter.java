/*
 * Pager whose pages are fragments supplied in order, with each fragment's position equal to its
 * index in the list.
 */
package com.calnetia.pitchinvadersapp.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class FragmentListPagerAdapter extends TrackingPagerAdapter {
    private final List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>();
    }

    /**
     * Appends a page at the end; adding pages after the pager is displayed requires
     * notifyDataSetChanged.
     */
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int index) {
        // Returns the stored instance itself; an index outside the list throws.
        return fragments.get(index);
    }
}

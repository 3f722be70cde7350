/*
 * Records, by position, the fragments the pager has instantiated and drops each one when its page
 * is destroyed, leaving getCount and getItem to subclasses.
 */
package com.calnetia.pitchinvadersapp.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public abstract class TrackingPagerAdapter extends FragmentPagerAdapter {
    /**
     * Holds only the currently instantiated fragments, keyed by page position.
     */
    private SparseArray<Fragment> fragments;

    public TrackingPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new SparseArray<>();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is removed before the default handling detaches the fragment.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The default handling returns the existing fragment or one created through getItem;
        // storing it replaces any earlier entry for that position.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }
}

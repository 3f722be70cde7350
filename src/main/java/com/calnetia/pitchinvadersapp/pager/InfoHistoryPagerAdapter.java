/*
 * Two-page pager for a player screen: page 0 shows player info and page 1 shows the player's
 * fixtures as history.
 */
package com.calnetia.pitchinvadersapp.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calnetia.pitchinvadersapp.player.PlayerFixturesFragment;
import com.calnetia.pitchinvadersapp.player.PlayerInfoFragment;

public class InfoHistoryPagerAdapter extends FragmentPagerAdapter {
    private Context context;

    public InfoHistoryPagerAdapter(Context context, FragmentManager childFragmentManager) {
        super(childFragmentManager);
        this.context = context;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        // Titles match the pages that getItem returns for the same positions.
        switch (i) {
            case 0:
                return "Info";
            case 1:
                return "History";
        }

        // Any position other than 0 or 1 has no title.
        return null;
    }

    @Override
    public Fragment getItem(int i) {
        // A new fragment is created on each call; FragmentPagerAdapter calls this only when it
        // holds no fragment for the position.
        if (i == 0) {
            return new PlayerInfoFragment();
        } else if (i == 1) {
            return new PlayerFixturesFragment();
        }

        return null;
    }

    @Override
    public int getCount() {
        // A fixed count of 2 keeps positions within the two cases handled above.
        return 2;
    }
}

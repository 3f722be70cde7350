/*
 * Two-page pager for authentication: page 0 is login and page 1 is sign-up, with fixed titles.
 */
package com.calnetia.pitchinvadersapp.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calnetia.pitchinvadersapp.auth.LoginFragment;
import com.calnetia.pitchinvadersapp.auth.SignUpFragment;

public class AuthPagerAdapter extends FragmentPagerAdapter {
    private Context context;

    public AuthPagerAdapter(Context context, FragmentManager childFragmentManager) {
        super(childFragmentManager);
        this.context = context;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        // Titles match the pages that getItem returns for the same positions.
        switch (i) {
            case 0:
                return "Login";
            case 1:
                return "Sign Up";
        }

        // Any position other than 0 or 1 has no title.
        return null;
    }

    @Override
    public Fragment getItem(int i) {
        // A new fragment is created on each call; FragmentPagerAdapter calls this only when it
        // holds no fragment for the position.
        if (i == 0) {
            return new LoginFragment();
        } else if (i == 1) {
            return new SignUpFragment();
        }

        return null;
    }

    @Override
    public int getCount() {
        // A fixed count of 2 keeps positions within the two cases handled above.
        return 2;
    }
}

/*
 * Supplies a two-page pager: position 0 creates a featured places fragment and position 1 a
 * nearest places fragment, each with a page title.
 */
package com.callelin.routefinder.nearest_places;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class PlaceFragmentPagerAdapter extends FragmentPagerAdapter {

    PlaceFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // getCount limits positions to 0 and 1, so the null return is not reached by the pager.
        switch (position) {
            case 0:
                return new FeaturedPlacesFragment();
            case 1:
                return new NearestPlacesFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "Featured Places";
            case 1:
                return "All Places";
        }
        return super.getPageTitle(position);
    }
}

/*
 * Feeds a ViewPager from a list of fragments owned by the caller. Each position returns the
 * fragment at that index, and the list's size is the page count.
 */
package com.qualevo.latte_ec.main.circle;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the circle screen, one per fragment in the given list, in list order.
 */
public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Holds the caller's list itself, so changes to that list show up here, but the pager must
     * still be told through notifyDataSetChanged.
     */
    private List<Fragment> mList;

    public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Pages are kept, not detached: the circle screen calls into the page fragments it holds,
     * and the trend lists register on EventBus once per view.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}

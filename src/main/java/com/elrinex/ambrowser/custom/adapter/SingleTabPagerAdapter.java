/*
 * FragmentPagerAdapter backed by two parallel lists, fragments and titles, which addFragment fills
 * in step, so index i of one matches index i of the other. Out-of-range positions give a null
 * fragment and an empty title instead of throwing.
 */
package com.elrinex.ambrowser.custom.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elrinex.ambrowser.custom.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one page per added fragment.
 */
public class SingleTabPagerAdapter extends FragmentPagerAdapter {

    private final List<BaseFragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public SingleTabPagerAdapter(final FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(final int position) {
        if (position>=0 && position+1<=fragments.size())
            return fragments.get(position);
        else
            return null;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Returns null for an out-of-range position, because getItem does.
     */
    public BaseFragment getFragmentAt(int position) {
        return (BaseFragment) getItem(position);
    }

    public void addFragment(final BaseFragment fragment, final String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position>=0 && position+1<=fragments.size())
            return titles.get(position);
        else
            return "";
    }
}

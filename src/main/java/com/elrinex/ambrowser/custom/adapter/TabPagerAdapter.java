/*
 * Pager adapter over parallel fragment and title lists that addFragment fills together. getItem
 * returns null outside the list's range, while getPageTitle indexes titles directly, so it expects
 * a valid position.
 */
package com.elrinex.ambrowser.custom.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elrinex.ambrowser.custom.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private Context context;

    private final List<BaseFragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(final  Context context, final FragmentManager fm) {
        super(fm);
        this.context=context;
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
     * Fragments are only ever appended: each call raises getCount by one, and the new page's
     * position equals the previous count.
     */
    public void addFragment(final BaseFragment fragment, final String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}

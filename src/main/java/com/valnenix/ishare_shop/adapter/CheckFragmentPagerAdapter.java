/*
 * Feeds a ViewPager with a caller-built list of CheckFragment pages, returning the page at each
 * position and using the list size as the page count.
 */
package com.valnenix.ishare_shop.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valnenix.ishare_shop.fragment.CheckFragment;

import java.util.List;

/**
 * 对账的分页（每页一个 CheckFragment）
 */
public class CheckFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<CheckFragment> mFragments;

    public CheckFragmentPagerAdapter(FragmentManager fm, List<CheckFragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions map directly to list indexes, and the caller owns the list.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}

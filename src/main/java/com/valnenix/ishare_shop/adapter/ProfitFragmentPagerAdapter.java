/*
 * Pager adapter for the earnings pages that returns the caller-built ProfitFragment at each
 * position and uses the list size as the page count.
 */
package com.valnenix.ishare_shop.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valnenix.ishare_shop.fragment.ProfitFragment;

import java.util.List;

/**
 * 劳动收益的分页（每页一个 ProfitFragment）
 */
public class ProfitFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<ProfitFragment> mFragments;

    /**
     * The list is not copied, so pages the caller adds later are counted after
     * notifyDataSetChanged.
     */
    public ProfitFragmentPagerAdapter(FragmentManager fm, List<ProfitFragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}

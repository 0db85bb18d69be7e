/*
 * Serves the full-size image pager with one caller-built PhotoFragment per image, returning the
 * fragment at each position and using the list size as the page count.
 */
package com.valnenix.ishare_shop.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valnenix.ishare_shop.fragment.PhotoFragment;

import java.util.List;

/**
 * 大图浏览的分页（每张图一个 PhotoFragment）
 */
public class PhotoPagerAdapter extends FragmentPagerAdapter {

    /**
     * Kept by reference, so the page count follows the caller's list.
     */
    private List<PhotoFragment> mFragments;

    public PhotoPagerAdapter(FragmentManager fm, List<PhotoFragment> fragments) {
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

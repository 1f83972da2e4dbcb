/*
 * Backs a ViewPager with a replaceable list of fragments. setFragment swaps in the whole list and
 * notifies the pager, and getItem and getCount read that list by position. Until setFragment runs,
 * the list is empty and the pager has no pages.
 */
package com.pellevel.app.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的 Fragment 适配器
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments = new ArrayList<>();

    public FragmentAdapter(FragmentManager fm, Activity activity) {
        super(fm);
    }

    public void setFragment(List<Fragment> fragments) {
        mFragments = fragments;
        notifyDataSetChanged();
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

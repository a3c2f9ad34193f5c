/*
 * Serves a fixed array of fragments as pager pages, with optional titles. The page count and page
 * order come straight from the array, and getItem returns the stored instance rather than building
 * a new one. When a title list is given, it is indexed by the same position as the fragments.
 */
package com.gallarex.social.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Fragment page adapter
 */
public final class FragmentTabAdapter extends FragmentStatePagerAdapter {
    private final Fragment[] fragments;
    private final List<String> titles;

    public FragmentTabAdapter(FragmentManager fm, Fragment[] fragments) {
        // No titles are given, so getPageTitle falls back to the base class.
        this(fm, fragments, null);
    }

    public FragmentTabAdapter(FragmentManager fm, Fragment[] fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        List<String> titles = this.titles;
        if (titles == null) {
            return super.getPageTitle(position);
        }
        // The title list must be at least as long as the fragment array, or this get throws for
        // the last pages.
        return titles.get(position);
    }

    /**
     * Returns POSITION_NONE so that pages are recreated after notifyDataSetChanged().
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        // The same fragment object is returned every time the pager asks for this position.
        return this.fragments[position];
    }

    @Override
    public int getCount() {
        return this.fragments.length;
    }
}

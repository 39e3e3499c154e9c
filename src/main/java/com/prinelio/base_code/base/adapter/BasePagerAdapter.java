/*
 * Pairs the fragment list given to ViewPagerAdapter with a parallel list of titles and answers the
 * pager's title request by position.
 */
package com.prinelio.base_code.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.prinelio.base_code.widget.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * 带标题的Fragment页面适配器
 */
public class BasePagerAdapter extends ViewPagerAdapter {
    private final ArrayList<String> titles;

    public BasePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        super(fm, fragments);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must have an entry for every page position; a shorter list throws
        // IndexOutOfBoundsException, and a null list throws NullPointerException.
        return titles.get(position);
    }
}

/*
 * Feeds a ViewPager with one SimpleTitleFragment per MyChannel, passing its title and url as
 * arguments. Page titles are the page identity. notifyDataSetChanged gives each new title a
 * lasting numeric id, refreshes the pager, and then records the titles as a snapshot.
 * getItemPosition compares a page's place in that snapshot with its place in the current channels.
 * The caller's list is held directly, so callers change it and then call notifyDataSetChanged.
 */
package com.nornevel.component_home.adapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.nornevel.component_home.bean.MyChannel;
import com.nornevel.component_home.ui.fragment.SimpleTitleFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TitleFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Next id to hand out; ids start at 1 and grow by one for each title not seen before.
     */
    int nextId = 1;
    List<MyChannel> channels;
    List<String> titles = new ArrayList<>();
    /**
     * Maps each title ever seen to its id; entries are never removed, so a title that returns
     * keeps its old id.
     */
    Map<String, Integer> itemIds = new HashMap<>();

    public TitleFragmentAdapter(FragmentManager fm, @NonNull List<MyChannel> channels) {
        super(fm);
        this.channels = channels;
    }

    @Override
    public Fragment getItem(int position) {
        SimpleTitleFragment fragment = new SimpleTitleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_title", channels.get(position).getTitle());
        bundle.putString("key_url",channels.get(position).getUrl());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return channels.get(position).getTitle();
    }

    @Override
    public long getItemId(int position) {
        // The title must already have an id from notifyDataSetChanged; a missing entry fails when
        // the null Integer is unboxed.
        return itemIds.get(this.getPageTitle(position));
    }

    /**
     * 当为新的数据集时,刷新页面
     */
    @Override
    public int getItemPosition(Object object) {
        SimpleTitleFragment fragment = (SimpleTitleFragment) object;
        fragment.getTitle();
        //标题在旧数据集中的位置
        int oldPos = titles.indexOf(fragment.getTitle());
        //在新数据集的位置
        int newPos = -1;

        int count = this.getCount();
        for (int i = 0; i < count; i++) {
            if (getPageTitle(i).equals(fragment.getTitle())) {
                newPos = i;
                break;
            }
        }

        //位置没有发生变化,不需要刷新
        if (newPos == oldPos && newPos != -1) {

            return POSITION_UNCHANGED;
        } else if (newPos != -1) {
            //位置发生变化,且在新的数据中,说明是修改的,刷新
            return newPos;
        } else {
            //新数据中没有改标题,删除
            return POSITION_NONE;
        }

    }

    /**
     * 更新所有的title
     */
    @Override
    public void notifyDataSetChanged() {
        //更新titleid表，为新标题创建id
        for (MyChannel channel : channels) {
            // Ids are assigned before super.notifyDataSetChanged, so new pages created during the
            // refresh can look theirs up.
            if (!itemIds.containsKey(channel.getTitle())) {
                itemIds.put(channel.getTitle(), nextId++);
            }
        }

        //刷新
        super.notifyDataSetChanged();

        // The snapshot is taken after the refresh, so getItemPosition calls made during super
        // still compare against the previous titles.
        titles.clear();
        int count = getCount();
        for (int i = 0; i < count; i++) {
            titles.add((String) getPageTitle(i));
        }
    }
}

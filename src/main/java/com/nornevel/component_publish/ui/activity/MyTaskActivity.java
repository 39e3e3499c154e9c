/*
 * Shows the user's tasks in four swipeable tabs, one fragment per task state. readIntent stores
 * the requested tab from the "index" extra. setupContent builds the four fragments through the
 * router with type 0 to 3, pairs them with the tab titles in the same order, and opens the stored
 * tab.
 */
package com.nornevel.component_publish.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_invite.R;
import com.prinelio.base_code.base.adapter.BasePagerAdapter;
import com.prinelio.base_code.base.ui.BaseActivity;

import java.util.ArrayList;

@Route(path = "/invite/MyTaskActivity", extras = 110110)
public class MyTaskActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;

    @Override
    protected void readIntent() {
        super.readIntent();
        // Defaults to 0, the first tab, when the extra is absent; it must be read before
        // setupContent uses it.
        tabIndex = extras.getInt("index", 0);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {



    }

    @Override
    protected String getTitleText() {
        return "我的任务";
    }

    @Override
    protected int getBackgroundRes() {
        return 0;
    }

    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_mytask;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void findViews() {
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);
    }


    private int tabIndex;
    @Override
    protected void setupContent() {
        ArrayList<String> titles = new ArrayList<>();

        fragments = new ArrayList<>();

        titles.add("未提交");
        titles.add("审核中");
        titles.add("已通过");
        titles.add("未通过");

        // Each navigation call returns a fragment instance for the route. Type matches the tab
        // position, so titles and fragments must stay in the same order.
        Fragment fragment0 = (Fragment) ARouter.getInstance().build("/invite/MyTaskFragment").withInt("type", 0).navigation();
        Fragment fragment1 = (Fragment) ARouter.getInstance().build("/invite/MyTaskFragment").withInt("type", 1).navigation();
        Fragment fragment2 = (Fragment) ARouter.getInstance().build("/invite/MyTaskFragment").withInt("type", 2).navigation();
        Fragment fragment3 = (Fragment) ARouter.getInstance().build("/invite/MyTaskFragment").withInt("type", 3).navigation();

        fragments.add(fragment0);
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);

        BasePagerAdapter pagerAdapter = new BasePagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);

        // A limit of 4 covers every other page (at most 3 besides the current one), so all four
        // fragments stay created while swiping.
        viewPager.setOffscreenPageLimit(4);
        // Opens the tab chosen in readIntent.
        viewPager.setCurrentItem(tabIndex);
    }

    @Override
    protected View getLoadingTarget() {
        return null;
    }
}

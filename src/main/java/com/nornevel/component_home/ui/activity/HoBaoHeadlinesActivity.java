/*
 * Hosts four routed fragments in a pager bound to a tab bar; swiping is off, so pages change only
 * through tabs. Back first steps back through web history when the current page is a
 * NewsWebViewFragment that can go back; otherwise it leaves the activity.
 */
package com.nornevel.component_home.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_home.R;
import com.nornevel.component_home.ui.fragment.NewsWebViewFragment;
import com.nornevel.component_home.view.CustomScrollViewPager;
import com.prinelio.base_code.base.adapter.BasePagerAdapter;
import com.prinelio.base_code.base.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 红包头条: 资讯频道(读文章得金币)、红包、视频与快讯, 只能点标签换页, 网页自己左右滑
 */
@Route(path = "/home/HoBaoHeadlinesActivity")
public class HoBaoHeadlinesActivity extends BaseActivity {
    private TabLayout tabLayout;
    private CustomScrollViewPager viewPager;
    /**
     * A fragment's index here equals its pager position and tab index, which onBackPressed relies
     * on.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_headlines;
    }

    @Override
    protected String getTitleText() {
        return "红包头条";
    }

    @Override
    public void findViews() {
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);
    }

    @Override
    protected void setupContent() {
        // This route resolves to NewsWebViewFragment; type 0 makes it build channel tabs.
        fragments.add((Fragment) ARouter.getInstance().build("/home/WebViewFragment1").withInt("type", 0).navigation());
        // Pages 1 and 2 share a route and differ only in their type argument.
        fragments.add((Fragment) ARouter.getInstance().build("/home/WebViewFragment").withInt("type", 0).navigation());
        fragments.add((Fragment) ARouter.getInstance().build("/home/WebViewFragment").withInt("type", 1).navigation());
        fragments.add((Fragment) ARouter.getInstance().build("/home/HeadLinesFragment").navigation());
        viewPager.setScrollable(false);
        // With four pages, a limit of 3 keeps every page alive, so switching tabs never destroys
        // and reloads a web page.
        viewPager.setOffscreenPageLimit(3);
        // Title order must match fragment order; page 0 gets the first title and page 3 the last.
        viewPager.setAdapter(new BasePagerAdapter(getSupportFragmentManager(), fragments,
                new ArrayList<>(Arrays.asList("头条", "红包", "视频", "快讯"))));
        // Tab labels come from the adapter's titles, so this call must follow setAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onBackPressed() {
        Fragment current = fragments.get(viewPager.getCurrentItem());
        // Other fragment types, a web view that is not created yet, or a web view with no history
        // all fall through to normal back handling.
        if (current instanceof NewsWebViewFragment && ((NewsWebViewFragment) current).getWebView() != null
                && ((NewsWebViewFragment) current).getWebView().canGoBack()) {
            ((NewsWebViewFragment) current).goBack();
        } else {
            super.onBackPressed();
        }
    }
}

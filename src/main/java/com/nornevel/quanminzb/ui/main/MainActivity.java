/*
 * Hosts the five bottom tabs. setupContent registers for EventBus, builds the tab bar, loads each
 * page fragment through ARouter and hands them to the ViewPager, and the tab listener keeps the
 * bar, the page and currentIndex in step. The last tab opens only when the user storage's
 * isgoLogin check passes; otherwise the bar returns to the previous tab. EventBus events can
 * switch tabs from elsewhere or deliver a text notice. The back key needs two presses within two
 * seconds to exit, and initData starts an update check.
 */
package com.nornevel.quanminzb.ui.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_mine.ui.activity.update.UpdateNewApk;
import com.nornevel.quanminzb.R;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.IndexItemEvent;
import com.prinelio.base_code.manager.AppManager;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.widget.NoTouchViewPager;
import com.prinelio.base_code.widget.ViewPagerAdapter;

import java.util.ArrayList;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.item.NormalItemView;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/MainActivity")
public class MainActivity extends BaseActivity {
    private NoTouchViewPager viewPager;
    private PageNavigationView tabNavigation;
    private ViewPagerAdapter pagerAdapter;
    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    private final int initialTab = 1, requestCode = 123;
    /**
     * Updated by the tab listener.
     */
    private int currentIndex = 0;

    private NavigationController tabController;
    /**
     * Time of the last back press that showed the exit hint; zero until the first press.
     */
    private long lastBackPressTime;

    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean showToolbar() {
        return false;
    }

    @Override
    protected int getStatusBarColor() {
        return android.R.color.transparent;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected int getBackgroundRes() {
        return 0;
    }

    @Override
    protected View getLoadingTarget() {
        return null;
    }

    @Override
    public void findViews() {
        viewPager = findViewById(R.id.vp_main);
        tabNavigation = findViewById(R.id.tab);
    }

    @Override
    protected void setupContent() {
        //注册EventBus
        EventBus.getDefault().register(this);
        // rootLayout comes from BaseActivity; turning off system-window fitting lets content sit
        // under the transparent status bar set in getStatusBarColor.
        rootLayout.setFitsSystemWindows(false);
        fragmentManager = getSupportFragmentManager();
        //构建底部导航
        tabController = tabNavigation.custom()
                .addItem(createTabItem(R.mipmap.renwu, R.mipmap.renwu1, "任务"))
                .addItem(createTabItem(R.mipmap.yaoqing, R.mipmap.yaoqing1, "邀请"))
                .addItem(createTabItem(R.mipmap.fabu, R.mipmap.fabu1, "发布"))
                .addItem(createTabItem(R.mipmap.faxian, R.mipmap.faxian1, "发现"))
                .addItem(createTabItem(R.mipmap.wo, R.mipmap.wo1, "我"))
                .build();
        // Indexes follow the addItem order above, 0 to 4, and each selects the ViewPager page with
        // the same index.
        tabController.addTabItemSelectedListener(new OnTabItemSelectedListener() {
            @Override
            public void onSelected(int index, int old) {
                switch (index) {
                    case 0:
                        viewPager.setCurrentItem(index);
                        currentIndex = index;
                        break;

                    case 1:
                        viewPager.setCurrentItem(index);
                        currentIndex = index;
                        break;
                    case 2:
                        viewPager.setCurrentItem(index);
                        currentIndex = index;
                        break;
                    case 3:
                        viewPager.setCurrentItem(index);
                        currentIndex = index;
                        break;
                    case 4:
                        // If this check fails the bar is reset to the old index; e.g. tapping
                        // index 4 while on 2 leaves both the tab and the page at 2.
                        if (BaseApplication.getInstance().getUserStorage().isgoLogin()) {
                            currentIndex = index;
                            viewPager.setCurrentItem(index);
                        } else {
                            currentIndex = old;
                            tabController.setSelect(old);
                        }
                        break;
                }
            }

            @Override
            public void onRepeat(int index) {
                // Repeated taps on the current tab are only logged.
                Log.e("main", "点击位置" + index);
            }
        });

        // Each navigation call returns a fragment instance; a null result is left out of the list
        // below.
        Fragment homeFragment = (Fragment) ARouter.getInstance().build("/home/HomeFragment").navigation();
        Fragment inviteFragment = (Fragment) ARouter.getInstance().build("/home/InviteFragment").navigation();
        Fragment releaseFragment = (Fragment) ARouter.getInstance().build("/rele/ReleaseFragment").navigation();
        Fragment findFragment = (Fragment) ARouter.getInstance().build("/home/FindFragment").navigation();
        Fragment mineFragment = (Fragment) ARouter.getInstance().build("/home/MineFragment").navigation();
        if (homeFragment != null) {
            fragments.add(homeFragment);
        }
        if (inviteFragment != null) {
            fragments.add(inviteFragment);
        }
        if (releaseFragment != null) {
            fragments.add(releaseFragment);
        }
        if (findFragment != null) {
            fragments.add(findFragment);
        }
        if (mineFragment != null) {
            fragments.add(mineFragment);
        }
        pagerAdapter = new ViewPagerAdapter(fragmentManager, fragments);
        viewPager.setAdapter(pagerAdapter);
        // With five pages, a limit of 5 keeps every page alive once it has been created.
        viewPager.setOffscreenPageLimit(5);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The update check starts from initData.
        new UpdateNewApk(this).checkUpdate();
    }

    @Override
    protected void initListeners() {

    }

    /**
     * id1 is the normal icon and id2 the checked icon; the text is dark grey normally and red when
     * checked.
     */
    private BaseTabItem createTabItem(int id1, int id2, String name) {
        NormalItemView normalItemView = new NormalItemView(this);
        normalItemView.initialize(id1, id2, name);
        normalItemView.setTextDefaultColor(Color.parseColor("#232323"));
        normalItemView.setTextCheckedColor(Color.parseColor("#ef1311"));
        return normalItemView;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {//System.currentTimeMillis()无论何时调用，肯定大于2000
                AppUtil.showToast("再按一次退出程序");
                // Example: presses at t=10000 and t=11500 are 1500 ms apart, so the second exits;
                // a second press at t=13000 would instead show the hint again and reset this time.
                lastBackPressTime = System.currentTimeMillis();
            } else {//两次按键小于2秒时，退出应用
                // Moves the task to the background, finishes every activity, then ends the
                // process.
                moveTaskToBack(false);//后台运行
                AppManager.getInstance().finishAllActivity();
                System.exit(0);
            }
            // The back key is always consumed here and never reaches the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setIndexItem(IndexItemEvent indexItemEvent) {
        // Sets the page directly, then moves the tab bar to the same index.
        viewPager.setCurrentItem(indexItemEvent.index);
        tabController.setSelect(indexItemEvent.index);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginOut(String str) {
        // Any String posted on EventBus arrives here; only this exact notice text produces a
        // toast, and the rest are ignored.
        if (str.equals("下线通知")) {
            AppUtil.showToast("[MainActivity]下线通知");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

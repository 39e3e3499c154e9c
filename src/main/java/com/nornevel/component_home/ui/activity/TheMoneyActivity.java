/*
 * Shows a promotional banner, a grid of money options and four tabs of one list screen, each tab
 * for one sort order. Every change of option or tab, a refresh, or a load-more event calls
 * loadMakeMoneyList with the shared state pageIndex, moneyTag and sortOrder. Changes of option,
 * tab or refresh reset pageIndex to 0 first, while load-more takes the page from the event. The
 * response fills the banner and option grid here, and the list is not drawn here but posted on
 * EventBus as a MakeMoneyBean for the tab fragments to show. The fragments post their
 * SwipeRefreshLayout and LoadMoreBean events back, so this activity must be registered with
 * EventBus before they do.
 */
package com.nornevel.component_home.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_home.R;
import com.nornevel.component_home.adapter.TheMoneyAdapter;
import com.nornevel.component_home.bean.MakeMoneyBean;
import com.nornevel.component_home.bean.event.LoadMoreBean;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.base.adapter.BasePagerAdapter;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.IndexItemEvent;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.utils.BannerImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.zrq.divider.Divider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/home/TheMoneyActivity")
public class TheMoneyActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private RecyclerView recyclerView;
    private TheMoneyAdapter adapter;
    /**
     * Sent as "index"; set to 0 when a filter changes and set from LoadMoreBean when paging.
     */
    protected int pageIndex = 0;
    protected int pageLimit = 10;
    private Banner banner;
    private MakeMoneyBean.BannerBean bannerInfo;//轮播图
    /**
     * readIntent replaces this with the "ctag" extra, or 0 when that extra is missing.
     */
    private int categoryTag = 1;
    /**
     * Sent as "mtag" until the option grid reports a different id.
     */
    private String moneyTag = "0";
    private String topic;
    private int sortOrder = 1;//排序  1综合排序 2新发布 3赚得多 4通过率高
    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_the_money;
    }

    @Override
    protected String getTitleText() {
        return topic;
    }


    @Override
    protected void readIntent() {
        super.readIntent();
        categoryTag = extras.getInt("ctag", 0);
        topic = extras.getString("topic", "全民赚钱");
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
    protected void initListeners() {
        // Posts IndexItemEvent(2) before finishing, so the event goes out while this screen still
        // exists.
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new IndexItemEvent(2));
                finish();
            }
        });
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {

            }
        });
    }

    @Override
    public void findViews() {
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);
        recyclerView = findViewById(R.id.recycler_view);
        banner = findViewById(R.id.banner);
    }

    @Override
    protected void setupContent() {
        // Registration lets getSwip and getIndex receive events from the fragments.
        EventBus.getDefault().register(this);
        rightText.setTextColor(Color.parseColor("#999999"));
        rightText.setText("发布任务");
        ArrayList<String> tabTitles = new ArrayList<>();
        fragments = new ArrayList<>();
        tabTitles.add("综合排序");
        tabTitles.add("新发布");
        tabTitles.add("赚得多");
        tabTitles.add("通过率高");


        // The same fragment route is built four times with type 1 to 4, so tab position i holds
        // type i+1, which is the same mapping onPageSelected uses for sortOrder.
        Fragment fragment = (Fragment) ARouter.getInstance().build("/home/TheMoneyFragment").withInt("type", 1).navigation();
        Fragment fragment2 = (Fragment) ARouter.getInstance().build("/home/TheMoneyFragment").withInt("type", 2).navigation();

        Fragment fragment3 = (Fragment) ARouter.getInstance().build("/home/TheMoneyFragment").withInt("type", 3).navigation();

        Fragment fragment4 = (Fragment) ARouter.getInstance().build("/home/TheMoneyFragment").withInt("type", 4).navigation();

        fragments.add(fragment);
        fragments.add(fragment2);
        fragments.add(fragment3);
        fragments.add(fragment4);
        viewPager.setAdapter(new BasePagerAdapter(getSupportFragmentManager(), fragments, tabTitles));
        tabLayout.setupWithViewPager(viewPager);
        // Keeps up to two pages on each side of the current tab alive, so their fragments stay
        // subscribed while out of view.
        viewPager.setOffscreenPageLimit(2);

        adapter = new TheMoneyAdapter();
        // Four columns, laid out vertically.
        final StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(4,
                StaggeredGridLayoutManager.VERTICAL);
        Divider divider = Divider.builder()
                .color(getResources().getColor(R.color.transparent))
                .width(AppUtil.dipToPxRounded(10f))
                .height(AppUtil.dipToPxRounded(2f))
                .build();
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setAdapter(adapter);
        // With nested scrolling off, the option grid scrolls with its parent instead of on its
        // own.
        recyclerView.setNestedScrollingEnabled(false);

        adapter.setOnRadioChangeListener(new TheMoneyAdapter.OnRadioChangeListener() {
            @Override
            public void onRadioChange(String id) {
                // Tapping the option already chosen does nothing; a new option starts again from
                // the first page.
                if (!moneyTag.equals(id)) {
                    moneyTag = id;
                    pageIndex = 0;
                    loadMakeMoneyList();
                }

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page position means order position + 1. For example, the third tab (position 2) requests order 3.
                // Reselecting the current order does not reload.
                if (sortOrder != (position + 1)) {
                    sortOrder = position + 1;
                    pageIndex = 0;
                    loadMakeMoneyList();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData(@Nullable Bundle bundle) {
        // The first load uses sortOrder 1, which matches the first tab.
        loadMakeMoneyList();
    }

    /**
     * All values are sent as strings, e.g. the third tab asking for page 2 sends order "3" and
     * index "2".
     */
    private void loadMakeMoneyList() {
        Map<String, String> param = new HashMap<>();
        param.put("userid", BaseApplication.getInstance().getUserStorage().getUid() + "");
        param.put("index", pageIndex + "");
        param.put("limit", pageLimit + "");
        param.put("ctag", categoryTag + "");
        param.put("mtag", moneyTag);
        param.put("order", sortOrder + "");
        ActionDialog.request("http://www.api-host.example/Api/Index/makeMoney", param, context, new ActionDialog.ActionCallback<HttpResult<MakeMoneyBean>>() {
            @Override
            public void onBefore() {
                showLoading("");
            }

            @Override
            public void onAfter() {
                // refreshLayout stays null until a fragment posts one through getSwip, hence the
                // check.
                hideLoading();
                if (refreshLayout!=null){
                    refreshLayout.setRefreshing(false);
                }

            }

            @Override
            public void onError(Call call, Exception e) {
                AppUtil.showToast(e.toString());
            }

            @Override
            public void onResponse(HttpResult<MakeMoneyBean> result) {
                // An empty list shows the empty view but does not stop the banner, options and
                // event from being handled.
                if (result.data.getList() == null) {
                    showEmpty("");
                }
                bannerInfo = result.data.getBanner();
                // only reload the banner when the picture changed
                if (!result.data.getBanner().getPic().equals(lastBannerPic[0])) {
                    ArrayList<String> urls = new ArrayList<>();
                    urls.add(result.data.getBanner().getPic());
                    setupBanner(banner, urls);
                }
                lastBannerPic[0] = result.data.getBanner().getPic();
               adapter.setNewData(result.data.getInftype());
                // The event carries order, limit and index along with the list, so each fragment
                // can tell which tab and page the items belong to.
                EventBus.getDefault().post(new MakeMoneyBean(sortOrder, pageLimit, pageIndex, result.data.getList()));


            }
        });
    }

    /**
     * A one-element array, so the callback can keep the last banner picture between responses.
     */
    final String[] lastBannerPic = {""};


    private void setupBanner(Banner banner, ArrayList<String> urls) {
        // Slides change every 3000 ms.
        banner.setImages(urls)
                .setImageLoader(new BannerImageLoader()).setDelayTime(3000).setBannerStyle(1).setIndicatorGravity(5).start();
    }

    SwipeRefreshLayout refreshLayout;

    /**
     * Runs on the main thread when a fragment posts its refresh view; keeping it lets onAfter stop
     * that spinner once the reload from page 0 ends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSwip(SwipeRefreshLayout swipeRefreshLayout) {
        this.refreshLayout = swipeRefreshLayout;
        pageIndex = 0;
        loadMakeMoneyList();

    }

    /**
     * Uses the page index the fragment sends instead of counting pages here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getIndex(LoadMoreBean bean) {
        pageIndex = bean.getIndex();
        loadMakeMoneyList();

    }

}

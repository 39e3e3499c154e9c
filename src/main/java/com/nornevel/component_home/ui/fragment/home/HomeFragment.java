/*
 * Builds the home page as one paged task list whose header holds a banner, a four-column category
 * grid and a horizontal row of recommended tasks, with a toolbar added above. initViews inflates
 * the header and toolbar. initListeners creates the adapters, attaches the header to the task
 * adapter and wires clicks, refresh and load-more, so it depends on initViews having run first.
 * lazyLoad is the single request path: it sends pageIndex and pageLimit, and onSuccess treats page
 * 0 as a full reload of header and list and any later page as an append. pageIndex is the shared
 * cursor that refresh resets and each success advances.
 */
package com.nornevel.component_home.ui.fragment.home;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_home.R;
import com.nornevel.component_home.adapter.HomeBanAdapter;
import com.nornevel.component_home.adapter.TaskListAdapter;
import com.nornevel.component_home.adapter.TuiJianTaskAdapter;
import com.nornevel.component_home.bean.HomeListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.base.ui.LazyFragment;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.utils.BannerImageLoader;
import com.prinelio.base_code.utils.StatusBarUtils;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.zrq.divider.Divider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

@Route(path = "/home/HomeFragment")
public class HomeFragment extends LazyFragment {

    /**
     * Zero-based number of the next page to request; only onSuccess increments it and only the
     * refresh listener resets it.
     */
    protected int pageIndex = 0;
    /**
     * Page size sent as limit and also the threshold for ending load-more: a page with fewer than
     * 10 tasks is taken as the last.
     */
    protected int pageLimit = 10;

    private RelativeLayout contentLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecyclerView horizontalRecyclerView;
    private FrameLayout netLayout;
    private Banner banner;
    private ImageView backImage;
    private TextView rightText;
    private RecyclerView gridRecyclerView;
    private HomeBanAdapter cateAdapter;
    private LinearLayout searchLayout;
    private TuiJianTaskAdapter recTaskAdapter;
    private TaskListAdapter taskAdapter;

    private List<HomeListBean.AdvBean>  advList;

    /**
     * Header inflated from fragment_home; kept in a field because initListeners adds it to
     * taskAdapter after initViews has found its children.
     */
    View contentView;
    @Override
    protected void lazyLoad() {

        Map<String, String> params = new HashMap<>();
        params.put("index", pageIndex + "");
        params.put("limit", pageLimit + "");

        ActionDialog.request("https://www.taskhub.example/Api/Index/indexApi", params, context, new ActionDialog.ActionCallback<HttpResult<HomeListBean>>() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onFinish() {
                hideLoading();
                // Runs after both success and error, so the pull-to-refresh spinner stops whenever
                // a request ends.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Call call, Exception e) {
                // Every failed page, first or later, shows the exception text in a toast.
                AppUtil.showToast(e.toString());
                // A failed later page turns the footer into "tap to retry".
                taskAdapter.loadMoreFail();

                // Only a failed first page takes the whole page; a later page keeps the list.
                if (pageIndex == 0) {
                    showError("", new LoadingHelperView.OnClickReLoadListener() {
                        @Override
                        public void onClickReLoading() {
                            // The retry calls lazyLoad while pageIndex is still 0, since errors
                            // never advance it.
                            lazyLoad();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(HttpResult<HomeListBean> result) {
                // A null wrapper is treated like a null body, so both reach the empty or
                // end-of-list handling below.
                HomeListBean data = result == null ? null : result.data;
                // Page 0 comes from the first load, a pull-to-refresh or an error retry, and
                // replaces everything shown.
                if (pageIndex == 0) {
                    if (data == null) {
                        // Returns before pageIndex++, so the next request asks for page 0 again.
                        showEmpty("");
                        return;
                    }
                    // An empty recommended list hides the row; a later list shows it again.
                    if (data.getRecTask() == null || data.getRecTask().size() == 0) {
                        horizontalRecyclerView.setVisibility(View.GONE);
                    } else {
                        horizontalRecyclerView.setVisibility(View.VISIBLE);
                        recTaskAdapter.setNewData(data.getRecTask());
                    }

                    if (data.getAdv() != null && data.getAdv().size() > 0) {
                        ArrayList<String> bannerUrlList = new ArrayList<>();
                        // advList is replaced only when the new list is non-empty, and its order
                        // matches bannerUrlList, which lets the banner click handler map a slide
                        // position to its link.
                        advList=data.getAdv();
                        for (HomeListBean.AdvBean advBean : data.getAdv()) {
                            bannerUrlList.add(advBean.getPic());
                        }
                        setBannerData(banner, bannerUrlList);
                    }
                    // A null category list leaves the grid showing its previous items.
                    if (data.getCate() != null) {
                        cateAdapter.setNewData(data.getCate());
                    }
                    if (data.getTask() != null && data.getTask().size() > 0) {
                        taskAdapter.setNewData(data.getTask());
                    }else {
                        // Passing null empties the list when a refresh returns no tasks, instead
                        // of leaving the previous tasks in place.
                        taskAdapter.setNewData(null);
                    }

                    // Example: a first page of 7 tasks with limit 10 ends load-more at once; a
                    // first page of exactly 10 leaves it on, and the next request asks for index
                    // 1.
                    if (data.getTask() == null || data.getTask().size() < pageLimit) {
                        taskAdapter.loadMoreEnd();
                    }
                } else {
                    // Marks the current load-more request as finished before the new page is
                    // appended.
                    taskAdapter.loadMoreComplete();
                    if (data != null && data.getTask() != null) {
                        taskAdapter.addData(data.getTask());
                    }
                    // The same end-of-list check is applied to appended pages. A full page of 10
                    // keeps load-more active; a page without tasks ends it.
                    if (data == null || data.getTask() == null || data.getTask().size() < pageLimit) {
                        taskAdapter.loadMoreEnd();
                    }
                }
                // Advances after every successful page, including a later page with no data, so
                // each load-more asks for the next index.
                pageIndex++;
            }
        });

    }

    @Override
    protected Object createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.layout_recycle;
    }

    @Override
    protected void initViews(View view) {
        contentLayout = view.findViewById(R.id.rl_contview);
        refreshLayout = view.findViewById(R.id.swip);
        recyclerView = view.findViewById(R.id.recycler_view);
        netLayout = view.findViewById(R.id.fra_net);
        // Inflated with a null parent; it becomes part of the list only once it is added as the
        // task adapter's header.
        contentView = LayoutInflater.from(context).inflate(R.layout.fragment_home, null);
        banner = contentView.findViewById(R.id.banner);
        // Looked up in contentView rather than view, so this finds the header's grid even though
        // the outer list uses the same id.
        gridRecyclerView = contentView.findViewById(R.id.recycler_view);
        horizontalRecyclerView = contentView.findViewById(R.id.recycler_horizontal);

        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.home_toolbar, null);
        View head_state = linearLayout.findViewById(R.id.head_state);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The spacer height is replaced with the status bar height so the toolbar content sits
        // below the status bar.
        layoutParams.height = StatusBarUtils.getStatusBarHeight(activity);
        head_state.setLayoutParams(layoutParams);
        head_state.setBackgroundResource(R.color.white);
        backImage = linearLayout.findViewById(R.id.im_back);

        searchLayout = linearLayout.findViewById(R.id.ll_search);
        rightText = linearLayout.findViewById(R.id.tv_right);
        contentLayout.addView(linearLayout);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initListeners() {
        taskAdapter = new TaskListAdapter();
        recyclerView.addItemDecoration(Divider.builder()
                .color(context.getResources().getColor(R.color.app_background))
                .height(AppUtil.dipToPxRounded(1.0F))
                .build());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(taskAdapter);

        // Adding the header makes the banner, grid and recommended row scroll as the top of the
        // task list.
        taskAdapter.addHeaderView(contentView);

        cateAdapter = new HomeBanAdapter();
        // The grid starts empty until the first page supplies categories.
        cateAdapter.setNewData(null);

        // Four columns, so categories fill the grid four per row.
        gridRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        gridRecyclerView.setAdapter(cateAdapter);
        // Nested scrolling is turned off because the grid sits inside the outer list's header.
        gridRecyclerView.setNestedScrollingEnabled(false);

        cateAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                HomeListBean.CateBean item = (HomeListBean.CateBean) cateAdapter.getData().get(position);
                // Ids "1", "2" and "3" open the same screen with the id parsed to an int ctag; for
                // example, id "2" sends ctag 2 together with the category topic.
                if (item.getId().equals("1") || item.getId().equals("2") || item.getId().equals("3")) {
                    ARouter.getInstance().build("/home/TheMoneyActivity")
                            .withInt("ctag", Integer.parseInt(item.getId()))
                            .withString("topic", item.getTopic())
                            .navigation();

                } else if (item.getTopic().equals("红包头条")) {
                    //跳转红包头条
                    ARouter.getInstance().build("/home/HoBaoHeadlinesActivity").navigation();

                } else if (item.getId().equals("1003")) {

                    // Id 1003 shows the same toast as every other unmatched category.
                    AppUtil.showToast("功能开发中..敬请期待!");
                } else {
                    AppUtil.showToast("功能开发中..敬请期待!");
                }

            }
        });

        recTaskAdapter = new TuiJianTaskAdapter();
        horizontalRecyclerView.addItemDecoration(Divider.builder()
                .color(context.getResources().getColor(R.color.app_background))
                .height(AppUtil.dipToPxRounded(1.0F))
                .build());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // Horizontal orientation turns this list into a single row that scrolls sideways.
        linearLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        horizontalRecyclerView.setLayoutManager(linearLayoutManager);
        horizontalRecyclerView.setAdapter(recTaskAdapter);
        recTaskAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the tapped recommended task from the adapter's own data, so its id matches
                // what the row shows.
                HomeListBean.RecTaskBean item = (HomeListBean.RecTaskBean) adapter.getData().get(position);
                ARouter.getInstance().build("/publish/TaskDetailsActivity")
                        .withString("tid", item.getId())
                        .navigation();
            }
        });
        taskAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HomeListBean.TaskBean item = (HomeListBean.TaskBean) adapter.getData().get(position);
                ARouter.getInstance().build("/publish/TaskDetailsActivity")
                        .withString("tid", item.getId())
                        .navigation();
            }
        });
        initToolbarAndBannerListeners();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before the request so that the response is handled as a first page and
                // replaces the list.
                pageIndex = 0;
                lazyLoad();
            }
        });
        taskAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more reuses lazyLoad without touching pageIndex, which already points at
                // the next page after the last success.
                lazyLoad();
            }
        }, recyclerView);
    }

    /**
     * Routes the toolbar's back image, search bar and right text and each banner slide to their
     * screens; it is called from initListeners once initViews has found these views.
     */
    private void initToolbarAndBannerListeners() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/home/SigninActivity").navigation();
            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/home/SearchActivity").navigation();
            }
        });

        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/invite/MyTaskActivity").navigation();
            }
        });

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The position indexes advList, which is filled in the same order as the banner's
                // image list.
                ARouter.getInstance().build("/code/BaseWebViewActivity")
                        .withString("url", advList.get(position).getLinkurl())
                        .withString("title", advList.get(position).getTopic())
                        .navigation();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected View getTargetView() {
        // Hands netLayout to the base fragment as its target view, as the other fragment does.
        return netLayout;
    }

    private void setBannerData(Banner banner, ArrayList<String> bannerUrlList) {
        // Each slide shows one picture URL and the banner advances every 3000 ms; start() is
        // called last, after the images and settings are set.
        banner.setImages(bannerUrlList)
                .setImageLoader(new BannerImageLoader())
                .setDelayTime(3000)
                .setBannerStyle(1)
                .setIndicatorGravity(5)
                .start();

    }


}

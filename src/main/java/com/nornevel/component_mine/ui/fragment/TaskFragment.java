/*
 * Shows a paged, pull-to-refresh list of tasks for the current user and for a task type taken from
 * the fragment arguments. The first fetch runs from lazyLoad. Later fetches come from the swipe
 * refresh, which resets pageIndex to 0, and from the adapter's load-more callback, which keeps the
 * current page. loadTasks posts the user id, type, page index and page size. Its success callback
 * replaces the adapter data on page 0 or appends to it otherwise, then advances pageIndex, so
 * every request depends on the page state left by the previous one. netLayout is handed to the
 * base class through getTargetView.
 */
package com.nornevel.component_mine.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.adapter.TaskListAdapter;
import com.nornevel.component_mine.bean.ToShareBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.base.ui.LazyFragment;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.zrq.divider.Divider;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 任务列表
 */
@Route(path = "/mine/TaskFragment")
public class TaskFragment extends LazyFragment {

    private FrameLayout netLayout;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private TaskListAdapter adapter;
    /**
     * Task type sent as the "type" request parameter; initData overwrites this value from the
     * arguments.
     */
    private int type = 1;
    /**
     * Zero-based page to request next: 0 means the result replaces the list, any higher value
     * means it is appended.
     */
    private int pageIndex = 0;
    /**
     * Rows asked for per request; a response with fewer rows than this marks the list as fully
     * loaded.
     */
    private int pageSize = 10;

    @Override
    protected void initData() {
        // args comes from the base class; when the "type" key is absent the fragment requests type
        // 0.
        type = args.getInt("type", 0);
    }

    @Override
    protected void lazyLoad() {
        // The first load runs with pageIndex 0, so its result becomes the whole list.
        loadTasks(type);
    }

    @Override
    protected Object createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.layout_recycle;
    }


    @Override
    protected void initViews(View target) {
        netLayout = target.findViewById(R.id.fra_net);
        swipeRefresh = target.findViewById(R.id.swip);
        recyclerView = target.findViewById(R.id.recycler_view);
    }

    @Override
    protected void initListeners() {
        swipeRefresh.setEnabled(true);
        adapter = new TaskListAdapter();
        // Draws a 1dp divider in the app background colour between rows.
        recyclerView.addItemDecoration(
                Divider.builder()
                        .color(context.getResources().getColor(R.color.app_background))
                        .height(AppUtil.dipToPxRounded(1.0F))
                        .build());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        // Only the bt_fxzq button inside a row opens the task detail page, passing the row's id as
        // "tid"; clicks on other child views do nothing.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes adapter.getData(), whose elements are the ToShareBean.ListBean
                // objects placed there by onSuccess.
                ToShareBean.ListBean itemData = (ToShareBean.ListBean) adapter.getData().get(position);
                QMUIRoundButton button = view.findViewById(R.id.bt_fxzq);

                if (view.getId() == R.id.bt_fxzq) {
                    ARouter.getInstance()
                            .build("/publish/TaskDetailsActivity")
                            .withString("tid", itemData.getId())
                            .navigation();
                }
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 before the request makes onSuccess replace the list instead of
                // appending to it.
                pageIndex = 0;
                loadTasks(type);
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // No reset here: the request uses the pageIndex already advanced by the last
                // successful load.
                loadTasks(type);
            }
        });
    }


    @Override
    protected View getTargetView() {
        return netLayout;
    }


    //获取转发任务列表
    private void loadTasks(final int type) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        map.put("type", type + "");
        map.put("index", pageIndex + "");
        map.put("limit", pageSize + "");
        ActionDialog.post("http://www.api-server.example/Api/User/toShare", map, context, new ActionDialog.ActionCallback<HttpResult<ToShareBean>>() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onFinish() {
                hideLoading();
                // Stops the pull-to-refresh spinner after both success and failure.
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(Call call, Exception exception) {
                AppUtil.showToast(exception.toString());
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        // The retry reads the type field, which is the value every call in this
                        // class passes; pageIndex is unchanged, so the same page is requested
                        // again.
                        loadTasks(TaskFragment.this.type);
                    }
                });
            }

            @Override
            public void onSuccess(HttpResult<ToShareBean> result) {
                // A null or empty first page shows the empty state and returns before pageIndex is
                // incremented, so the next refresh still asks for page 0.
                if (pageIndex == 0) {  //第一页进来的

                    if (result.data.getList() == null || result.data.getList().size() == 0) {
                        showEmpty("");
                        return;
                    }
                    adapter.setNewData(result.data.getList());
                } else {
                    adapter.addData(result.data.getList());
                }
                // Example: with pageSize 10, a page of 7 rows calls loadMoreEnd and load-more
                // stops; exactly 10 rows keeps load-more on for the next page.
                if (pageSize > result.data.getList().size()) {//如果返回的数据小于设置的数据
                    adapter.loadMoreEnd();
                } else {
                    adapter.setEnableLoadMore(true);
                    adapter.loadMoreComplete();
                }
                // Reached only after rows were shown, so the next load-more asks for the following
                // page.
                pageIndex++;
            }
        });
    }
}

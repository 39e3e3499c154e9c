/*
 * Shows the user's complaint records as a paged list fetched from the recheckList endpoint.
 * setupContent builds the RecyclerView and its adapter, and initListeners attaches
 * pull-to-refresh, which resets pageIndex to 0, together with the adapter's load-more callback.
 * initData issues the first request. Each successful response either replaces the adapter's rows
 * (page 0) or appends to them, decides from the page size whether more can be loaded, and advances
 * pageIndex.
 */
package com.nornevel.component_mine.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.adapter.ComplaintAdapter;
import com.nornevel.component_mine.bean.ComplaintBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.zrq.divider.Divider;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

@Route(path = "/mine/ComplaintActivity", extras = 110110)
public class ComplaintActivity extends BaseActivity {
    private RelativeLayout contentLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FrameLayout netFrame;
    private ComplaintAdapter adapter;

    /**
     * Zero-based count of pages applied so far; it is the index value sent with each request.
     */
    private int pageIndex = 0;
    private int pageSize = 10;

    @Override
    protected Object getLayoutRes() {
        return R.layout.layout_recycle;
    }

    @Override
    protected void initListeners() {
        // Uses the adapter, so this relies on setupContent having created it before listeners are
        // attached.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                loadList();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadList();
            }
        });
    }

    @Override
    protected void readIntent() {
        super.readIntent();
    }

    @Override
    public void findViews() {
        contentLayout = findViewById(R.id.rl_contview);
        refreshLayout = findViewById(R.id.swip);
        recyclerView = findViewById(R.id.recycler_view);
        netFrame = findViewById(R.id.fra_net);
    }

    @Override
    protected View getLoadingTarget() {
        return netFrame;
    }

    @Override
    protected void setupContent() {
        recyclerView.addItemDecoration(Divider.builder()
                .color(context.getResources().getColor(R.color.app_view_line))
                .height(AppUtil.dipToPxRounded(1f))
                .headerCount(0)
                .build());

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        adapter = new ComplaintAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // pageIndex is 0 at this point, so the first response fills the list through setNewData.
        loadList();
    }

    @Override
    protected String getTitleText() {
        return "投诉记录";
    }

    @Override
    protected int getBackgroundRes() {
        return 0;
    }

    private void loadList() {
        Map<String, String> map = new HashMap<>();
        // The user id is read from the application's user storage on every call rather than being
        // cached in a field.
        map.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        map.put("index", "" + pageIndex);
        map.put("limit", "" + pageSize);

        ActionDialog.request("http://www.app-server.example/Api/User/recheckList", map, context, new ActionDialog.ActionCallback<ComplaintBean>() {
            @Override
            public void onBefore() {
                showLoading("");
            }

            @Override
            public void onAfter() {
                hideLoading();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Call call, Exception e) {
                AppUtil.showToast(e.toString());
                // The retry button reruns loadList with pageIndex untouched, repeating the failed
                // page.
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        loadList();
                    }
                });
            }

            @Override
            public void onResponse(ComplaintBean bean) {
                // On the first page, a null or empty list shows the empty view and returns before
                // pageIndex moves, so a refresh asks for page 0 again.
                if (pageIndex == 0) {
                    if (bean.getData() == null || bean.getData().size() == 0) {
                        showEmpty("");
                        return;
                    }
                    adapter.setNewData(bean.getData());
                } else if (bean.getData() == null) {
                    adapter.loadMoreEnd();
                    return;
                } else {
                    adapter.addData(bean.getData());
                }
                // Fewer rows than pageSize means there are no more pages: a page of 3 with
                // pageSize 10 calls loadMoreEnd, while a page of 10 keeps load-more enabled.
                if (pageSize > bean.getData().size()) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.setEnableLoadMore(true);
                    adapter.loadMoreComplete();
                }
                pageIndex++;
            }
        });
    }
}

/*
 * Lists the user's shared tasks page by page, with pull-to-refresh and load-more, and links to a
 * guide page and to each task's details. setupContent creates the adapter that initListeners then
 * attaches to, so it must run first; initData loads the first page. loadShareList sends pageIndex
 * and pageSize. Its reply replaces the list on page 0 or appends to it on later pages, then
 * advances pageIndex, and a refresh resets pageIndex to 0. The guide URL comes from the first
 * page's reply.
 */
package com.nornevel.component_mine.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.adapter.MyBrokerageAdapter;
import com.nornevel.component_mine.bean.MyShareBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.utils.AppUtil;
import com.zrq.divider.Divider;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Describe: 我的佣金
 */
@Route(path = "/mine/MyBrokerageActivity")
public class MyBrokerageActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private MyBrokerageAdapter adapter;
    /**
     * Stays null until a first-page reply arrives, so the right-text click does nothing until
     * then.
     */
    private String shareUrl;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_mybrokerage;
    }

    @Override
    protected void initListeners() {
        // rightText is inherited from the base class; its label and colour are set in
        // setupContent.
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareUrl !=null)
                    ARouter.getInstance().build("/code/BaseWebViewActivity").withString("url", shareUrl).withString("title", "赚钱攻略").navigation();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each item is cast to MyShareBean.ListBean, and its tid is passed as the "tid"
                // extra to the task detail route.
                MyShareBean.ListBean bean= (MyShareBean.ListBean) adapter.getData().get(position);
                ARouter.getInstance().build("/publish/TaskDetailsActivity").withString("tid", bean.getTid()).navigation();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes the next reply replace the list instead of appending to it.
                pageIndex=0;
                loadShareList();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more requests the current pageIndex, which has already been advanced past
                // the last page handled.
                loadShareList();
            }
        });
    }

    @Override
    public void findViews() {
        recyclerView=findViewById(R.id.rv_recyleview);
        refreshLayout=findViewById(R.id.swip);
    }

    @Override
    protected String getTitleText() {
        return "分享任务得金币佣金";
    }

    @Override
    protected View getLoadingTarget() {
        return findViewById(R.id.fra_net);
    }

    @Override
    protected void setupContent() {
        adapter=new MyBrokerageAdapter();
        rightText.setText("赚钱攻略");
        rightText.setTextColor(Color.parseColor("#999999"));
        recyclerView.addItemDecoration(Divider.builder().color(context.getResources().getColor(R.color.app_view_line)).height(AppUtil.dipToPxRounded(1)).build());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        loadShareList();
    }

    /**
     * A zero-based page counter, sent as "index". Only onResponse advances it, so after an error
     * the same page is requested again.
     */
    protected int pageIndex = 0;
    /**
     * A page shorter than this ends load-more. With 10, a reply of 7 items marks the end, while 10
     * items leaves load-more open.
     */
    protected int pageSize = 10;
    private void loadShareList() {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        params.put("index", "" + pageIndex);
        params.put("limit", "" + pageSize);
        ActionDialog.request("http://www.app-server.example/Api/User/myshare", params, context,
                new ActionDialog.ActionCallback<HttpResult<MyShareBean>>() {
                    @Override
                    public void onBefore() {
                        showLoading("");
                    }

                    @Override
                    public void onAfter() {
                        hideLoading();
                        // Stops the pull-to-refresh spinner after every request, whether it
                        // succeeded or failed.
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        AppUtil.showToast(e.toString());
                        // Puts the adapter's load-more footer into its failure state. pageIndex is
                        // not advanced.
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onResponse(HttpResult<MyShareBean> data) {
                        MyShareBean shareBean = data.data;
                        // On the first page, a null payload shows the empty state and returns
                        // without advancing pageIndex. Otherwise the guide URL is stored, and the
                        // final setNewData call decides what the list shows.
                        if (pageIndex == 0) {
                            if (shareBean == null) {
                                showEmpty("");
                                return;
                            }
                            shareUrl = shareBean.getUrl();
                            if (shareBean.getList()==null || shareBean.getList().size()==0){
                                showEmpty("");
                            } else {
                                adapter.setNewData(shareBean.getList());
                            }
                            if (shareBean.getList() != null && shareBean.getList().size() > 0) {
                                adapter.setNewData(shareBean.getList());
                            } else {
                                adapter.setNewData(null);
                            }
                            // A missing or short first page ends load-more at once; for example, 4
                            // items with pageSize 10.
                            if (shareBean.getList() == null || shareBean.getList().size() < pageSize) {
                                adapter.loadMoreEnd();
                            }
                            adapter.setNewData(shareBean.getList());
                        } else if (shareBean == null || shareBean.getList() == null) {
                            adapter.loadMoreEnd();
                            return;
                        } else {
                            // Appends the page and reopens load-more, unless the page is shorter
                            // than pageSize.
                            adapter.loadMoreComplete();
                            adapter.addData(shareBean.getList());
                            if (shareBean.getList().size() < pageSize) {
                                adapter.loadMoreEnd();
                            }
                        }
                        // Advances after each page that is handled. For example, a first page of
                        // 10 items makes pageIndex 1, so the next load-more requests index 1.
                        pageIndex++;
                    }
                });
    }


    @Override
    protected int getBackgroundRes() {
        return 0;
    }
}

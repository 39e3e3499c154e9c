/*
 * Shows keyword search results as a task list. The keyword comes from the launching intent, and
 * one request sends it together with the current user's id. The returned list fills a
 * non-refreshable RecyclerView, and each row opens the task detail screen. readIntent fills
 * keyword and setupContent fills userStorage and adapter, and initData and the row click listener
 * read these fields, so both must run before the request is sent or a row is tapped.
 */
package com.nornevel.component_home.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_home.R;
import com.nornevel.component_home.adapter.MoneyTaskListAdpater;
import com.nornevel.component_home.bean.MakeMoneyBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.utils.AppUtil;
import com.zrq.divider.Divider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 任务列表
 */
@Route(path = "/home/SearchListActivity")
public class SearchListActivity extends BaseActivity {
    private RelativeLayout contentLayout;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private FrameLayout netFrame;
    private MoneyTaskListAdpater adapter;
    /**
     * Last list returned by the server. The row click listener indexes it by adapter position, so
     * it has to stay the same list that was handed to the adapter.
     */
    private List<MakeMoneyBean.ListBean> items;
    private Intent intent;
    /**
     * Search term read from the "kwd" extra. It is an empty string when that key is absent from
     * the extras.
     */
    private String keyword;
    private UserStorage userStorage;

    @Override
    protected Object getLayoutRes() {
        return R.layout.layout_recycle;
    }

    @Override
    protected String getTitleText() {
        return "搜索结果";
    }

    @Override
    protected int getBackgroundRes() {
        return 0;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void findViews() {
        contentLayout = findViewById(R.id.rl_contview);
        swipeRefresh = findViewById(R.id.swip);
        recyclerView = findViewById(R.id.recycler_view);
        netFrame = findViewById(R.id.fra_net);
    }

    @Override
    protected View getLoadingTarget() {
        return netFrame;
    }

    @Override
    protected void setupContent() {
        userStorage = BaseApplication.getInstance().getUserStorage();
        // Swipe-to-refresh is switched off, so there is no reload gesture and the results are
        // fetched only by initData.
        swipeRefresh.setEnabled(false);
        /**
         * 设置RecyclerView分割线 height:分割线高度 color：分割线颜色
         */
        adapter = new MoneyTaskListAdpater();


        // Draws a 1dp divider in the line colour between rows.
        recyclerView.addItemDecoration(Divider.builder().color(ContextCompat.getColor(context, R.color.app_view_line))
                .height(AppUtil.dipToPxRounded(1f))
                .headerCount(0)
                .build()
        );

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the tapped row's id as the String extra "tid"; for example, id 42 becomes
                // "42".
                ARouter.getInstance().build("/publish/TaskDetailsActivity")
                        .withString("tid", items.get(position).getId() + "").navigation();
            }
        });
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // Raw map of form parameters: the user id turned into text, and the keyword exactly as
        // readIntent stored it.
        Map map = new HashMap();
        map.put("userid", userStorage.getUid() + "");
        map.put("kwd", keyword);

        ActionDialog.request("http://www.app.example/Api/Index/makeMoney", map, context, new ActionDialog.ActionCallback<HttpResult<MakeMoneyBean>>() {
            @Override
            public void onBefore() {
                showLoading("");
            }

            @Override
            public void onAfter() {
                hideLoading();
            }

            @Override
            public void onError(Call call, Exception e) {
                // A failure only shows the exception text as a toast; this screen offers no retry
                // view.
                AppUtil.showToast(e.toString());
            }

            @Override
            public void onResponse(HttpResult<MakeMoneyBean> models) {
                // A null result shows the empty view and leaves the adapter as it was.
                if (models == null) {
                    showEmpty("");
                    return;
                }
                items = models.data.getList();
                // An empty list still reaches setNewData below, so any earlier rows are cleared
                // while the empty view is shown.
                if (items.size() == 0) {
                    showEmpty("");
                }
                adapter.setNewData(items);
            }
        });
    }

    @Override
    protected void readIntent() {
        super.readIntent();
        intent = getIntent();
        // The default argument makes getString return "" only when the "kwd" key is missing from
        // the extras.
        keyword = intent.getExtras().getString("kwd", "");
    }
}

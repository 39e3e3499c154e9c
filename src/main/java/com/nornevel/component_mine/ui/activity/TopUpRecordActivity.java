/*
 * Top-up history screen that fills a vertical list with five local BaseBean(true) placeholder
 * entries. It makes no request, sets no listeners, and does not use the paging fields.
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
import com.nornevel.component_mine.adapter.TopUpRecordAdapter;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.bean.BaseBean;

import java.util.ArrayList;

/**
 * 充值记录
 */

@Route(path = "/mine/TopUpRecordActivity", extras = 110110)
public class TopUpRecordActivity extends BaseActivity {
    private RelativeLayout contentLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FrameLayout netLayout;
    private TopUpRecordAdapter recordAdapter;

    private int pageIndex = 0;
    private int pageSize = 10;


    @Override
    protected Object getLayoutRes() {
        return R.layout.layout_recycle;
    }

    @Override
    protected void onInit(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected String getTitleText() {
        return "充值记录";
    }

    @Override
    protected int getMenuRes() {
        return 0;
    }

    @Override
    protected void initListener() {
    }


    @Override
    public void initView() {
        contentLayout = findViewById(R.id.rl_contview);
        refreshLayout = findViewById(R.id.swip);
        recyclerView = findViewById(R.id.recycler_view);
        netLayout = findViewById(R.id.fra_net);
    }

    @Override
    protected View getLoadingParentView() {
        return netLayout;
    }

    @Override
    protected void initData() {
        // Fed five local entries, so the list always shows exactly five rows.
        recordAdapter = new TopUpRecordAdapter();

        ArrayList<BaseBean> objects = new ArrayList<>();
        objects.add(new BaseBean(true));
        objects.add(new BaseBean(true));
        objects.add(new BaseBean(true));
        objects.add(new BaseBean(true));
        objects.add(new BaseBean(true));

        recordAdapter.setNewData(objects);

        // A vertical list with one record per row.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(recordAdapter);
    }
}

/*
 * Top-up screen that shows six placeholder items in a two-column grid with a button footer below
 * them. The list is filled locally with BaseBean(true) entries, and no request is made. Checking
 * an item shows its position in a toast. The toolbar's right text opens the top-up record screen.
 */
package com.nornevel.component_mine.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.adapter.TopUpAdapter;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.utils.AppUtil;
import com.zrq.divider.Divider;

import java.util.ArrayList;

/**
 * 充值
 */

@Route(path = "/mine/TopUpActivity", extras = 110110)
public class TopUpActivity extends BaseActivity {
    private RelativeLayout contentLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FrameLayout netLayout;
    /**
     * Backs the grid; its data and footer are set once in initData.
     */
    private TopUpAdapter topUpAdapter;

    private int pageIndex = 0;
    private int pageSize = 10;
    private ArrayList<Integer> selectedPositions=new ArrayList<>();
    private int selectedPosition=-1;
    private View footerView;

    @Override
    protected Object getLayoutRes() {
        return R.layout.layout_recycle;
    }

    @Override
    protected void onInit(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected String getTitleText() {
        return "充值";
    }

    @Override
    protected int getMenuRes() {
        return 0;
    }

    @Override
    protected void initListener() {
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/mine/TopUpRecordActivity").navigation();
            }
        });
    }

    @Override
    public void initView() {
        contentLayout = findViewById(R.id.rl_contview);
        refreshLayout = findViewById(R.id.swip);
        recyclerView = findViewById(R.id.recycler_view);
        netLayout = findViewById(R.id.fra_net);
        // Inflated without a parent here; it is attached to the list in initData through
        // addFooterView.
        footerView = LayoutInflater.from(context).inflate(R.layout.item_button, null);
    }

    @Override
    protected View getLoadingParentView() {
        return netLayout;
    }

    @Override
    protected void initData() {

        // Turns off pull-to-refresh, because the grid content is fixed and never reloaded.
        refreshLayout.setEnabled(false);
        rightText.setText("充值记录");
        rightText.setTextColor(Color.parseColor("#999999"));

        recyclerView.addItemDecoration(Divider.builder().color(context.getResources().getColor(R.color.app_background)).height(AppUtil.dipToPxRounded(1.0F)).headerCount(0).build());
        // Two columns, so the six items fill three rows, with the footer placed after them.
        recyclerView.setLayoutManager(new GridLayoutManager(context,2));
        topUpAdapter = new TopUpAdapter();
        ArrayList<BaseBean> objects = new ArrayList<>();
        objects.add(new BaseBean(true));
        objects.add(new BaseBean(true));
        objects.add(new BaseBean(true));
        objects.add(new BaseBean(true));
        objects.add(new BaseBean(true));
        objects.add(new BaseBean(true));
        // Six BaseBean(true) entries, built locally rather than loaded from the server.
        topUpAdapter.setNewData(objects);
        recyclerView.setAdapter(topUpAdapter);
        // Added after the adapter has been set, so the footer shows below the last grid row.
        topUpAdapter.addFooterView(footerView);
        topUpAdapter.setOnChangeListener(new TopUpAdapter.OnChangeListener() {
            @Override
            public void onChecked(int position) {
                // Shows the checked item's adapter position as text.
                AppUtil.showToast(position+"");


            }
        });
    }
}

/*
 * Help center screen. setupContent wires a divided vertical list, then initData requests the
 * article list once and hands it to the adapter. Loading and empty states appear over the frame
 * from getLoadingTarget. Pull to refresh is disabled, so data loads only when the activity starts.
 */
package com.nornevel.component_home.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_home.R;
import com.nornevel.component_home.adapter.HelpAdapter;
import com.nornevel.component_home.bean.HelpBean;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.utils.AppUtil;
import com.zrq.divider.Divider;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 帮助中心
 */
@Route(path = "/home/HelpActivity")
public class HelpActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private View netFrame;
    private HelpAdapter adapter;

    @Override
    protected Object getLayoutRes() {
        return R.layout.layout_recycle;
    }

    @Override
    protected String getTitleText() {
        return "帮助中心";
    }

    @Override
    public void findViews() {
        ((SwipeRefreshLayout) findViewById(R.id.swip)).setEnabled(false);
        // findViews must run before setupContent, because setupContent uses recyclerView.
        recyclerView = findViewById(R.id.recycler_view);
        netFrame = findViewById(R.id.fra_net);
    }

    @Override
    protected View getLoadingTarget() {
        // Loading and empty overlays cover only this frame, not the whole screen.
        return netFrame;
    }

    @Override
    protected void setupContent() {
        adapter = new HelpAdapter();
        // Adds a 1dp divider, rounded to whole pixels, in the app background color.
        recyclerView.addItemDecoration(Divider.builder().color(getResources().getColor(R.color.app_background)).height(AppUtil.dipToPxRounded(1f)).build());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // Sends no parameters; onBefore and onAfter bracket the request with the loading overlay.
        ActionDialog.request("http://www.app.example/Api/Index/help", new HashMap<String, String>(), context, new ActionDialog.ActionCallback<HelpBean>() {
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
                // Errors show the exception text as a toast and leave the list as it was.
                AppUtil.showToast(e.toString());
            }

            @Override
            public void onResponse(HelpBean help) {
                // A null response, null data and an empty list all end in the empty state instead
                // of an empty list.
                if (help == null || help.getData() == null || help.getData().isEmpty()) {
                    showEmpty("");
                    return;
                }
                adapter.setNewData(help.getData());
            }
        });
    }
}

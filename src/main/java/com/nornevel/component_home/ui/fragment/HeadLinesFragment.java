/*
 * Binds a pull-to-refresh list screen reachable through its router path. It uses the shared
 * recycler layout, keeps references to that layout's network container, refresh layout and list,
 * and hands the container back to the base class as its target view.
 */
package com.nornevel.component_home.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_home.R;
import com.prinelio.base_code.base.ui.LazyFragment;

@Route(path = "/home/HeadLinesFragment")
public class HeadLinesFragment extends LazyFragment {

    protected FrameLayout netContainer;
    protected SwipeRefreshLayout swipeRefresh;
    protected RecyclerView recyclerView;


    @Override
    protected void initData() {

    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected Object createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns a layout resource ID instead of an inflated View, which the Object return type
        // allows.
        return R.layout.layout_recycle;
    }

    @Override
    protected void initViews(View inflate) {
        // Views are looked up with IDs from the base library's R class, not this module's.
        netContainer = inflate.findViewById(com.prinelio.base_code.R.id.fra_net);
        swipeRefresh = inflate.findViewById(com.prinelio.base_code.R.id.swip);
        recyclerView = inflate.findViewById(com.prinelio.base_code.R.id.recycler_view);
    }

    @Override
    protected View getTargetView() {
        return netContainer;
    }
}

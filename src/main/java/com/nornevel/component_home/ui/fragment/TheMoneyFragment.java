/*
 * Shows one type of paged money-task list but never fetches data itself: pull-to-refresh and
 * load-more only post EventBus events. getData receives each MakeMoneyBean on the main thread,
 * keeps only those of its own type, and either replaces or appends the adapter's rows. pageIndex
 * is the shared state: refresh resets it, each handled result moves it on, and load-more sends it
 * out. initListeners creates the adapter and registers with the bus, so it has to run before
 * results arrive.
 */
package com.nornevel.component_home.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_home.R;
import com.nornevel.component_home.adapter.MoneyTaskListAdpater;
import com.nornevel.component_home.bean.MakeMoneyBean;
import com.nornevel.component_home.bean.event.LoadMoreBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prinelio.base_code.base.ui.LazyFragment;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.utils.LogUtil;
import com.zrq.divider.Divider;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/home/TheMoneyFragment")
public class TheMoneyFragment extends LazyFragment {

    private RelativeLayout contentLayout;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private FrameLayout netContainer;
    private MoneyTaskListAdpater adapter;
    private List<MakeMoneyBean.ListBean> moneyList;

    /**
     * page:当前页
     */
    int pageIndex = 0;

    private int type = 1;

    @Override
    protected void initData() {

        // Replaces the field's initial 1; when the argument is missing the type becomes 0.
        type = args.getInt("type", 0);
    }

    @Override
    protected Object createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.layout_recycle;
    }

    @Override
    protected void initViews(View inflate) {
        contentLayout = inflate.findViewById(R.id.rl_contview);
        swipeRefresh = inflate.findViewById(R.id.swip);
        recyclerView = inflate.findViewById(R.id.recycler_view);
        netContainer = inflate.findViewById(R.id.fra_net);
    }

    @Override
    protected void initListeners() {

        EventBus.getDefault().register(this);

        swipeRefresh.setEnabled(true);
        adapter = new MoneyTaskListAdpater();

        recyclerView.addItemDecoration(Divider.builder().color(context.getResources().getColor(R.color.app_background)).height(AppUtil.dipToPxRounded(1.0F)).build());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        recyclerView.setAdapter(adapter);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                // The refresh layout itself is posted as the event object.
                EventBus.getDefault().post(swipeRefresh);
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page getData last advanced to, e.g. 1 after a full first page.
                EventBus.getDefault().post(new LoadMoreBean(pageIndex));
            }
        });
    }

    @Override
    protected View getTargetView() {
        return netContainer;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getData(MakeMoneyBean moneyBean) {

        // Results for another list type are dropped, so this instance shows only its own type.
        if(type!=moneyBean.getType()){
            return;
        }

        moneyList = moneyBean.getList();
        LogUtil.error("mList--------"+(moneyList == null ? 0 : moneyList.size()));
        // The page comes from the result rather than the local counter and is increased at the
        // end.
        pageIndex = moneyBean.getIndex();
        int limit = moneyBean.getLimit();

        // Page 0 replaces the rows: a null or empty list shows the empty state and returns without
        // advancing the page; a list shorter than limit ends load-more at once.
        if (pageIndex == 0) {
            if (moneyList == null || moneyList.size() < 1) {
                showEmpty("");
                adapter.setNewData(null);
                return;
            } else {
                hideLoading();
                adapter.setNewData(moneyList);

                if (moneyList == null || moneyList.size() < limit) {
                    adapter.loadMoreEnd();
                }
            }

        } else {
            // Later pages append; a full page (size at least limit) allows another load-more, a
            // short or null page ends it. E.g. with limit 10, page 1 returning 4 items ends
            // loading, adds 4 rows and leaves pageIndex at 2.
            if (moneyList != null && moneyList.size() >= limit) {
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd();
            }
            if (moneyList != null) {
                adapter.addData(moneyList);
            }
        }

        pageIndex++;
    }

    @Override
    protected void lazyLoad() {

    }
}

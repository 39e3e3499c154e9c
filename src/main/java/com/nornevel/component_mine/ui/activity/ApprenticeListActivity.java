/*
 * Shows a paged list of apprentices with two totals above it, loading pages from the myteam
 * endpoint into a RecyclerView adapter. setupContent reads the user storage, wires up the adapter
 * and triggers the first load. Pull-to-refresh resets the page counter to 0 and reloads, while the
 * adapter's load-more callback fetches the next page. loadList's response callback keeps
 * pageIndex, the adapter's load-more state and the last response bean in step, and the title bar's
 * right text opens the reward description page using the URL held in that bean.
 */
package com.nornevel.component_mine.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.adapter.ApprenticeListAdapter;
import com.nornevel.component_mine.bean.ApprenticeListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.zrq.divider.Divider;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

@Route(path = "/mine/ApprenticeListActivity")
public class ApprenticeListActivity extends BaseActivity {
    private LinearLayout countLayout;
    private LinearLayout brokerageLayout;
    private TextView countText;
    private TextView brokerageText;
    private RelativeLayout backLayout;
    private RelativeLayout contentLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FrameLayout netFrame;
    private ApprenticeListAdapter adapter;
    private UserStorage userStorage;
    /**
     * Last response body received, kept so the right-text click can read its URL; each response
     * overwrites it, including with null when a first page comes back without data.
     */
    private ApprenticeListBean bean;
    /**
     * Zero-based count of pages already applied, sent as the index parameter and advanced only
     * after a page lands, so resetting it to 0 makes the next response replace the list instead of
     * appending to it.
     */
    protected int pageIndex = 0;
    protected int pageSize = 10;

    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_apprenticelist;
    }

    @Override
    protected void initListeners() {
        countLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        brokerageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens until a response has been stored, because the URL comes from the
                // loaded bean.
                if (bean != null) {
                    ARouter.getInstance().build("/code/BaseWebViewActivity")
                            .withString("url", bean.getUrl())
                            .withString("title", "师傅奖励说明")
                            .navigation();
                }
            }
        });
    }

    @Override
    public void findViews() {
        backLayout = findViewById(R.id.rl_back);
        contentLayout = findViewById(R.id.rl_contview);
        refreshLayout = findViewById(R.id.swip);
        recyclerView = findViewById(R.id.recycler_view);
        countLayout = findViewById(R.id.ll_tdrs);
        brokerageLayout = findViewById(R.id.ll_yj);
        countText = findViewById(R.id.tv_count);
        brokerageText = findViewById(R.id.tv_yj);
        netFrame = findViewById(R.id.fra_net);
    }

    @Override
    protected View getLoadingTarget() {
        return netFrame;
    }

    @Override
    protected void setupContent() {
        // Must be set before loadList below, which reads the user id from this storage.
        userStorage = BaseApplication.getInstance().getUserStorage();
        rightText.setText("师父奖励说明");
        rightText.setTextColor(Color.parseColor("#999999"));
        adapter = new ApprenticeListAdapter();
        recyclerView.addItemDecoration(Divider.builder().color(context.getResources().getColor(R.color.app_background)).height(AppUtil.dipToPxRounded(1f)).build());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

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
        // First page load; pageIndex is still 0 here, so the response goes through the replace
        // branch.
        loadList();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected String getTitleText() {
        return "徒弟列表";
    }

    @Override
    protected int getBackgroundRes() {
        return 0;
    }

    /**
     * Builds the request from the current user id, pageIndex and pageSize; with pageIndex 2 and
     * pageSize 10 it sends index=2 and limit=10.
     */
    private void loadList(){
        Map<String, String> map = new HashMap<>();
        map.put("userid", "" + userStorage.getUid());
        map.put("index", "" + pageIndex);
        map.put("limit", "" + pageSize);

        ActionDialog.request("http://www.app-server.example/Api/User/myteam", map, context, new ActionDialog.ActionCallback<HttpResult<ApprenticeListBean>>() {
            @Override
            public void onBefore() {
                showLoading("");
            }

            @Override
            public void onAfter() {
                // Clears the pull-to-refresh spinner along with the loading view.
                refreshLayout.setRefreshing(false);
                hideLoading();
            }

            @Override
            public void onError(Call call, Exception e) {
                AppUtil.showToast(e.toString());
                // Replaces the content with an error view whose retry reruns loadList with
                // pageIndex unchanged, so the same page is requested again.
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        loadList();
                    }
                });
            }

            @Override
            public void onResponse(HttpResult<ApprenticeListBean> result) {
                // A null body on a later page is treated as the end of the list: nothing is
                // appended and pageIndex stays put.
                if (pageIndex > 0 && result.data == null) {
                    adapter.loadMoreEnd();
                    return;
                }
                bean = result.data;
                if (pageIndex == 0) {
                    // An empty or missing first page shows the empty view and skips the totals and
                    // the pageIndex increment.
                    if (result.data == null || result.data.getList().size() == 0) {
                        showEmpty("");
                        return;
                    }
                    // The totals are refreshed only from the first page; later pages add rows
                    // without touching them.
                    countText.setText(result.data.getInviteNum() + "个");
                    brokerageText.setText(result.data.getAllBroker() + "元");
                    adapter.setNewData(result.data.getList());
                } else {
                    adapter.addData(result.data.getList());
                }
                // A short page marks the end: with pageSize 10, a page of 7 rows calls
                // loadMoreEnd, while a full page of 10 re-enables load-more so the adapter can ask
                // for the next one.
                if (pageSize > result.data.getList().size()) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.setEnableLoadMore(true);
                    adapter.loadMoreComplete();
                }
                // Reached only after a page was applied, which moves the next request on to the
                // following index.
                pageIndex++;
            }
        });
    }
}

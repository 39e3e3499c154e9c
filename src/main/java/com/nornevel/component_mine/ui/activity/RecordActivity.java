/*
 * Shows one of several paged reward or withdrawal histories, picked by the integer "status" extra.
 * The activity reads the extra into status, and status chooses both the title and one of three
 * adapters: 7 for withdrawals, 2 or 3 for gold details, 5 or 6 for pay records. loadData then
 * calls the matching endpoint with the page number and page size and fills that adapter.
 * Pull-to-refresh and each adapter's load-more hook both go back through loadData. They share
 * pageIndex, which only moves forward after a successful non-empty page.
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
import com.nornevel.component_mine.adapter.GoldDetailAdapter;
import com.nornevel.component_mine.adapter.PayRecordAdapter;
import com.nornevel.component_mine.adapter.WithdrawAdapter;
import com.nornevel.component_mine.bean.CashbackBean;
import com.nornevel.component_mine.bean.GoldDetailBean;
import com.nornevel.component_mine.bean.RecordBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.zrq.divider.Divider;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

@Route(path = "/mine/RecordActivity", extras = 110110)
public class RecordActivity extends BaseActivity {

    private RelativeLayout contentLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FrameLayout netLayout;

    /**
     * Record type from the "status" extra; it picks the title, the adapter and the endpoint, and
     * any value other than 2, 3, 5, 6 or 7 gets no adapter and no request.
     */
    private int status;
    private WithdrawAdapter withdrawAdapter;
    private PayRecordAdapter payRecordAdapter;
    private GoldDetailAdapter goldDetailAdapter;

    /**
     * Page number sent as "index", not an item offset; it goes up by one after each accepted page
     * and is reset to 0 by pull-to-refresh.
     */
    private int pageIndex = 0;
    /**
     * Items asked for per page; a reply with fewer items than this is treated as the last page.
     */
    private int pageSize = 10;
    private UserStorage userStorage;
    /**
     * Filled only by the gold-detail reply, with the URL carried in that response.
     */
    private String detailUrl;

    @Override
    protected Object getLayoutRes() {
        return R.layout.layout_recycle;
    }

    @Override
    protected void onInit(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected String getTitleText() {

        // Picks the title text for the record type; it stays null until status holds one of these
        // five values, including while status still has its default of 0.
        if (status == 5) {
            return "任务收益";
        } else if (status == 3) {
            return "收徒奖励";
        } else if (status == 6) {
            return "徒弟提成";
        } else if (status == 2) {
            return "签到收益的金币";
        } else if (status == 7) {
            return "提现记录";
        }

        return null;
    }

    @Override
    protected int getMenuRes() {
        return 0;
    }

    @Override
    protected void initListener() {
        // Refresh starts again at page 0, so the next successful reply replaces the list through
        // setNewData instead of appending to it.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                loadData();

            }
        });
    }

    @Override
    protected void initExtras() {
        super.initExtras();
        // Copies the record type out of the route extras so that getTitleText, initData and
        // loadData can branch on it.
        status=extras.getInt("status");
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

        userStorage = BaseApplication.getInstance().getUserStorage();

        // Draws a 1dp line in the app background colour between rows, with no header rows skipped.
        recyclerView.addItemDecoration(Divider.builder().color(context.getResources().getColor(R.color.app_background)).height(AppUtil.dipToPxRounded(1.0F)).headerCount(0).build());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Only the adapter for the current status is created; the other two adapter fields stay
        // null, and loadData only touches the one that matches the same status test.
        if (status == 7) {
            withdrawAdapter = new WithdrawAdapter();
            recyclerView.setAdapter(withdrawAdapter);
            // Scrolling to the end asks for the page held in pageIndex, which has already been
            // moved past the last page that was loaded.
            withdrawAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadData();
                }
            });
            // First load with pageIndex at 0, so a reply either fills the list or shows the empty
            // view.
            loadData();

        } else if (status == 2 || status == 3) {

            goldDetailAdapter = new GoldDetailAdapter();
            recyclerView.setAdapter(goldDetailAdapter);

            goldDetailAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadData();
                }
            });
            loadData();
        } else if (status == 5 || status == 6) {

            payRecordAdapter = new PayRecordAdapter();
            recyclerView.setAdapter(payRecordAdapter);

            payRecordAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadData();
                }
            });
            loadData();


        }
    }

    // Loads the next page from the endpoint that matches the record type in status
    private void loadData() {

        // Pay records use the payrecord endpoint and send status as "lev", so types 5 and 6 share
        // one adapter but get different data.
        if (status == 5 || status == 6) {

            Map<String, String> map = new HashMap<>();
            map.put("userid", userStorage.getUid() + "");
            map.put("index", pageIndex + "");
            map.put("limit", pageSize + "");
            map.put("lev", status + "");

            ActionDialog.request("https://www.app-server.example/Api/User/payrecord", map, context, new ActionDialog.ActionCallback<RecordBean.PayRecord>() {
                @Override
                public void onStart() {
                    showLoading("");
                }

                @Override
                public void onFinish() {
                    hideLoading();
                    // Runs after both success and error, so the loading view and the refresh
                    // spinner are always cleared.
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onError(Call call, Exception e) {
                    AppUtil.showToast(e.toString());
                    // The reload button calls loadData again with the same pageIndex, because a
                    // failed request never advances it.
                    showError("", new LoadingHelperView.OnClickReLoadListener() {
                        @Override
                        public void onClickReLoading() {
                            loadData();
                        }
                    });
                }

                @Override
                public void onSuccess(RecordBean.PayRecord recordPayRecord) {
                    // On page 0, a null or empty list shows the empty view and returns without
                    // advancing pageIndex. On later pages, a null list only ends load-more.
                    if (pageIndex == 0) {
                        if (recordPayRecord.getData() == null || recordPayRecord.getData().size() == 0) {
                            showEmpty("");
                            return;
                        }
                        payRecordAdapter.setNewData(recordPayRecord.getData());
                    } else if (recordPayRecord.getData() == null) {
                        payRecordAdapter.loadMoreEnd();
                        return;
                    } else {
                        payRecordAdapter.addData(recordPayRecord.getData());
                    }
                    // Example with pageSize 10: a reply of 7 items ends load-more, and a reply of
                    // 10 re-enables it and marks this load as complete. A non-null empty later
                    // page is appended and then ends load-more, because 10 > 0.
                    if (pageSize > recordPayRecord.getData().size()) {
                        payRecordAdapter.loadMoreEnd();
                    } else {
                        payRecordAdapter.setEnableLoadMore(true);
                        payRecordAdapter.loadMoreComplete();
                    }
                    pageIndex++;
                }
            });
        } else if (status == 2 || status == 3) {

            // Gold details for types 2 and 3 come from the signList endpoint, with status sent as
            // "lev".
            Map<String, String> map = new HashMap<>();
            map.put("userid", userStorage.getUid() + "");
            map.put("index", pageIndex + "");
            map.put("limit", pageSize + "");
            map.put("lev", status + "");

            ActionDialog.request("https://www.app-server.example/Api/User/signList", map, context, new ActionDialog.ActionCallback<HttpResult<GoldDetailBean>>() {
                @Override
                public void onStart() {
                    showLoading("");
                }

                @Override
                public void onFinish() {
                    hideLoading();
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onError(Call call, Exception e) {
                    AppUtil.showToast(e.toString());
                    showError("", new LoadingHelperView.OnClickReLoadListener() {
                        @Override
                        public void onClickReLoading() {
                            loadData();
                        }
                    });

                }

                @Override
                public void onSuccess(HttpResult<GoldDetailBean> goldDetailBeanHttpResult) {

                    if (pageIndex == 0) {
                        // The list is nested inside data here, so a null data object is checked
                        // before getList is read.
                        if (goldDetailBeanHttpResult.data == null || goldDetailBeanHttpResult.data.getList().size() == 0) {
                            showEmpty("");
                            return;
                        }
                        goldDetailAdapter.setNewData(goldDetailBeanHttpResult.data.getList());
                    } else if (goldDetailBeanHttpResult.data == null) {
                        goldDetailAdapter.loadMoreEnd();
                        return;
                    } else {
                        goldDetailAdapter.addData(goldDetailBeanHttpResult.data.getList());
                    }
                    if (pageSize > goldDetailBeanHttpResult.data.getList().size()) {
                        goldDetailAdapter.loadMoreEnd();
                    } else {
                        goldDetailAdapter.setEnableLoadMore(true);
                        goldDetailAdapter.loadMoreComplete();
                    }
                    pageIndex++;

                    // Kept from every accepted page, so it holds the URL from the latest reply.
                    detailUrl = goldDetailBeanHttpResult.data.getUrl();
                }
            });

        } else if (status == 7) {
            // Withdrawals use the cashback endpoint and send no "lev", since only type 7 reaches
            // it.
            Map<String, String> map = new HashMap<>();
            map.put("userid",  userStorage.getUid() + "");
            map.put("index", pageIndex + "");
            map.put("limit",pageSize + "");
            ActionDialog.request("https://www.app-server.example/Api/User/cashback", map, context, new ActionDialog.ActionCallback<CashbackBean>() {
                @Override
                public void onStart() {
                    showLoading("");
                }

                @Override
                public void onFinish() {
                    hideLoading();
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onError(Call call, Exception e) {
                    AppUtil.showToast(e.toString());
                    showError("", new LoadingHelperView.OnClickReLoadListener() {
                        @Override
                        public void onClickReLoading() {
                            loadData();
                        }
                    });
                }

                @Override
                public void onSuccess(CashbackBean cashbackBean) {

                    // Same paging rules as the other two branches, applied to withdrawAdapter.
                    if (pageIndex == 0) {
                        if (cashbackBean.getData() == null || cashbackBean.getData().size() == 0) {
                            showEmpty("");
                            return;
                        }
                        withdrawAdapter.setNewData(cashbackBean.getData());
                    } else if (cashbackBean.getData() == null) {
                        withdrawAdapter.loadMoreEnd();
                        return;
                    } else {
                        withdrawAdapter.addData(cashbackBean.getData());
                    }
                    if (pageSize > cashbackBean.getData().size()) {
                        withdrawAdapter.loadMoreEnd();
                    } else {
                        withdrawAdapter.setEnableLoadMore(true);
                        withdrawAdapter.loadMoreComplete();
                    }
                    pageIndex++;

                }
            });
        }
    }
}

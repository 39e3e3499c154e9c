/*
 * Shows the user's gold coin records as a paged list and lets the user share a poster about them.
 * loadSignList pages through the signList endpoint and, on each applied page, stores the
 * description URL and writes the earned total onto the share button. Tapping that button starts a
 * chain: loadShareCoin asks shareCoin for a poster file name, showShareDialog downloads that
 * poster and opens a bottom share dialog, and a completed share calls reportSharePoint with type
 * 3. userStorage is set in setupContent and read by every request, so setupContent must run before
 * any of them.
 */
package com.nornevel.component_mine.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.adapter.GoldDetailAdapter;
import com.nornevel.component_mine.bean.GoldDetailBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.prinelio.base_code.widget.dialogfragment.CustomDialog;
import com.prinelio.base_code.widget.dialogfragment.DialogHelper;
import com.prinelio.lib_sharelogin.widget.ShareLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.zrq.divider.Divider;
import cn.jiguang.share.android.api.Platform;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

@Route(path = "/mine/GoldDetailActivity", extras = 110110)
public class GoldDetailActivity extends BaseActivity {
    private RelativeLayout contentLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FrameLayout netFrame;
    private QMUIRoundButton shareButton;
    private TextView rewardText;

    private GoldDetailAdapter adapter;
    private UserStorage userStorage;
    /**
     * Description page URL taken from the latest applied signList page; it stays null until a page
     * has loaded, and the right-text click passes whatever it holds at that moment.
     */
    private String shareUrl;

    private int pageIndex = 0;
    private int pageSize = 10;

    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_golddetail;
    }

    @Override
    protected void initListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                loadSignList();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadSignList();
            }
        });

        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/code/BaseWebViewActivity")
                        .withString("url", shareUrl)
                        .withString("title", "奖励说明")
                        .navigation();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadShareCoin();
            }
        });
    }

    /**
     * Asks the server for the poster to share, sending only the user id.
     */
    private void loadShareCoin(){
        Map<String, String> map = new HashMap<>();
        map.put("userid", "" + userStorage.getUid());

        ActionDialog.request("http://www.app-server.example/Api/User/shareCoin", map, context, new ActionDialog.ActionCallback<HttpResult<GoldDetailBean>>() {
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
                AppUtil.showToast(e.toString());
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        loadShareCoin();
                    }
                });
            }

            @Override
            public void onResponse(HttpResult<GoldDetailBean> result) {
                // Without poster data the empty view is shown and no share dialog is opened.
                if (result.data == null) {
                    showEmpty("");
                    return;
                }

                String poster = result.data.getPoster();
                // The poster value is a file name joined onto the uploads path, so a poster
                // "a.png" becomes the uploads URL ending in /a.png.
                showShareDialog("http://www.app-server.example/uploads/images/" + poster);
            }
        });
    }

    // Downloads the poster first, then offers it in the bottom share dialog
    private void showShareDialog(final String url){
        // The poster is saved under the /ExampleApp/ folder; the String handed to onResponse is
        // passed as the local image for sharing, while url remains the link shared alongside it.
        ActionDialog.download(url, "/ExampleApp/", context, new ActionDialog.ActionCallback<String>() {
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

            }

            @Override
            public void onResponse(final String imagePath) {
                // The share layout is looked up and configured in the bind callback, where both
                // the remote url and the downloaded file are given to it as share content.
                DialogHelper.showDialog(getSupportFragmentManager(), "1", R.layout.layout_sharedialog, Gravity.BOTTOM, R.style.bottomPop, 0, 0, 0.5f, true)
                        .setOnBindViewListener(new CustomDialog.OnBindViewListener() {
                            @Override
                            public void getBindView(View view) {
                                ShareLayout shareLayout = view.findViewById(R.id.sharelayout);
                                shareLayout.setCanShare(true);
                                shareLayout.setAction(2);
                                shareLayout.setShareContent(url, "", "", imagePath);
                                shareLayout.setOnResult(new ShareLayout.OnResult() {
                                    @Override
                                    public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
                                        // Only a completed share is reported; errors and
                                        // cancellations leave no record.
                                        reportSharePoint(3);
                                    }

                                    @Override
                                    public void onError(Platform platform, int action, int errorcode, Throwable error) {
                                    }

                                    @Override
                                    public void onCancel(Platform platform, int action) {
                                    }
                                });
                            }
                        });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 also sends a type 3 report, the same report a completed dialog share
        // sends.
        if (requestCode == 100) {
            reportSharePoint(3);
        }
    }

    /**
     * Reports a share of the given type for the current user; type is final so the retry listener
     * can capture it and resend the same value.
     */
    private void reportSharePoint(final int type){
        Map<String, String> map = new HashMap<>();
        map.put("userid", "" + userStorage.getUid());
        map.put("type", "" + type);

        ActionDialog.request("http://www.app-server.example/Api/User/sharePoint", map, context, new ActionDialog.ActionCallback<HttpResult<BaseBean>>() {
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
                AppUtil.showToast(e.toString());
                // A failed report replaces the content with an error view whose retry resends the
                // report with the same type.
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        reportSharePoint(type);
                    }
                });
            }

            @Override
            public void onResponse(HttpResult<BaseBean> result) {
                int success = result.success;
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
        shareButton = findViewById(R.id.bt_shaidan);
        rewardText = findViewById(R.id.tv_zs);
    }

    @Override
    protected View getLoadingTarget() {
        return netFrame;
    }

    @Override
    protected void setupContent() {
        rightText.setText("奖励说明");
        rightText.setTextColor(Color.parseColor("#999999"));

        // Must be set before initData's loadSignList and any share request, all of which read the
        // user id from it.
        userStorage = BaseApplication.getInstance().getUserStorage();
        adapter = new GoldDetailAdapter();
        recyclerView.addItemDecoration(Divider.builder()
                .color(context.getResources().getColor(R.color.app_background))
                .height(AppUtil.dipToPxRounded(1f))
                .headerCount(0)
                .build());

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // First page request; pageIndex is still 0, so the response replaces the list.
        loadSignList();
    }

    @Override
    protected String getTitleText() {
        return "金币明细";
    }

    @Override
    protected int getBackgroundRes() {
        return 0;
    }

    /**
     * Requests the page at pageIndex with pageSize rows; the first load or a refresh sends index=0
     * and limit=10.
     */
    private void loadSignList() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", "" + userStorage.getUid());
        map.put("index", "" + pageIndex);
        map.put("limit", "" + pageSize);

        ActionDialog.request("http://www.app-server.example/Api/User/signList", map, context, new ActionDialog.ActionCallback<HttpResult<GoldDetailBean>>() {
            @Override
            public void onBefore() {
                showLoading("");
            }

            @Override
            public void onAfter() {
                hideLoading();
                // Clears the pull-to-refresh spinner along with the loading view.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Call call, Exception e) {
                AppUtil.showToast(e.toString());
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        loadSignList();
                    }
                });
            }

            @Override
            public void onResponse(HttpResult<GoldDetailBean> result) {
                // An empty or missing first page shows the empty view and returns early, so
                // pageIndex, shareUrl and the button text stay unchanged.
                if (pageIndex == 0) {
                    if (result.data == null || result.data.getList().size() == 0) {
                        showEmpty("");
                        return;
                    }
                    adapter.setNewData(result.data.getList());
                } else if (result.data == null) {
                    adapter.loadMoreEnd();
                    return;
                } else {
                    adapter.addData(result.data.getList());
                }
                // A short page stops paging: with pageSize 10, a page of 4 rows calls loadMoreEnd,
                // while 10 rows keeps load-more on for the next index.
                if (pageSize > result.data.getList().size()) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.setEnableLoadMore(true);
                    adapter.loadMoreComplete();
                }
                pageIndex++;

                // Both values come from whichever page arrived last, so every later page
                // overwrites the URL and the earned total on the button; an integral of 250 puts "
                // 250 " between the fixed prefix and suffix.
                shareUrl = result.data.getUrl();
                shareButton.setText("共赚取 " +  result.data.getIntegral() + " 金币去晒单");
            }
        });
    }
}

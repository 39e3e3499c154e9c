/*
 * Shows the invite tab: a white status-bar strip and title toolbar laid over a pull-to-refresh
 * list, whose header holds the invite count, earnings, current month, the user's rank and two
 * banners, and whose rows are the ranking list. initViews binds the views and inflates the header.
 * initListeners builds the adapter, attaches that header and wires the click and refresh handlers,
 * so it relies on initViews having run first. lazyLoad and each pull-to-refresh call
 * loadInviteData, which posts the user id and fills the header and rows from the reply. The
 * fragment also registers with JMessageClient for login-state events between initListeners and
 * onDestroy.
 */
package com.nornevel.component_home.ui.fragment.invite;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_home.R;
import com.nornevel.component_home.adapter.RankingListAdapter;
import com.nornevel.component_home.bean.InviteBean;
import com.example.jpushdemo.JPushManager;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.base.ui.LazyFragment;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.manager.AppManager;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.utils.AppInitializer;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.utils.AppUtils;
import com.prinelio.base_code.utils.DialogUtil;
import com.prinelio.base_code.utils.StatusBarUtil;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.qmuiteam.qmui.widget.QMUIFontFitTextView;
import com.zrq.divider.Divider;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Registered with ARouter under this path, so other modules can get the fragment by path instead
 * of by class reference.
 */
@Route(path = "/home/InviteFragment", extras = 110110)
public class InviteFragment extends LazyFragment {

    /**
     * Views from the fragment's own layout; the toolbar is appended to rootLayout, and netLayout
     * is handed to the base class through getTargetView.
     */
    private RelativeLayout rootLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FrameLayout netLayout;
    private LinearLayout apprenticeLayout;
    private LinearLayout inviteFriendLayout;
    private LinearLayout myBrokerageLayout;
    private LinearLayout shareMoneyLayout;

    /**
     * These widgets live in headerView rather than the fragment layout, which is why initViews
     * looks them up through headerView.
     */
    private TextView inviteNumText;
    private TextView brokerText;
    private TextView monthText;
    private TextView myRankText;
    private ImageView banner1Image;
    private ImageView banner2Image;

    private QMUIFontFitTextView titleText;
    private ImageView backImage;
    private ImageView moreImage;

    /**
     * Created in initListeners, not initViews; loadInviteData replaces its rows on every
     * successful reply.
     */
    private RankingListAdapter rankingAdapter;

    /**
     * Inflated without a parent so it can later be attached as the adapter's header row.
     */
    View headerView;

    @Override
    protected void lazyLoad() {
        loadInviteData();
    }

    @Override
    protected Object createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns a layout resource id rather than an inflated View.
        return R.layout.layout_recycle;
    }

    @Override
    protected void initViews(View rootView) {

        rootLayout = rootView.findViewById(R.id.rl_contview);
        refreshLayout = rootView.findViewById(R.id.swip);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        netLayout = rootView.findViewById(R.id.fra_net);

        // A null parent means the header's root layout params are not resolved here; the adapter
        // places the view once it is added as a header.
        headerView = LayoutInflater.from(context).inflate(R.layout.fragment_invite, null);

        apprenticeLayout = headerView.findViewById(R.id.ll_tdlb);
        inviteFriendLayout = headerView.findViewById(R.id.ll_fxst);
        myBrokerageLayout = headerView.findViewById(R.id.ll_wdyj);
        shareMoneyLayout = headerView.findViewById(R.id.ll_fxzq);
        inviteNumText = headerView.findViewById(R.id.tv_inviteNum);
        brokerText = headerView.findViewById(R.id.tv_broker);
        monthText = headerView.findViewById(R.id.tv_month);
        myRankText = headerView.findViewById(R.id.tv_myrank);
        banner1Image = headerView.findViewById(R.id.iv_banner1);
        banner2Image = headerView.findViewById(R.id.iv_banner2);

        // The toolbar's head_state view is a spacer sized to the status bar, so the title sits
        // below it; for example, a 63 px status bar gives a 63 px white strip.
        LinearLayout toolBar = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.app_toolbar, null);
        View headState = toolBar.findViewById(R.id.head_state);
        // Both dimensions start as MATCH_PARENT, and only the height is replaced by the status-bar
        // height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.height = StatusBarUtil.getStatusBarHeight(activity);
        headState.setLayoutParams(params);
        headState.setBackgroundResource(R.color.white);

        titleText = toolBar.findViewById(R.id.tv_title);
        backImage = toolBar.findViewById(R.id.im_back);
        moreImage = toolBar.findViewById(R.id.im_more);

        titleText.setTextColor(ContextCompat.getColor(context, R.color.black));
        titleText.setText("邀请");
        // Only the title is shown in this toolbar.
        backImage.setVisibility(View.GONE);
        moreImage.setVisibility(View.GONE);
        // Added last, so in the RelativeLayout it is drawn above the children already in the
        // layout.
        rootLayout.addView(toolBar);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        // Makes onEventMainThread receive login-state events; the matching unregister is in
        // onDestroy.
        JMessageClient.registerEventReceiver(this);

        refreshLayout.setEnabled(true);

        rankingAdapter = new RankingListAdapter();

        // headerCount(1) tells the divider that the first adapter position is the header; the line
        // is 1 dp converted and rounded to pixels.
        recyclerView.addItemDecoration(Divider.builder()
                .color(ContextCompat.getColor(context, R.color.app_background)).height(AppUtil.dipToPxRounded(1.0F)).headerCount(1)
                .build());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(rankingAdapter);

        // The header becomes adapter position 0, which is the one row the divider's headerCount
        // accounts for.
        rankingAdapter.addHeaderView(headerView);
        setListeners();

    }

    /**
     * Each header tile opens its screen only through an ARouter path, so the paths must match the
     * routes registered by the target activities.
     */
    private void setListeners() {

        apprenticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance()
                        .build("/mine/ApprenticeListActivity")
                        .navigation();
            }
        });

        inviteFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance()
                        .build("/mine/InviteFriendActiviy")
                        .navigation();
            }
        });

        myBrokerageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance()
                        .build("/mine/MyBrokerageActivity")
                        .navigation();
            }
        });

        shareMoneyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance()
                        .build("/mine/ShareMoneyActivity")
                        .navigation();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swapping in a new, empty pool means view holders cached in the old pool are not
                // reused once the reloaded rows arrive.
                RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
                recycledViewPool.clear();
                recyclerView.setRecycledViewPool(recycledViewPool);
                loadInviteData();
            }
        });
    }

    @Override
    protected View getTargetView() {
        // The region handed to the base class for its loading, empty and error states.
        return netLayout;
    }

    /**
     * 加载邀请页数据
     */
    public void loadInviteData() {

        Map<String, String> params = new HashMap<>();

        // Without a login no request is sent: every other activity is finished, the login screen
        // is opened and a toast tells the user to sign in.
        if (!BaseApplication.getInstance().getUserStorage().isLogin()) {
            AppManager.getInstance().finishOtherActivities();
            ARouter.getInstance().build("/app/LoginActivity").navigation();
            AppUtil.showToast("未登录，请先登录！");
        } else {
            params.put("userid", BaseApplication.getInstance().getUserStorage().getUid() + "");

            // The callbacks pair up: onStart shows the loading state, and onFinish hides it and
            // stops the pull-to-refresh spinner.
            ActionDialog.request("http://www.appserver.example/Api/User/invitePage", params, context, new ActionDialog.ActionCallback<HttpResult<InviteBean>>() {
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
                    // The error state offers a reload that simply calls loadInviteData again,
                    // repeating the login check.
                    showError("", new LoadingHelperView.OnClickReLoadListener() {
                        @Override
                        public void onClickReLoading() {
                            loadInviteData();
                        }
                    });
                }

                @Override
                public void onSuccess(HttpResult<InviteBean> inviteBeanHttpResult) {

                    // With no result or no data, only the empty state is shown, and the header and
                    // rows keep whatever they showed before.
                    if (inviteBeanHttpResult == null || inviteBeanHttpResult.data == null) {
                        showEmpty("");
                        return;
                    }

                    // The server may send fewer than two banners.
                    List<String> banners = inviteBeanHttpResult.data.getBanner();
                    // With exactly one banner, only banner1Image is loaded and banner2Image keeps
                    // its previous image.
                    if (banners != null && banners.size() > 0) {
                        AppInitializer.loadImage(banners.get(0), banner1Image);
                    }

                    if (banners != null && banners.size() > 1) {
                        AppInitializer.loadImage(banners.get(1), banner2Image);
                    }

                    // Units are appended locally, so an invite count of 5 shows as "5人" and
                    // earnings of 12.5 as "12.5元".
                    inviteNumText.setText(inviteBeanHttpResult.data.getInviteNum() + "人");
                    brokerText.setText(inviteBeanHttpResult.data.getBroker() + "元");

                    // A rank of 0 means the user is not on the ranking, shown as "未上榜"; a rank of
                    // 3 shows as "3".
                    if (inviteBeanHttpResult.data.getMyrank() == 0) {
                        myRankText.setText("未上榜");
                    } else {
                        myRankText.setText(inviteBeanHttpResult.data.getMyrank() + "");
                    }

                    Calendar calendar = Calendar.getInstance();
                    // Calendar.MONTH is zero-based, so January (0) shows as "1月" and December (11)
                    // as "12月"; the month comes from the device clock, not the server.
                    int month = calendar.get(Calendar.MONTH) + 1;
                    monthText.setText(month + "月");

                    rankingAdapter.setNewData(inviteBeanHttpResult.data.getRankList());

                }
            });
        }

    }

    /**
     * Receives login-state changes through the JMessageClient registration made in initListeners.
     */
    public void onEventMainThread(LoginStateChangeEvent event) {
        final LoginStateChangeEvent.Reason reason = event.getReason();
        // When the event carries user info, the local session is torn down: stored user, push
        // binding, saved login info, the logged-in flag and the IM session.
        if (event.getMyInfo() != null) {
            // 清除本地登录状态并退出 IM
            BaseApplication.getInstance().getUserStorage().logout();
            new JPushManager().unbindUser(context);
            AppUtils.clearLoginInfo(context);
            AppUtils.setLoggedIn(context, false);
            cn.jpush.im.android.api.JMessageClient.logout();
        }
        // Only these two reasons show a dialog; any other reason ends after the teardown above.
        switch (reason) {
            case user_logout:
                // Confirming clears the stored user again, closes every activity and opens the
                // login screen.
                DialogUtil.showAlertDialog(context, "提示", "您的账号在其他设备上登陆", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaseApplication.getInstance().getUserStorage().logout();
                        AppManager.getInstance().finishAllActivities();
                        ARouter.getInstance().build("/app/LoginActivity").navigation();
                    }
                });
                break;
            case user_password_change:
                DialogUtil.showAlertDialog(context, "提示", "您的账号在其他设备上登陆", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaseApplication.getInstance().getUserStorage().logout();
                        AppManager.getInstance().finishAllActivities();
                        ARouter.getInstance().build("/app/LoginActivity").navigation();
                    }
                });
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerEventReceiver call in initListeners, so the fragment stops
        // receiving events once it is destroyed.
        JMessageClient.unRegisterEventReceiver(this);
    }
}

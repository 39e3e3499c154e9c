/*
 * Sells VIP packages: it loads the package list, an intro page URL and a banner image, lets the
 * user pick a package, and starts payment for it. setupContent wires the RecyclerView to
 * OpenVipAdapter, whose change listener stores the chosen id in selectedVipId, and then calls
 * loadVipInfo. The buy button passes selectedVipId to buyVip only after a package has been picked.
 * buyVip posts the id and, on a non-null response, routes to the pay screen with the returned
 * serial and price. A failed purchase offers a retry that reloads the package info rather than
 * sending the purchase again.
 */
package com.nornevel.component_mine.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.adapter.OpenVipAdapter;
import com.nornevel.component_mine.bean.ToVipBean;
import com.nornevel.component_mine.bean.VipInfoBean;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.utils.BannerImageLoader;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 开通VIP
 */

@Route(path = "/mine/OpenVipActivity")
public class OpenVipActivity extends BaseActivity {
    private Banner banner;
    private RecyclerView recyclerView;
    private QMUIRoundButton buyButton;                      //确认购买
    private WebView webView;

    private OpenVipAdapter adapter;
    private UserStorage userStorage;
    /**
     * Null until the adapter reports a selection; the buy button checks it for null to choose
     * between buying and prompting.
     */
    private String selectedVipId;                                    //选中的ID

    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_openvip;
    }

    @Override
    protected String getTitleText() {
        return "开通VIP";
    }

    @Override
    protected int getBackgroundRes() {
        return 0;
    }

    @Override
    protected void initListeners() {
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a selection no request is sent; a toast asks the user to choose a
                // package.
                if (selectedVipId != null){
                    buyVip (selectedVipId);
                }else {
                    AppUtil.showToast ("请选择VIP套餐");
                }
            }
        });
    }

    @Override
    public void findViews() {
        banner = findViewById(R.id.banner);
        recyclerView = findViewById(R.id.recycler_view);
        buyButton = findViewById(R.id.btn_qdgm);
        webView = findViewById(R.id.webview);
    }

    @Override
    protected View getLoadingTarget() {
        return null;
    }

    /**
     * The user storage is read before loadVipInfo runs because both requests put its uid into
     * their parameters.
     */
    @Override
    protected void setupContent() {
        userStorage = BaseApplication.getInstance().getUserStorage();

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        adapter = new OpenVipAdapter();
        // The adapter reports the id of the checked package; only the most recently reported id is
        // kept.
        adapter.setOnChangeListener(new OpenVipAdapter.OnChangeListener() {
            @Override
            public void onChecked(String vipId) {
                selectedVipId = vipId;
            }
        });
        recyclerView.setAdapter(adapter);
        loadVipInfo();
    }

    /**
     * Posts the user id to fetch the package prices, the intro page URL and one banner image, then
     * fills all three views from the same response.
     */
    private void loadVipInfo() {
        Map<String, String> paramsVip = new HashMap<>();
        paramsVip.put("userid", "" + userStorage.getUid());

        ActionDialog.post("http://www.api.example/Api/User/getVipIntro",
                paramsVip,
                context,
                new ActionDialog.ActionCallback<HttpResult<VipInfoBean>>() {
                    @Override
                    public void onStart() {
                        showLoading("");
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        AppUtil.showToast(e.toString());
                        showError("", new LoadingHelperView.OnClickReLoadListener() {
                            @Override
                            public void onClickReLoading() {
                                loadVipInfo();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(HttpResult<VipInfoBean> result) {
                        // A null result shows the empty state and leaves the list, web view and
                        // banner unchanged.
                        if (result == null) {
                            showEmpty("");
                            return;
                        }
                        /**
                         * VIP套餐
                         */
                        adapter.setNewData(result.data.getPriceArr());
                        /**
                         * 显示Html
                         */
                        webView.getSettings().setBlockNetworkImage(false);
                        // Network image loading is turned on just before the URL is loaded, so the
                        // intro page can fetch its images.
                        webView.loadUrl(result.data.getUrl());

                        // The banner gets a one-element list that holds the single image URL from
                        // the response.
                        ArrayList<String> imgList = new ArrayList<>();
                        imgList.add(result.data.getBanner());
                        setupBanner(banner, imgList);

                    }

                });
    }

    /**
     * Posts the user id and package id; the response is parsed straight into ToVipBean rather than
     * HttpResult, and its getData() supplies the serial and price.
     */
    private void buyVip(String vipId) {
        Map<String, String> buyParams = new HashMap<>();
        buyParams.put("userid", "" + userStorage.getUid());
        buyParams.put("vipid", vipId);
        ActionDialog.post("http://www.api.example/Api/User/toVip",
                buyParams,
                context,
                new ActionDialog.ActionCallback<ToVipBean>() {
                    @Override
                    public void onStart() {
                        showLoading("");
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        AppUtil.showToast(e.toString());
                        showError("", new LoadingHelperView.OnClickReLoadListener() {
                            @Override
                            public void onClickReLoading() {
                                // The retry reloads the package info; it does not resend the
                                // purchase.
                                loadVipInfo();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(ToVipBean result) {
                        if (result == null) {
                            showEmpty("");
                            return;
                        }
                        // Passes the serial as snlist, a fixed flag of 200 and the price as total
                        // to the pay route.
                        ARouter.getInstance().build("/pay/DoPayActivity")
                                .withString("snlist", result.getData().getSn())
                                .withInt("flag", 200)
                                .withString("total", result.getData().getPrice())
                                .navigation();
                    }
                });
    }


    /**
     * banner加载
     *
     * @param banner
     */
    private void setupBanner(Banner banner, ArrayList<String> imgList) {
        // Slides change every 3000 ms; style 1 and indicator gravity 5 are handed to the Banner
        // library as they stand.
        banner.setImages(imgList)
                .setImageLoader(new BannerImageLoader())
                .setDelayTime(3000)
                .setBannerStyle(1)
                .setIndicatorGravity(5)
                .start();
    }

    /**
     * Loading starts in setupContent, so nothing is done here.
     */
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }
}

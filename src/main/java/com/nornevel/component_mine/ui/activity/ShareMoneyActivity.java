/*
 * Share-to-earn screen that pairs a two-tab task area with a summary loaded from the toShare
 * endpoint. onInit sends the request. Its reply fills the banner and the brokerage and gold
 * totals, and it stores the strategy link that the toolbar's right text opens. initData builds two
 * TaskFragment instances, one with type 1 and one with type 2. The radio buttons switch between
 * them by hiding and showing fragments in the same container rather than replacing them. The
 * brokerage and gold rows each open their own detail screen.
 */
package com.nornevel.component_mine.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.ToShareBean;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.utils.BannerImageLoader;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 去分享
 */

@Route(path = "/mine/ShareMoneyActivity")
public class ShareMoneyActivity extends BaseActivity {

    private FrameLayout contentFrame;
    private RadioButton  growRadio;
    private RadioButton  shareRadio;
    private LinearLayout  brokerageLayout;
    private LinearLayout  goldLayout;
    private Banner banner;
    private TextView brokerageText;
    private TextView goldText;

    /**
     * Index 0 holds the type 1 fragment and index 1 holds the type 2 fragment; the tab positions
     * passed to switchTab index into this array.
     */
    private Fragment[] fragments;
    /**
     * Index of the fragment now shown; it starts at 0, which matches the fragment that
     * initFragments adds first.
     */
    private int currentTab;

    private List<ToShareBean.BannerBean> bannerList;
    private String shareUrl;

    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_sharemoney;
    }

    @Override
    protected void onInit(@Nullable Bundle savedInstanceState) {
        // Asks for the share summary with type 1.
        loadShareData(1);
    }
    @Override
    protected void initListener() {
        growRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(0);
            }
        });
        shareRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(1);
            }
        });
        brokerageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/mine/MyBrokerageActivity").navigation();
            }
        });
        goldLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/mine/MyGoldActivity").navigation();
            }
        });
        // Does nothing until a successful reply has set shareUrl; after that it opens the shared
        // web view with that URL and a fixed title.
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shareUrl!=null){
                    ARouter.getInstance().build("/code/BaseWebViewActivity")
                            .withString("url", shareUrl)
                            .withString("title", "赚钱攻略")
                            .navigation();
                }
            }
        });

    }

    @Override
    public void initView() {
        growRadio = findViewById(R.id.rb_grw);
        shareRadio = findViewById(R.id.rb_sx);
        brokerageLayout = findViewById(R.id.ll_jlj);
        goldLayout = findViewById(R.id.ll_jb);
        banner = findViewById(R.id.banner);
        brokerageText = findViewById(R.id.tv_jlj);
        goldText = findViewById(R.id.tv_jb);
        contentFrame = findViewById(R.id.content);
    }
    @Override
    protected View getLoadingParentView() {
        return null;
    }
    @Override
    protected void initData() {
        rightText.setText("赚钱攻略");
        rightText.setTextColor(Color.parseColor("#999999"));
        initFragments();
    }
    @Override
    protected String getTitleText() {
        return "分享任务得金币佣金";
    }

    @Override
    protected int getMenuRes() {
        return 0;
    }

    private void initFragments() {

        // Both tabs use the same fragment route and differ only in the "type" value, 1 or 2.
        Fragment taskFragment                   = (Fragment) ARouter.getInstance().build("/mine/TaskFragment").withInt("type", 1).navigation();
        Fragment shareFragment                  = (Fragment) ARouter.getInstance().build("/mine/TaskFragment").withInt("type", 2).navigation();

        fragments = new Fragment[]{taskFragment, shareFragment};

        // Adds the first tab directly, because switchTab(0) returns at once while currentTab is
        // still 0.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content, taskFragment)
                .commit();
        switchTab(0);
    }

    /**
     * Hides the current fragment and then shows the target, adding it to the container first if it
     * has not been added yet. This keeps each fragment alive across switches. Asking for the tab
     * already shown does nothing.
     */
    private void switchTab(int position) {

        if (currentTab == position) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Hidden before the target is shown, so only one fragment is visible inside R.id.content.
        transaction.hide(fragments[currentTab]);

        if (!fragments[position].isAdded()) {
            transaction.add(R.id.content, fragments[position]).show(fragments[position]);
        } else {
            transaction.show(fragments[position]);
        }

        transaction.commit();
        // Updated only after the transaction has been committed.
        currentTab = position;
    }

    /**
     * 分享数据
     */
    private void loadShareData(int type) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", BaseApplication.getInstance().getUserStorage().getUid() + "");
        map.put("type", type + "");

        ActionDialog.request("https://www.app-server.example/Api/User/toShare", map, context, new ActionDialog.ActionCallback<HttpResult<ToShareBean>>() {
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
            }

            @Override
            public void onSuccess(HttpResult<ToShareBean> shareBean) {

                if (shareBean!=null){

                    // Reads the banner list from the response's data object.
                    bannerList=shareBean.data.getBanner();

                    if (bannerList!=null){

                        ArrayList<String> imageList = new ArrayList<>();

                        // Collects each banner's picture URL in order; setupBanner runs on every
                        // pass, so its last call receives the full list.
                        for (int i = 0; i < bannerList.size();i++){
                            imageList.add(bannerList.get(i).getPic());
                            setupBanner(banner,imageList);
                        }
                    }

                    shareUrl=shareBean.data.getUrl();

                    // Brokerage gets a currency sign in front and gold gets a count suffix after
                    // it; both values come straight from the response.
                    brokerageText.setText("￥"+shareBean.data.getBroker());
                    goldText.setText(shareBean.data.getIntegral()+"个");

                }
            }
        });


    }

    private void setupBanner(Banner banner, ArrayList<String> strings) {

        // Auto-plays the images with 3000 ms between slides, using the shared BannerImageLoader to
        // load them.
        banner.setImages(strings)
                .setImageLoader(new BannerImageLoader())
                .setDelayTime(3000)
                .setBannerStyle(1)
                .setIndicatorGravity(5)
                .start();
    }
}

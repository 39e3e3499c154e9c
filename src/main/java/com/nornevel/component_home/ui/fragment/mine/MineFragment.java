/*
 * Shows the personal-center tab: a profile header with avatar, nickname, phone, VIP state, balance
 * and gold count sits above a scroll view of entries, each of which opens another screen by route
 * or web page, plus a customer-chat entry. lazyLoad, pull-to-refresh and any UpDataEvent posted on
 * EventBus all lead to loadUserInfo. That method posts the user id, fills the header, stores the
 * isopen flag in preferences and caches the phone and avatar values used by the avatar click and
 * by the chat. The chat entry first checks the storage-write permission, requests it with code 1
 * if needed, and retries from onRequestPermissionsResult once it is granted. A scroll listener
 * turns the title bar orange once the header image has scrolled out of view.
 */
package com.nornevel.component_home.ui.fragment.mine;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_home.GlideImageLoader;
import com.nornevel.component_home.R;
import com.nornevel.component_home.bean.UserInfoBean;
import com.nornevel.component_home.view.ObservableScrollView;
import com.prinelio.lib_pay.bean.event.UpDataEvent;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.base.ui.BaseWebViewActivity;
import com.prinelio.base_code.base.ui.LazyFragment;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.manager.AppManager;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.utils.AppInitializer;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.utils.StatusBarUtil;
import com.prinelio.base_code.widget.CircleImageView;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.meiqia.core.MQManager;
import com.meiqia.meiqiasdk.imageloader.MQImage;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with ARouter under this path, so other modules can get the fragment by path instead
 * of by class reference.
 */
@Route(path = "/home/MineFragment", extras = 110110)
public class MineFragment extends LazyFragment {
    private ObservableScrollView scrollView;
    private ImageView headerImage;
    private LinearLayout titleLayout;
    private CircleImageView avatarImage;
    private TextView nicknameText;
    private TextView vipText;
    private TextView phoneText;
    private TextView amountText;
    private TextView integralText;

    /**
     * Filled only by a successful loadUserInfo and null before that; the avatar click forwards
     * both values, and openChat uses avatarUrl.
     */
    private String phone;
    private String avatarUrl;

    private SwipeRefreshLayout refreshLayout;
    private LinearLayout goldLayout;

    // 美洽
    private MQManager meiqiaClient;

    @Override
    protected Object createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initViews(View rootView) {
        titleLayout = rootView.findViewById(R.id.my_title_linear);
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(activity);
        // Top padding equal to the status-bar height keeps the title content below the status bar
        // while its background can extend under it.
        titleLayout.setPadding(0, statusBarHeight, 0, 0);

        scrollView = rootView.findViewById(R.id.scrollview);
        headerImage = rootView.findViewById(R.id.imageView2);

        avatarImage = rootView.findViewById(R.id.iv_userface);
        nicknameText = rootView.findViewById(R.id.tv_nickname);
        vipText = rootView.findViewById(R.id.tv_isvip);
        phoneText = rootView.findViewById(R.id.tv_user);
        amountText = rootView.findViewById(R.id.tv_amount);
        integralText = rootView.findViewById(R.id.tv_integral);

        refreshLayout = rootView.findViewById(R.id.swip);

        goldLayout = rootView.findViewById(R.id.ll_wdjb);

        // Wires the click handlers using views from the same root.
        setupView(rootView);
    }

    @Override
    protected void initData() {
        // The isRegistered check keeps a second initData call from registering this subscriber
        // twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initListeners() {

        meiqiaClient = MQManager.getInstance(context);
        // Sets the chat library's image loader to the Glide-based one from this module.
        MQImage.setImageLoader(new GlideImageLoader());

        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Measuring with UNSPECIFIED specs gives the header image's natural height, and it
                // is measured again on every scroll event.
                int wSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                headerImage.measure(wSpec, hSpec);
                // With a 600 px image and a 63 px status bar the threshold is 663: scrolling to
                // y=700 turns the bar orange, and an event that starts from oldy below 663 sets it
                // back to transparent. An event from oldy=700 to y=500 matches neither branch, so
                // the reset waits for the next event, which starts from 500.
                int headHeight = headerImage.getMeasuredHeight() + StatusBarUtil.getStatusBarHeight(activity);
                if (y > headHeight) {
                    titleLayout.setBackgroundColor(getResources().getColor(R.color.orange));
                } else if (oldy < headHeight) {
                    titleLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh goes through lazyLoad, so it runs the same load, including the
                // login check.
                lazyLoad();
            }
        });

    }

    private void setupView(View v) {
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the cached avatarUrl and phone, which are null if no load has succeeded
                // yet.
                ARouter.getInstance()
                        .build("/mine/UserDataActivity")
                        .withString("url", avatarUrl)
                        .withString("phone", phone)
                        .navigation();
            }
        });

        v.findViewById(R.id.my_title_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/mine/AppSetActivity").navigation();
            }
        });

        v.findViewById(R.id.ll_wdye).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/mine/MyBalanceActivity").navigation();
            }
        });

        v.findViewById(R.id.ll_wdjb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/mine/MyGoldActivity").navigation();
            }
        });

        v.findViewById(R.id.ll_tdlb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/mine/ApprenticeListActivity").navigation();
            }
        });

        v.findViewById(R.id.ll_wdlw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/invite/MyTaskActivity").navigation();
            }
        });

        v.findViewById(R.id.ll_fbrwgl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/invite/InviteTaskManageActivity").navigation();
            }
        });

        v.findViewById(R.id.ll_ktvip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/mine/OpenVipActivity").navigation();
            }
        });

        v.findViewById(R.id.ll_wdqb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/mine/MyWalletActivity").navigation();
            }
        });

        v.findViewById(R.id.ll_gywm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the web page through BaseWebViewActivity's static start helper; the
                // partner entry below reaches a web view by ARouter path with url and title extras
                // instead.
                BaseWebViewActivity.start(context, "关于我们", "http://www.appserver.example/Mobile/Index/about.html");
            }
        });

        v.findViewById(R.id.ll_fs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/mine/ComplaintActivity").navigation();
            }
        });

        v.findViewById(R.id.ll_sjhz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance()
                        .build("/code/BaseWebViewActivity")
                        .withString("url","http://www.appserver.example/Mobile/Index/partner.html")
                        .withString("title","商家合作")
                        .navigation();

            }
        });

        v.findViewById(R.id.ll_yqhy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/mine/InviteFriendActiviy").navigation();
            }
        });

        // Chat is not opened directly; it first goes through the storage-permission check.
        v.findViewById(R.id.ll_kfzx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestChatPermission();
            }
        });

        v.findViewById(R.id.ll_bzzx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/home/HelpActivity").navigation();
            }
        });

    }

    /**
     * 处理文件读写权限请求结果
     *
     */
    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 1 is the one used by requestChatPermission; only the first result is read because
        // only one permission is requested.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Re-entering the check now finds the permission granted and opens the chat.
                requestChatPermission();
            } else {
                // An empty result array, as when the request is cancelled, also ends here with the
                // chat library's no-permission message.
                com.meiqia.meiqiasdk.util.MQUtils.show(context, com.meiqia.meiqiasdk.R.string.mq_sdcard_no_permission);
            }
        }
    }

    /**
     * 检查文件读写权限弹窗
     *
     */
    private void requestChatPermission() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The fragment's own requestPermissions is used, so the answer arrives in this
            // fragment's onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            openChat();
        }
    }

    // 打开聊天并传用户信息
    private void openChat() {
        // The chat service is opened before the client info is built and the chat activity is
        // started.
        meiqiaClient.openMeiqiaService();
        MQConfig.isShowClientAvatar = true;

        HashMap<String, String> info = new HashMap<>();
        // Name and phone come from the stored user, whose nickname loadUserInfo overwrites on each
        // success; the avatar is the server upload path followed by the cached avatarUrl.
        info.put("name", BaseApplication.getInstance().getUserStorage().getUser().getNicknname());
        info.put("avatar", "http://www.appserver.example/uploads/images/" + avatarUrl);
        info.put("userid", BaseApplication.getInstance().getUserStorage().getUid() + "");
        info.put("tel", BaseApplication.getInstance().getUserStorage().getUser().getPhone());

        startActivity(new MQIntentBuilder(context).setClientInfo(info).build());
    }

    /**
     * Delivered on the main thread, so the views below can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(UpDataEvent event) {
        // Screens a logged-out user opens (sign-in) post this too; there is nothing to refresh then.
        if (!BaseApplication.getInstance().getUserStorage().isLogin()) {
            return;
        }
        // Starts a reload and immediately shows the stored phone and avatar; a successful
        // loadUserInfo later overwrites both with the server's values.
        lazyLoad();
        phoneText.setText(BaseApplication.getInstance().getUserStorage().getUser().getPhone());
        AppInitializer.loadImage(BaseApplication.getInstance().getUserStorage().getUser().getUserface(),avatarImage);
    }

    /**
     * 加载个人中心数据
     */
    private void loadUserInfo() {

        Map<String, String> params = new HashMap<>();

        // Without a login no request is sent: other activities are finished, the login screen
        // opens and a toast asks the user to sign in.
        if (!BaseApplication.getInstance().getUserStorage().isLogin()) {
            AppManager.getInstance().finishOtherActivities();
            ARouter.getInstance().build("/app/LoginActivity").navigation();
            AppUtil.showToast("未登录，请先登录！");
        } else {

            params.put("userid", BaseApplication.getInstance().getUserStorage().getUid() + "");

            ActionDialog.request("http://www.appserver.example/Api/User/centerInfo", params, context, new ActionDialog.ActionCallback<HttpResult<UserInfoBean>>() {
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
                    // The error state's reload calls loadUserInfo directly rather than lazyLoad.
                    showError("", new LoadingHelperView.OnClickReLoadListener() {
                        @Override
                        public void onClickReLoading() {
                            loadUserInfo();
                        }
                    });
                }

                @Override
                public void onSuccess(HttpResult<UserInfoBean> userInfoBeanHttpResult) {

                    // Only a missing result leads to the empty state; the data field is read below
                    // without its own check.
                    if (userInfoBeanHttpResult == null) {
                        showEmpty("");
                        return;
                    }

                    // The flag is kept in preferences, and "0" hides the gold entry while any
                    // other value shows it.
                    AppUtil.putPref("isopen", userInfoBeanHttpResult.data.getIsopen());

                    if (userInfoBeanHttpResult.data.getIsopen().equals("0")) {
                        goldLayout.setVisibility(View.GONE);
                    } else {
                        goldLayout.setVisibility(View.VISIBLE);
                    }

                    nicknameText.setText(userInfoBeanHttpResult.data.getNickname());
                    // Writing the nickname back into the stored user keeps what openChat sends in
                    // step with what is shown.
                    BaseApplication.getInstance().getUserStorage().getUser().setNicknname(userInfoBeanHttpResult.data.getNickname());
                    phone = userInfoBeanHttpResult.data.getUser();
                    avatarUrl = userInfoBeanHttpResult.data.getUserface();
                    AppInitializer.loadImage(avatarUrl,avatarImage);

                    amountText.setText(userInfoBeanHttpResult.data.getAmount() + "元");
                    integralText.setText(userInfoBeanHttpResult.data.getIntegral() + "个");
                    phoneText.setText(userInfoBeanHttpResult.data.getUser());

                    // An isvip of 1 shows the days left in red, so a duetime of 30 renders " VIP
                    // 30 天后到期"; 0 shows "未开通", and any other value leaves the text unchanged.
                    if (userInfoBeanHttpResult.data.getIsvip() == 1) {

                        // API 24 and later take the FROM_HTML_MODE_LEGACY flag, and older versions
                        // use the single-argument fromHtml.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            vipText.setText(Html.fromHtml(" VIP <font color='#fc565d'>" + userInfoBeanHttpResult.data.getDuetime() + "</font> 天后到期", Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            vipText.setText(Html.fromHtml(" VIP <font color='#fc565d'>" + userInfoBeanHttpResult.data.getDuetime() + "</font> 天后到期"));
                        }

                    } else if (userInfoBeanHttpResult.data.getIsvip() == 0) {
                        vipText.setText("未开通");
                    }
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected View getTargetView() {
        // Supplies no separate target view to the base class.
        return null;
    }

    @Override
    protected void lazyLoad() {
        // All load paths except the error reload funnel through here into loadUserInfo.
        loadUserInfo();
    }
}

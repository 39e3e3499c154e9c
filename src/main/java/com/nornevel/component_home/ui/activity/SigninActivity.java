/*
 * Runs the daily check-in and treasure-chest screen. A signPage request loads the streak day, the
 * sign status, the chest cooldown and a list of share tasks, and these drive a seven-cell sign
 * strip, a countdown on the chest button and the task rows. Tapping the strip signs in, and
 * tapping the chest opens it and shows the coin reward. The reward dialog's share button fetches a
 * poster, downloads it and opens a share sheet, and a completed share is reported back to the
 * server. lastTime, isSigned and signDay are written only by the signPage response and read later
 * by the click handlers, and a successful chest opening reloads signPage and posts an UpDataEvent
 * for other subscribers.
 */
package com.nornevel.component_home.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiguang.share.android.api.Platform;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_home.R;
import com.nornevel.component_home.adapter.SiginAdapter;
import com.nornevel.component_home.bean.OpenChestBean;
import com.nornevel.component_home.bean.SignBean;
import com.nornevel.component_home.bean.SigninBean;
import com.nornevel.component_home.view.Signin;
import com.nornevel.component_mine.bean.GoldDetailBean;
import com.prinelio.lib_pay.bean.event.UpDataEvent;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.IndexItemEvent;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.prinelio.base_code.widget.dialogfragment.CustomDialog;
import com.prinelio.base_code.widget.dialogfragment.DialogHelper;
import com.prinelio.lib_sharelogin.widget.ShareLayout;
import com.zrq.divider.Divider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/home/SigninActivity")
public class SigninActivity extends BaseActivity {
    /**
     * Chest button. Its text and clickability are owned by the countdown timer.
     */
    private Button openChestButton;
    private RecyclerView recyclerView;
    private SiginAdapter signAdapter;

    /**
     * Seconds left before the chest can be opened, as last reported by signPage. It is read again
     * when the chest button is tapped.
     */
    private int lastTime;
    /**
     * A value of 0 means today's check-in is still open; any other value makes a tap on the strip
     * show only the "already signed" toast.
     */
    private int isSigned;
    private int canSign;
    /**
     * Streak day from the server. Values above 7 are clamped to 7 when shown on the strip.
     */
    private int signDay;//第几天签到

    private UserStorage userStorage;
    private ImageView backImage;
    private TextView goldDetailText;
    /**
     * Seven reward labels, filled in setupContent in the same order as signDayLabels, so index i
     * belongs to day i+1.
     */
    private List<String> signRewards = new ArrayList<>();
    private List<String> signDayLabels = new ArrayList<>();
    private Signin signView;
    private LinearLayout signLayout;
    private FrameLayout netFrame;


    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_signin;
    }

    @Override
    protected boolean showToolbar() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected int getBackgroundRes() {
        return 0;
    }

    @Override
    protected void initListeners() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        goldDetailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/mine/GoldDetailActivity").navigation();
            }
        });


        openChestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the countdown from the stored lastTime before the request goes out, so
                // the button stops taking taps once ticking begins. After a successful opening,
                // signPage restarts the countdown with the fresh value.
                startCountdown(lastTime);
                requestOpenChest();
            }
        });

        signLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is made locally from isSigned, as last set by signPage, without
                // asking the server first.
                if (isSigned == 0) {
                    requestSign();
                } else {
                    AppUtil.showToast("今天已签到!");
                }
            }
        });
    }

    /**
     * 签到
     */
    private void requestSign() {
        // Sends only the user id; the reward amount comes back in the response.
        Map map = new HashMap();
        map.put("userid", userStorage.getUid() + "");

        ActionDialog.request("http://www.app.example/Api/User/sign", map, context, new ActionDialog.ActionCallback<SignBean>() {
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
                // On failure the error view's reload runs the same sign request again.
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        requestSign();
                    }
                });
            }


            @Override
            public void onResponse(SignBean models) {
                if (models == null) {
                    showEmpty("");
                    return;
                }
                // A success value of 1 means the sign-in was accepted; any other value only shows
                // the server's message.
                if (models.getSuccess() == 1) {
                    // nextDay is called only while signDay is below 7, which matches the
                    // seven-cell cap applied in signPage.
                    if (signDay < 7) {
                        signView.nextDay();//连续签到
                    }
                    // The coin count in the toast is the sign_apoint value from the response data.
                    AppUtil.showToast("恭喜获得" + models.getData().getSign_apoint() + "金币");
                } else {
                    AppUtil.showToast(models.getMsg());
                }
            }
        });

    }

    /**
     * 开启宝箱
     */
    private void requestOpenChest() {
        // Opening the chest also sends only the user id; the server decides the coin amount.
        Map map = new HashMap();
        map.put("userid", userStorage.getUid() + "");

        ActionDialog.request("http://www.app.example/Api/User/openChest", map, context, new ActionDialog.ActionCallback<HttpResult<OpenChestBean>>() {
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
                // The reload button on the error view retries the chest request itself.
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        requestOpenChest();
                    }
                });

            }

            @Override
            public void onResponse(final HttpResult<OpenChestBean> result) {
                if (result == null) {
                    showEmpty("");
                    return;
                }

                // A success value of 1 means the chest opened; any other value only toasts the
                // server message.
                if (result.success == 1) {
                    // The coin count is captured as final because the dialog's bind callback,
                    // which runs later, reads it.
                    final int coin = result.data.getCoin();
                    final CustomDialog dialog = DialogHelper.show(getSupportFragmentManager(), "2", R.layout.dialog_kqbx, 0, 0, AppUtil.dipToPxRounded(280f), AppUtil.dipToPxRounded(300f), 0.5f, false);
                    dialog.setOnBindViewListener(new CustomDialog.OnBindViewListener() {
                        @Override
                        public void getBindView(View view) {
                            TextView goldText = view.findViewById(R.id.tv_gold);
                            TextView describeText = view.findViewById(R.id.tv_describe);
                            // Shows the reward; for example, 30 coins displays as "+30个金币".
                            goldText.setText("+" + coin + "个金币");
                            Button shareButton = view.findViewById(R.id.btn_qfx);
                            shareButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Closes the reward dialog and puts up the loading view.
                                    // requestShareCoin's onAfter does not hide it, so it stays
                                    // until showShareDialog binds the share sheet or its download
                                    // fails.
                                    dialog.dismiss();
                                    showLoading("");
                                    requestShareCoin();//开宝箱分享
                                }
                            });


                        }
                    });

                    //刷新数据
                    requestSignPage();
                    // Posted right after the reload request is sent, not when that request
                    // returns. signPage posts the same event again when its response arrives.
                    EventBus.getDefault().post(new UpDataEvent());
                } else {
                    AppUtil.showToast(result.msg);
                }
            }
        });
    }


    @Override
    public void findViews() {
        // The ids on these lines tie the fields to activity_signin; initListeners and setupContent
        // dereference them.
        openChestButton = findViewById(R.id.btn_kqbx);
        recyclerView = findViewById(R.id.recycler_view);
        backImage = findViewById(R.id.im_back);
        goldDetailText = findViewById(R.id.tv_right);

        signView = findViewById(R.id.sigin);
        signLayout = findViewById(R.id.ll_qd);
        netFrame = findViewById(R.id.fra_net);
    }

    @Override
    protected View getLoadingTarget() {
        return netFrame;
    }

    @Override
    protected void setupContent() {
        userStorage = BaseApplication.getInstance().getUserStorage();

        signRewards.add("+15");
        signRewards.add("+20");
        signRewards.add("+25");
        signRewards.add("+30");
        signRewards.add("+35");
        signRewards.add("+40");
        signRewards.add("+45");
        signDayLabels.add("今天");
        signDayLabels.add("2天");
        signDayLabels.add("3天");
        signDayLabels.add("4天");
        signDayLabels.add("5天");
        signDayLabels.add("6天");
        signDayLabels.add("7天");
        signView.setSignInData(signRewards);
        signView.setSignTopData(signDayLabels);

        signAdapter = new SiginAdapter();

        /**
         * 设置RecyclerView分割线 height:分割线高度 color：分割线颜色
         */
        recyclerView.addItemDecoration(Divider.builder().color(context.getResources().getColor(R.color.app_background))
                .height(AppUtil.dipToPxRounded(1f))
                .build());
        // The layout manager refuses vertical scrolling, and together with nested scrolling off
        // and fixed size, the list never scrolls by itself.
        recyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        recyclerView.setAdapter(signAdapter);
        signAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                // The row bean is read by position from the adapter's current data.
                SigninBean.ShareListBean item = (SigninBean.ShareListBean) adapter.getData().get(position);
                TextView actionButton = view.findViewById(R.id.btn_qfx);
                // Only clicks on the action button are handled, and the route is picked from the
                // button's visible text, tested in this order.
                if (view.getId() == R.id.btn_qfx) {
                    if (actionButton.getText().equals("晒收入")) {
                        ARouter.getInstance().build("/mine/GoldDetailActivity").navigation();
                    } else if (actionButton.getText().equals("去阅读")) {
                        ARouter.getInstance().build("/home/HoBaoHeadlinesActivity").navigation();
                    } else if (actionButton.getText().equals("去邀请")) {
                        ARouter.getInstance().build("/mine/InviteFriendActiviy").navigation();
                    } else if (actionButton.getText().equals("去分享") && item.getTopic().equals("分享海报")) {
                        ARouter.getInstance().build("/mine/InviteFriendActiviy").navigation();

                    } else if (actionButton.getText().equals("去分享") && item.getTopic().equals("分享新闻")) {
                        ARouter.getInstance().build("/home/HoBaoHeadlinesActivity").navigation();
                    } else if (actionButton.getText().equals("去分享")) {
                        // Any other share task posts IndexItemEvent(1) for subscribers elsewhere
                        // and closes this screen.
                        EventBus.getDefault().post(new IndexItemEvent(1));
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        requestSignPage();
    }

    /**
     * One timer shared by every startCountdown call. It is kept in a field so that a new countdown
     * and onDestroy can cancel it.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise keep writing to the button after the screen
        // is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Whole seconds shown on the button, rounded up by onTick.
     */
    private long remainSeconds;

    /**
     * CountDownTimer
     * 做倒计时
     */
    private void startCountdown(long time){
        // Cancels any running timer first, so that two countdowns never write to the button at
        // once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // time is in seconds and ticks come every 50 ms. A time of 0 skips the ticks and goes
        // straight to onFinish once started.
        countDownTimer = new CountDownTimer(time * 1000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division plus one rounds up; for example, 2950 ms left gives 2 + 1 = 3
                // seconds.
                remainSeconds = millisUntilFinished / 1000 + 1;
                openChestButton.setText(formatCountdown(remainSeconds));
                // The button is made unclickable on every tick and made clickable again only in
                // onFinish.
                openChestButton.setClickable(false);
            }

            @Override
            public void onFinish() {
                openChestButton.setText("开启宝箱");
                openChestButton.setClickable(true);
            }
        };
        countDownTimer.start();
    }

    /**
     * 插入冒号
     *
     * @param second
     */
    public static String formatCountdown(long second) {
        // Zero or negative input returns "00:00".
        String countdown = "00:00";
        if (second <= 0) {
            return countdown;
        }
        long h, m, s, min = 60, hour = min * 60;
        m = second / min;
        // Under one hour the result is mm:ss; for example, 75 gives m=1 and s=15, so "01:15".
        if (m < min) {
            s = second % min;
            countdown = padTwoDigits(m) + ":" + padTwoDigits(s);
        } else {
            // From one hour up the result is hh:mm:ss; for example, 3725 gives m=62, h=1, m=2 and
            // s=3725-3600-120=5, so "01:02:05".
            h = m / min;
            // From 360000 seconds, where h reaches 100, the text is capped at "99:59:59".
            if (h > 99) {
                return "99:59:59";
            }
            m = m % min;
            s = second - h * hour - m * min;
            countdown = padTwoDigits(h) + ":" + padTwoDigits(m) + ":" + padTwoDigits(s);
        }

        return countdown;
    }

    /**
     * 秒数小于10时加零
     *
     * @param digit
     * @return 返回补零后的字符串
     */
    public static String padTwoDigits(long digit) {
        // Pads only 0 to 9, so 7 gives "07". 12 stays "12", and a negative such as -3 comes back
        // as "-3".
        if (digit >= 0 && digit < 10) {
            return "0" + Integer.toString((int) digit);
        }
        return digit + "";
    }

    /**
     * Loads the whole sign page. Startup and every post-chest refresh go through here.
     */
    private void requestSignPage() {
        Map map = new HashMap();
        map.put("userid", userStorage.getUid() + "");

        ActionDialog.request("http://www.app.example/Api/User/signPage", map, context, new ActionDialog.ActionCallback<HttpResult<SigninBean>>() {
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
                // The reload button on the error view runs signPage again.
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        requestSignPage();
                    }
                });
            }

            @Override
            public void onResponse(final HttpResult<SigninBean> result) {
                if (result == null) {
                    showEmpty("");
                    return;
                }

                // Each response overwrites the stored state, and the click handlers read it
                // afterwards.
                lastTime = result.data.getLasttime();
                //是否签到
                isSigned = result.data.getIssign();
                //是否能签到
                canSign = result.data.getIscan();
                //第几天签到
                signDay = result.data.getSignDay();
                // The strip has seven cells, so any streak past 7 is drawn at cell 7; for example,
                // day 10 becomes 7.
                if (signDay > 7) {
                    signView.setCurretn(7);
                } else {
                    signView.setCurretn(signDay);
                }

                // Replaces all task rows with the server's share list.
                signAdapter.setNewData(result.data.getShareList());

                // Restarts the chest countdown from the fresh cooldown, cancelling any countdown
                // already running.
                startCountdown(result.data.getLasttime());

                EventBus.getDefault().post(new UpDataEvent());
            }
        });
    }

    /**
     * 开宝箱分享
     */
    private void requestShareCoin() {
        // Asks the server for the chest-share poster. The loading view shown in onBefore is left
        // up because onAfter is empty.
        Map map = new HashMap();
        map.put("userid", userStorage.getUid() + "");

        ActionDialog.request("http://www.app.example/Api/User/shareCoin", map, context, new ActionDialog.ActionCallback<HttpResult<GoldDetailBean>>() {
            @Override
            public void onBefore() {
                showLoading("");
            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onError(Call call, Exception e) {
                AppUtil.showToast(e.toString());
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        requestShareCoin();
                    }
                });
            }

            @Override
            public void onResponse(HttpResult<GoldDetailBean> result) {
                // A missing result or missing data shows the empty view. Otherwise the poster file
                // name is appended to the image folder to build the download URL.
                if (result == null || result.data == null) {
                    showEmpty("");
                } else {
                    showShareDialog("http://www.app.example/uploads/images/" + result.data.getPoster());
                }
            }
        });
    }

    private void showShareDialog(final String url) {
        // Downloads the poster first. The String that onResponse receives is given to the share
        // sheet together with the remote url.
        ActionDialog.download(url, "/DemoApp/", context, new ActionDialog.ActionCallback<String>() {
            @Override
            public void onBefore() {
                showLoading("");
            }

            @Override
            public void onResponse(final String file) {
                DialogHelper.show(getSupportFragmentManager(), "1", com.nornevel.component_mine.R.layout.layout_sharedialog, Gravity.BOTTOM,
                        com.nornevel.component_mine.R.style.bottomPop, 0, 0, 0.5f, true).setOnBindViewListener(new CustomDialog.OnBindViewListener() {
                    @Override
                    public void getBindView(View view) {
                        ShareLayout sharelayout = view.findViewById(com.nornevel.component_mine.R.id.sharelayout);
                        // The share sheet is configured before hideLoading, so the loading view
                        // lasts until the sheet is ready.
                        sharelayout.setCanShare(true);
                        sharelayout.setAction(2);
                        sharelayout.setShareContent(url, "", "", file);

                        hideLoading();

                        sharelayout.setOnResult(new ShareLayout.OnResult() {
                            @Override
                            public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
                                // Only a completed share is reported, as type 3; errors and
                                // cancels report nothing.
                                reportSharePoint(3);//上报分享成功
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

            @Override
            public void onError(Call call, Exception e) {
                AppUtil.showToast(e.toString());
                // On download failure the loading view is hidden here, since onAfter does nothing.
                hideLoading();
            }

            @Override
            public void onAfter() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 reports a type-3 share as well, the same as a completed share sheet.
        if (requestCode == 100) {
            reportSharePoint(3);//上报分享成功
        }
    }

    /**
     * 上报分享成功
     *
     * @param type
     */
    private void reportSharePoint(final int type) {
        // Sends the user id and the share type as strings; for example, type 3 becomes "3".
        Map map = new HashMap();
        map.put("userid", userStorage.getUid() + "");
        map.put("type", type + "");

        ActionDialog.request("http://www.app.example/Api/User/sharePoint", map, context, new ActionDialog.ActionCallback<HttpResult<BaseBean>>() {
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
                        // The retry resends the same type that the failed call carried.
                        reportSharePoint(type);
                    }
                });

            }

            @Override
            public void onResponse(HttpResult<BaseBean> result) {
                int s = result == null ? 0 : result.success;
            }
        });
    }
}

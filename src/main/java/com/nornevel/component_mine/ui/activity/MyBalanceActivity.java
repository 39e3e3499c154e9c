/*
 * Shows the user's balance and commission figures, and submits a withdrawal of a preset amount to
 * WeChat or Alipay. setupContent stores the user storage and wires the grid adapter, whose radio
 * callback records the chosen amount. initData then calls loadBalance, which fills the labels and
 * the shared fields amount, isBindWx, isBindAli and canWithdraw. The two withdraw rows read those
 * fields: an amount above the balance opens the insufficient-balance dialog, an unbound account
 * opens the binding screen, and a bound one asks for confirmation before submitWithdraw posts the
 * request. A successful withdrawal reloads the balance and posts an update event.
 */
package com.nornevel.component_mine.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralnelia.component_mine.ui.bindwxorali.BindWxorAliActivity;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.adapter.MyBalanceAdapter;
import com.nornevel.component_mine.bean.BalanceBean;
import com.prinelio.lib_pay.bean.event.UpDataEvent;
import com.nornevel.component_mine.dialog.LoginDialog;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.prinelio.base_code.widget.dialogfragment.CustomDialog;
import com.prinelio.base_code.widget.dialogfragment.DialogFragmentHelper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Describe:我的余额
 */
@Route(path = "/mine/MyBalanceActivity")
public class MyBalanceActivity extends BaseActivity {
    /**
     * Refilled with the brokerage list on each balance load. Its radio callback is the only writer
     * of withdrawAmount and selectedIsNew.
     */
    private MyBalanceAdapter adapter;
    /**
     * The amount picked in the grid. It stays 0.0 until the first radio change, so a click before
     * any pick compares 0 with the balance.
     */
    private float withdrawAmount;
    private int selectedIsNew;
    private ImageView backImage;
    private TextView balanceText,yesterdayBrokerageText,totalBrokerageText,availableBalanceText;
    private RecyclerView brokerageRecycler;
    private LinearLayout bindWxLayout,bindAliLayout;
    private UserStorage userStorage;
    /**
     * Overwritten from every balance reply. When canWithdraw is 0, submitWithdraw stops with a
     * once-per-day toast before any request is sent.
     */
    private int isBindWx,isBindAli,canWithdraw;//1绑定0未绑定
    /**
     * The balance as the server's string. It is null until the first successful load, and both
     * withdraw click handlers treat null as "not loaded yet" and return early.
     */
    private String amount;//可用余额

    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_mybalance;
    }

    @Override
    protected void initListeners() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bindWxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (amount == null) {//余额未加载
                    return;
                }
                // Compares the chosen amount with the parsed balance. For example, a pick of 10
                // against a balance of "8.50" opens the insufficient-balance dialog, while a pick
                // of 5 goes on to the binding check.
                if (withdrawAmount <= Float.parseFloat(amount)){
                    if (isBindWx==0){//未绑定，跳转绑定页面
                        // The WeChat row passes mType 1 and the Alipay row passes mType 0 to the
                        // same binding screen.
                        Intent intent=new Intent(MyBalanceActivity.this, BindWxorAliActivity.class);
                        intent.putExtra("mType",1);
                        startActivity(intent);
                    }else {//已绑定，提现至微信
                        // Type "1" stands for WeChat and "2" for Alipay throughout
                        // showWithdrawConfirm and submitWithdraw, matching the confirmation
                        // messages.
                        showWithdrawConfirm("1");
                    }
                }else {
                    showInsufficientBalanceDialog();
                }
            }
        });
        bindAliLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (amount == null) {//余额未加载
                    return;
                }
                if (withdrawAmount <= Float.parseFloat(amount)){
                    if (isBindAli==0){//未绑定
                        Intent intent=new Intent(MyBalanceActivity.this,BindWxorAliActivity.class);
                        intent.putExtra("mType",0);
                        startActivity(intent);
                    }else {//已绑定
                        showWithdrawConfirm("2");
                    }
                }else {
                    showInsufficientBalanceDialog();
                }
            }
        });
    }

    /**
     * Builds a two-button confirmation whose message names the target account. Only the confirm
     * button calls submitWithdraw. A type other than "1" or "2" leaves the message unset and
     * submits nothing.
     */
    public void showWithdrawConfirm(String type) {
        LoginDialog.Builder builder = new LoginDialog.Builder(context);
        if (type.equals("2")){
            builder.setMessage("是否提现至支付宝");
        }else if (type.equals("1")){
            builder.setMessage("是否提现至微信");
        }

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the request starts, so the request's loading
                // indicator appears without the dialog.
                dialog.dismiss();
                if (type.equals("2")){
                    submitWithdraw("2", "");
                }else if (type.equals("1")){
                    submitWithdraw("1", "");
                }

            }
        });
        LoginDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.show();
    }

    /**
     * Posts the user id, the chosen amount and the type. bankid and remark are added only when the
     * type is "3"; for any other type, bankId is ignored.
     */
    private void submitWithdraw(String type, String bankId) {
        // canWithdraw comes from the most recent balance load, so this check is made locally
        // before any network call.
        if (canWithdraw==0){
            AppUtil.showToast("每天只允许提现一次");
            return ;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userid", "" + userStorage.getUid());
        // The float is formatted by concatenation, so a chosen amount of 10 is sent as "10.0".
        params.put("usermoney", "" + withdrawAmount);
        params.put("type", type);
        if (type.equals("3")) {
            params.put("bankid", bankId);
            params.put("remark", "");
        }
        ActionDialog.request("https://www.app-server.example/Api/User/withdraw", params, context,
                new ActionDialog.ActionCallback<HttpResult<BaseBean>>() {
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
                            }
                        });
                    }

                    @Override
                    public void onResponse(HttpResult<BaseBean> data) {
                        if (data == null) {
                            showEmpty("");
                        } else {
                            // success equal to 1 means the server accepted the request. The
                            // balance is then reloaded so the labels and canWithdraw are
                            // refreshed, and an UpDataEvent is posted on the default EventBus for
                            // its subscribers. Any other value only toasts the server's msg.
                            if (data.success == 1) {
                                AppUtil.showToast("提现申请已提交，预计2小时后到帐");
                                loadBalance();
                                EventBus.getDefault().post(new UpDataEvent());
                            } else {
                                AppUtil.showToast(data.msg);
                            }
                        }
                    }
                });

    }

    //提现金额不足弹窗
    private void showInsufficientBalanceDialog() {
        // Shows the dialog_yebz layout through DialogFragmentHelper, sized 280 by 420 dp converted
        // to pixels.
        CustomDialog dialog=DialogFragmentHelper.showDialog(getSupportFragmentManager(), "2", R.layout.dialog_yebz,0, 0, AppUtil.dipToPxRounded(280), AppUtil.dipToPxRounded(420), 0.5f, false);
        dialog.setOnBindViewListener(new CustomDialog.OnBindViewListener() {
            @Override
            public void getBindView(View view) {
                // The dialog's only wired action is dismissing itself from the bt_zd button.
                view.findViewById(R.id.bt_zd).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void findViews() {
        backImage=findViewById(R.id.im_back);
        balanceText=findViewById(R.id.tv_balance);
        yesterdayBrokerageText=findViewById(R.id.tv_zrsy);
        totalBrokerageText=findViewById(R.id.tv_ljsy);
        availableBalanceText=findViewById(R.id.tv_kyye);
        brokerageRecycler=findViewById(R.id.rv_recyleview);
        bindWxLayout=findViewById(R.id.ll_txdwx);
        bindAliLayout=findViewById(R.id.ll_txdzfb);
    }

    @Override
    protected void setupContent() {
        // This must run before initData, because loadBalance and submitWithdraw both read
        // userStorage.
        userStorage = BaseApplication.getInstance().getUserStorage();
        adapter=new MyBalanceAdapter();
        // The brokerage choices are laid out in a three-column grid, with the RecyclerView's own
        // nested scrolling turned off.
        brokerageRecycler.setLayoutManager(new GridLayoutManager(activity,3));
        brokerageRecycler.setAdapter(adapter);
        brokerageRecycler.setNestedScrollingEnabled(false);
        adapter.setOnRadioChangeListener(new MyBalanceAdapter.OnRadioChangeListener() {
            @Override
            public void onRadioChange(String chosenAmount, int isNew) {
                // Parses the chosen amount string on every radio change; for example, "20" gives
                // 20.0f.
                withdrawAmount =Float.parseFloat(chosenAmount);
                selectedIsNew=isNew;
            }
        });
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        loadBalance();
    }

    /**
     * Called at start-up, after a successful withdrawal and from the error view's reload action.
     * Each successful reply overwrites the binding flags, the once-per-day flag and amount.
     */
    private void loadBalance() {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", "" + userStorage.getUid());
        ActionDialog.request("https://www.app-server.example/Api/User/Amount", params, context,
                new ActionDialog.ActionCallback<HttpResult<BalanceBean>>() {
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
                                loadBalance();
                            }
                        });
                    }

                    @Override
                    public void onResponse(HttpResult<BalanceBean> data) {
                        // A missing envelope or payload shows the empty state and leaves every
                        // shared field unchanged, so amount stays null if no load has succeeded
                        // yet.
                        if (data == null || data.data ==null) {
                            showEmpty("");
                        } else {
                                // These four fields drive the withdraw handlers. They are stored
                                // here so later clicks see the latest server state.
                                isBindWx=data.data.getIsbindWx();
                                isBindAli=data.data.getIsbindAli();
                                canWithdraw=data.data.getCan();
                                amount=data.data.getAmount();
                                // The balance label and the available-balance label both show the
                                // same amount value.
                                balanceText.setText(""+amount);
                                yesterdayBrokerageText.setText(""+data.data.getYesterdayBroker());
                                totalBrokerageText.setText(""+data.data.getAllBroker());
                                availableBalanceText.setText(""+data.data.getAmount());
                                // Replaces the grid's items with the reply's brokerage list.
                                adapter.setNewData(data.data.getBrokerList());
                        }

                    }
                });
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected boolean showToolbar() {
        return false;
    }

    @Override
    protected int getBackgroundRes() {
        return 0;
    }

    @Override
    protected View getLoadingTarget() {
        return null;
    }


}

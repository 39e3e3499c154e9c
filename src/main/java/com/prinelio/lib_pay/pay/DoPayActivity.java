/*
 * Lets the user pay an order by Alipay, WeChat Pay or account balance and reacts to the outcome.
 * The intent supplies the order sn, the displayed total and a flag. Tapping a row picks the
 * method, and submit hands off to PayPresenter, which fetches parameters or checks the pay
 * password and then calls back payAliSdk, payWxSdk or showRightTopPopwindow through DoPayView.
 * Alipay and balance successes both arrive as a wxPaySuccess event, whose handler shows a dialog
 * and then lets the presenter finish according to the flag.
 */
package com.prinelio.lib_pay.pay;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alipay.sdk.app.PayTask;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.utils.DialogUtil;
import com.prinelio.base_code.utils.EncryptUtil;
import com.prinelio.base_code.widget.edpass.PayPassPopWindow;
import com.prinelio.lib_pay.R;
import com.prinelio.lib_pay.bean.AlipayBean;
import com.prinelio.lib_pay.bean.PayResult;
import com.prinelio.lib_pay.bean.WxpayBean;
import com.prinelio.lib_pay.bean.event.wxPaySuccess;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.SortedMap;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/pay/DoPayActivity")
public class DoPayActivity extends BaseActivity implements View.OnClickListener, DoPayView {

    private LinearLayout aliPayLayout;
    private LinearLayout wxPayLayout;
    private TextView moneyText;
    private CheckBox aliCheck;
    private CheckBox wxCheck;
    private LinearLayout balanceLayout;
    private CheckBox balanceCheck;
    private QMUIRoundButton submitButton;
    private IWXAPI wxApi;

    private PayPresenter payPresenter;

    /**
     * 支付来源标记，决定支付类型编码及支付完成后的处理
     */
    private int flag=100;
    private int payType = 0;//支付方式  0支付宝   1微信支付  2 余额支付

    private String sn;
    private String total;

    @Override
    protected Object getLayoutRes() {
        return R.layout.layout_paylist;
    }

    @Override
    protected void readIntent() {
        // The presenter reads flag and sn back through getFlag and getSn, so these fields must be
        // set before any payment call.
        payPresenter = new PayPresenter(context, this);
        sn = getIntent().getStringExtra("snlist");
        total = getIntent().getStringExtra("total");
        // flag comes from the base class's extras, while sn and total come straight from the
        // intent. A missing flag defaults to 100, which PayPresenter maps to code 1 and to the
        // branch that opens MainActivity and the task status screen.
        flag = extras.getInt("flag", 100);
    }

    @Override
    public int getFlag() {
        return flag;
    }

    @Override
    public String getSn() {
        return sn;
    }

    @Override
    protected void initListeners() {
        aliPayLayout.setOnClickListener(this);
        wxPayLayout.setOnClickListener(this);
        balanceLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void findViews() {
        aliPayLayout = findViewById(R.id.ll_aliPay);
        wxPayLayout = findViewById(R.id.ll_weiPay);
        moneyText = findViewById(R.id.tv_money);
        aliCheck = findViewById(R.id.che_aliSelect);
        wxCheck = findViewById(R.id.che_weiSelect);
        balanceLayout = findViewById(R.id.ll_balance);
        balanceCheck = findViewById(R.id.che_balance);
        submitButton = findViewById(R.id.tv_submit);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void refreshUI() {

    }

    @Override
    protected void setupContent() {
        // Registering lets onMainEvent receive wxPaySuccess both from this activity's Alipay
        // handler and from PayPresenter's balance payment.
        EventBus.getDefault().register(this);

        moneyText.setText(total + " 元");
        // The same app id string is set on each PayReq in payWxSdk.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    }

    @Override
    public void onClick(View v) {
        // Each row sets payType and checks only its own box, which keeps the three choices
        // exclusive; payType starts at 0, so submitting without tapping a row pays by Alipay.
        if (v.getId() == R.id.ll_aliPay) {//支付宝支付
            payType = 0;
            aliCheck.setChecked(true);
            wxCheck.setChecked(false);
            balanceCheck.setChecked(false);
        } else if (v.getId() == R.id.ll_weiPay) {//微信支付
            payType = 1;
            aliCheck.setChecked(false);
            wxCheck.setChecked(true);
            balanceCheck.setChecked(false);
        } else if (v.getId() == R.id.ll_balance) {//余额支付
            payType = 2;
            aliCheck.setChecked(false);
            wxCheck.setChecked(false);
            balanceCheck.setChecked(true);
        } else if (v.getId() == R.id.tv_submit) {

            // Balance payment first checks that a pay password exists and asks for it, while the
            // other two types go straight to the presenter, which treats any non-zero type as
            // WeChat.
            if (payType == 2)
                payPresenter.checkPayPassword();
            else {
                payPresenter.pay(payType, sn);
            }
        }
    }

    /**
     * It is built with the no-argument constructor while the activity is constructed, so it is
     * tied to the main thread's Looper and receives the Alipay result sent from payAliSdk's worker
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 marks an Alipay result, and msg.obj is the raw result string returned by
            // PayTask.pay.
            if (msg.what == 1) {
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // Alipay success reuses the wxPaySuccess event, so it ends in the same
                    // onMainEvent dialog as a balance payment.
                    EventBus.getDefault().post(new wxPaySuccess());
                }
                else if (TextUtils.equals(resultStatus, "8000")) {
                    // 判断resultStatus 为"8000"则代表支付结果确认中
                    Toast.makeText(DoPayActivity.this.context, "支付结果确认中", Toast.LENGTH_SHORT).show();

                } else {
                    // Any other status, including user cancellation, closes the page, while a
                    // pending 8000 status only shows a toast and leaves it open.
                    Toast.makeText(DoPayActivity.this.context, "支付失败", Toast.LENGTH_SHORT).show();
                    activityFinish();
                    // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                }
            }
        }
    };

    @Override
    public void payAliSdk(final AlipayBean bean) {

        // PayTask.pay blocks until the Alipay flow returns, so it runs on a new thread and its
        // result is handed to handler for the main thread.
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(bean.getPayInfo(), true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void payWxSdk(WxpayBean bean) {
        SortedMap<Object, Object> signParams = new TreeMap<>();
        signParams.put("appid", bean.getAppid());
        signParams.put("partnerid", bean.getPartnerid());
        signParams.put("prepayid", bean.getPrepayid());
        signParams.put("package", bean.getPackages());
        signParams.put("noncestr", bean.getNoncestr());
        signParams.put("timestamp", bean.getTimestamp());
        String sign = bean.getSign();
        // The request is built from the server-supplied fields in bean, with the sign used as
        // received and a fixed packageValue; the timestamp becomes a String by concatenation.
        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";
        request.partnerId = bean.getPartnerid();
        request.prepayId = bean.getPrepayid();
        request.nonceStr = bean.getNoncestr();
        request.timeStamp = bean.getTimestamp() + "";
        request.packageValue = "Sign=WXPay";
        request.sign = sign;
        // sendReq only launches WeChat and no result comes back here, so the page reacts only to a
        // later wxPaySuccess event.
        wxApi.sendReq(request);
    }

    @Override
    public void showRightTopPopwindow() {
        PayPassPopWindow payPopwindow = new PayPassPopWindow(context, activity) {
            @Override
            public void onPasswordInput(String content) {
                // The typed password is encrypted before it is sent, together with the payment
                // code derived from flag and this order's sn.
                payPresenter.payWithBalance(payPresenter.getPayTypeCode(), EncryptUtil.encrypt(content), getSn());
            }
        };
        payPopwindow.show(aliPayLayout, Gravity.END);
    }

    @Override
    protected String getTitleText() {
        return "支付订单";
    }

    @Override
    protected int getBackgroundRes() {
        return 0;
    }

    @Override
    protected View getLoadingTarget() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        payPresenter.release();
    }

    /**
     * MAIN thread mode lets the dialog be shown even when the event is posted from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(wxPaySuccess event) {
        AppUtil.showToast("支付成功");
        DialogUtil.showTipDialog(this.context, "提示", "支付成功", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The presenter routes onward, and may close the page according to flag, only
                // after the user confirms.
                payPresenter.onPayFinished();
            }
        });
    }
}

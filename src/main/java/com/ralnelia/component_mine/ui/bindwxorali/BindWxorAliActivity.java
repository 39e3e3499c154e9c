/*
 * Activity for binding a WeChat or Alipay account, depending on the mType extra.
 * BindWxorAliPresenter loads the current state, and reFreshUI shows the bound name. The button
 * starts either a WeChat SendAuth request, whose code returns through EventBus to onWxBind, or a
 * presenter request whose reply arrives in loadAli. loadAli runs the Alipay AuthTask on a worker
 * thread, parses the result on the UI thread and asks the presenter to bind. The presenter is
 * created in setupContent, which must run before initData and the click handlers use it.
 */
package com.ralnelia.component_mine.ui.bindwxorali;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alipay.sdk.app.AuthTask;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.RelnameBean;
import com.nornevel.component_mine.bean.event.WxBindEvent;
import com.nornevel.component_mine.ui.activity.bindwxorali.BindWxorAliPresenter;
import com.nornevel.component_mine.ui.activity.bindwxorali.BindWxorAliView;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.utils.AppUtil;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

/**
 * 绑定微信或支付宝(提现到账户): mType 1为微信, 0为支付宝
 * 微信授权结果由WXEntryActivity以WxBindEvent带回, 支付宝授权由支付宝SDK返回
 */
@Route(path = "/mine/BindWxorAliActivity", extras = 110110)
public class BindWxorAliActivity extends BaseActivity implements BindWxorAliView {
    private TextView nameText;
    private QMUIRoundButton bindButton;
    private int type;
    private BindWxorAliPresenter presenter;

    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_bindwxorali;
    }

    @Override
    protected void readIntent() {
        // When the extra is missing, the activity defaults to 1, the WeChat mode.
        type = extras.getInt("mType", 1);
    }

    @Override
    protected String getTitleText() {
        return type == 1 ? "绑定微信" : "绑定支付宝";
    }

    @Override
    public void findViews() {
        nameText = findViewById(R.id.tv_name);
        bindButton = findViewById(R.id.bt_bind);
    }

    @Override
    protected void setupContent() {
        presenter = new BindWxorAliPresenter(context, this);
        // Registering here lets onWxBind receive the WxBindEvent posted after the WeChat app
        // returns.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        presenter.checkUserState();
    }

    @Override
    protected void initListeners() {
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    bindWx();
                } else {
                    presenter.requestAlipayAuth();
                }
            }
        });
    }

    private void bindWx() {
        // The API object is created and registered on each tap, with the same app id string passed
        // to both calls.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        // Stops with a toast if WeChat is not installed, because sendReq could not reach the app.
        if (!api.isWXAppInstalled()) {
            AppUtil.showToast("您还没有安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state value "bind" goes out with the request and comes back with the WeChat
        // response.
        req.state = "bind";
        api.sendReq(req);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxBind(WxBindEvent event) {
        // ThreadMode.MAIN delivers this on the UI thread, so the presenter is called there with
        // the code from the event.
        presenter.loginWithWx(event.getCode());
    }

    @Override
    public void reFreshUI(RelnameBean bean) {
        // The same RelnameBean carries both accounts, and the type chooses which name to show.
        showName(type == 1 ? bean.getWeixinname() : bean.getAliname());
    }

    @Override
    public void wxName(String name) {
        showName(name);
    }

    @Override
    public void aliName(String name) {
        showName(name);
    }

    private void showName(String name) {
        // A blank name means not bound: the text reads 未绑定 and the button offers 立即绑定; otherwise
        // the button offers 重新绑定.
        nameText.setText(AppUtil.isBlank(name) ? "未绑定" : name);
        bindButton.setText(AppUtil.isBlank(name) ? "立即绑定" : "重新绑定");
    }

    /**
     * 用服务器给的授权串调起支付宝授权, 成功后以auth_code与alipay_open_id绑定
     */
    @Override
    public void loadAli(final String info) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // authV2 blocks until the Alipay flow returns, which is why it runs on a new
                // thread rather than the UI thread.
                final Map<String, String> result = new AuthTask(activity).authV2(info, true);
                // The toast and the presenter call are switched back to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Wrapping in '&' gives every pair, the first and last included, an '&' on
                        // both sides. For example, "result_code=200&auth_code=X" becomes
                        // "&result_code=200&auth_code=X&", which makes the exact
                        // "&result_code=200&" test possible.
                        String values = "&" + result.get("result") + "&";
                        // Both the SDK status "9000" and result_code 200 inside result are
                        // required; if either is missing, the bind is not attempted.
                        if (!"9000".equals(result.get("resultStatus")) || !values.contains("&result_code=200&")) {
                            AppUtil.showToast("支付宝授权失败");
                            return;
                        }
                        presenter.bindAlipay(value(values, "alipay_open_id"), value(values, "auth_code"));
                    }
                });
            }
        }).start();
    }

    private static String value(String values, String key) {
        // Skips the leading '&', the key and the '='. For "auth_code" (9 characters) found at
        // index i, the value starts at i + 11 and ends at the next '&'.
        int start = values.indexOf("&" + key + "=") + key.length() + 2;
        return values.substring(start, values.indexOf('&', start));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after the base class's own teardown.
        presenter.release();
    }
}

/*
 * Transparent activity that receives WeChat payment results and reports them. onCreate creates and
 * registers the API and passes the launching intent to it. onNewIntent replaces the stored intent
 * and passes the new one too, so a reused instance still gets results. onResp posts wxPaySuccess
 * when errCode is 0; any other code shows a failure toast. Both paths close the activity, and
 * requests are ignored.
 */
package com.nornevel.quanminzb.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;

import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.lib_pay.bean.event.wxPaySuccess;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // api is set in onCreate, which always runs before onNewIntent, so it is non-null here.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        switch (baseReq.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        int result = baseResp.errCode;
        // Only 0 counts as success; a user cancel also shows the failure toast.
        if (baseResp.errCode==0){
            EventBus.getDefault().post(new wxPaySuccess());
            finish();
        }else {
            AppUtil.showToast("支付失败");
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setBackgroundColor(Color.parseColor("#00000000"));
        setContentView(layout);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

}

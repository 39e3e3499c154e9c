package com.ralnelia.component_mine.ui.bindwxorali;

import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prinelio.base_code.base.ui.BaseActivity;

/**
 * 绑定微信/支付宝 (mType 1 微信, 0 支付宝). Smallest version for the wallet's withdraw; issue 9 writes the screen.
 */
@Route(path = "/mine/BindWxorAliActivity")
public class BindWxorAliActivity extends BaseActivity {
    @Override
    protected Object getLayoutRes() {
        return new TextView(this);
    }

    @Override
    protected String getTitleText() {
        return extras.getInt("mType") == 1 ? "绑定微信" : "绑定支付宝";
    }
}

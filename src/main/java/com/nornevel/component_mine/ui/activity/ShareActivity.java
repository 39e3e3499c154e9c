/*
 * Route target that binds the share screen's invite-code, intro, caText and QR-code views and
 * hides the toolbar. It sets no listeners and loads no data, so the views show only what the
 * layout itself provides.
 */
package com.nornevel.component_mine.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_mine.R;
import com.prinelio.base_code.base.ui.BaseActivity;

/**
 * 分享
 */

@Route(path = "/mine/ShareActivity")
public class ShareActivity extends BaseActivity {

    /**
     * Bound in initView; nothing in this class writes to this field or the other three view
     * fields.
     */
    private TextView inviteCodeText;
    private TextView introText;
    private TextView caText;
    private ImageView qrCodeImage;

    @Override
    protected void onInit(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected boolean showToolbar() {
        // Turns off the base toolbar, which is why getTitleText can return null.
        return false;
    }

    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_share;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected int getMenuRes() {
        return 0;
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void initView() {
        inviteCodeText = findViewById(R.id.tv_yqm);
        introText = findViewById(R.id.tv_js);
        caText = findViewById(R.id.tv_ca);
        qrCodeImage = findViewById(R.id.iv_ewm);
    }

    @Override
    protected View getLoadingParentView() {
        // Gives no container for loading or error views, since this screen makes no requests.
        return null;
    }

    @Override
    protected void initData() {

    }

}

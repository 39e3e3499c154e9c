/*
 * Shows the real-name verification layout under its title and nothing more. initData,
 * initListeners, findViews and setupContent are all empty, so the screen adds no behavior beyond
 * what BaseActivity provides.
 */
package com.nornevel.component_publish.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_invite.R;
import com.prinelio.base_code.base.ui.BaseActivity;

@Route(path = "/publish/RealNameActivity")
public class RealNameActivity extends BaseActivity {

    @Override
    protected Object getLayoutRes() {
        // The layout supplies all visible content; nothing in this class binds or fills its views.
        return R.layout.activity_realname;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected String getTitleText() {
        return "实名认证";
    }

    @Override
    protected int getBackgroundRes() {
        return 0;
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void findViews() {

    }

    @Override
    protected View getLoadingTarget() {
        return null;
    }

    @Override
    protected void setupContent() {

    }
}

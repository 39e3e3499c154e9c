/*
 * Shows a web page in a titled activity, reached by ARouter path or by start(). start() passes the
 * URL and title as intent extras. setupContent reads them, sets the title view and loads the URL
 * into the ProgressH5WebView. loadUrl relies on findViews having already set webView.
 */
package com.nornevel.quanminzb.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.quanminzb.R;
import com.nornevel.quanminzb.ui.dialog.ProgressH5WebView;
import com.prinelio.base_code.base.ui.BaseActivity;

@Route(path = "/app/H5Act")
public class H5Act extends BaseActivity {

    private String title;
    private String url;
    private ProgressH5WebView webView;

    @Override
    protected int getBackgroundRes() {
        return 0;
    }

    @Override
    protected Object getLayoutRes() {
        return R.layout.act_h5;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected String getTitleText() {
        // Null until setupContent reads the "title" extra.
        return title;
    }

    @Override
    protected View getLoadingTarget() {
        return null;
    }

    @Override
    public void findViews() {
        webView = findViewById(R.id.progress_weview);
    }

    @Override
    protected void setupContent() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // titleView comes from BaseActivity.
        titleView.setText(title);
        loadUrl();
    }

    /**
     * Uses the extra keys "url" and "title", the same ones setupContent reads.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, H5Act.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);


        Log.e("print", url);

    }

    private void loadUrl() {

        webView.loadH5Page(url);
    }
}

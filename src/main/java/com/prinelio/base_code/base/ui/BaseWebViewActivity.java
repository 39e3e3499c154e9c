/*
 * Shows a URL in a ProgressWebView inside the BaseActivity frame and can also be opened through
 * its ARouter path. start puts url and title into the Intent. readIntent copies them before the
 * title bar is built, and setupContent loads the page once findViews has found the web view. Back
 * moves through the page history before closing the screen.
 */
package com.prinelio.base_code.base.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prinelio.base_code.R;
import com.prinelio.base_code.widget.ProgressWebView;

/**
 * 网页界面: 参数url与title; 返回键先在网页里后退
 */
@Route(path = "/code/BaseWebViewActivity")
public class BaseWebViewActivity extends BaseActivity {
    private ProgressWebView webView;
    private String url, title;

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, BaseWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // A non-Activity context has no task to start into, so FLAG_ACTIVITY_NEW_TASK is needed.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void readIntent() {
        url = extras.getString("url");
        title = extras.getString("title");
    }

    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_base_webview;
    }

    @Override
    protected String getTitleText() {
        return title;
    }

    @Override
    public void findViews() {
        webView = findViewById(R.id.progress_webview);
    }

    @Override
    protected void setupContent() {
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView.getWebView().canGoBack()) {
            webView.getWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected View getLoadingTarget() {
        // Returns null and getLoadingParentView is not overridden, so loading and error calls do
        // nothing on this screen.
        return null;
    }
}

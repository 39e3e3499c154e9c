/*
 * A ProgressWebView that can only be built from a layout with attributes; loadH5Page just passes
 * the URL to loadUrl.
 */
package com.nornevel.quanminzb.ui.dialog;

import android.content.Context;
import android.util.AttributeSet;

import com.prinelio.base_code.widget.ProgressWebView;

/**
 * H5页面用的带进度条网页
 */
public class ProgressH5WebView extends ProgressWebView {

    public ProgressH5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadH5Page(String url) {
        loadUrl(url);
    }
}

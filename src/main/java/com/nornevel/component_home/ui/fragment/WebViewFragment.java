/*
 * Shows one of two fixed web pages in a WebView, chosen by the type argument read in initData;
 * initListeners then loads that page and configures the WebView's settings.
 */
package com.nornevel.component_home.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_home.R;
import com.prinelio.base_code.base.ui.LazyFragment;
import com.prinelio.base_code.utils.DensityUtil;

@Route(path = "/home/WebViewFragment")
public class WebViewFragment extends LazyFragment {

    private WebView webView;
    int heightPx;
    /**
     * 0, the default when the argument is absent, selects the first page; any other value selects
     * the second.
     */
    private int type = 0;

    @Override
    protected void initData() {
        type = args.getInt("type",0);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected Object createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_webview;
    }

    @Override
    protected void initViews(View inflate) {
        webView = inflate.findViewById(R.id.webview);
        // The layout is shared with NewsWebViewFragment; its tabs and channel view stay hidden here.
        inflate.findViewById(R.id.tablayout).setVisibility(View.GONE);
        inflate.findViewById(R.id.baidu_webview).setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {

        // Allows images fetched from the network to load.
        webView.getSettings().setBlockNetworkImage(false);
        if(type==0){
            webView.loadUrl("http://www.taskapp.example/mobile/hongbao.html");
        }else {
            webView.loadUrl("http://www.taskapp.example/mobile/video.html");
        }

        heightPx = DensityUtil.dpToPx(50.0F, getContext());
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are turned on for the loaded pages, and text without a
        // declared charset is decoded as UTF-8.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
    }

    @Override
    protected View getTargetView() {
        // Returns no target view to the base class, unlike the list fragments.
        return null;
    }
}

/*
 * A vertical LinearLayout that stacks a thin progress bar above a WebView it builds itself, so
 * callers place one view and load pages through loadUrl or getWebView. Every constructor runs
 * init, which adds the bar, then the WebView, then sets up settings and two clients. The
 * WebViewClient sends tel: links to OnWebViewActionListener, finishes the hosting Activity on the
 * close URL, loads every other link in place, and after each finished page runs a script that
 * wires up clicks on the element with id "message". The WebChromeClient feeds load progress to the
 * bar.
 */
package com.prinelio.base_code.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.prinelio.base_code.R;

public class ProgressWebView extends LinearLayout {

    private OnWebViewActionListener webViewActionListener;


    //定义加载进度条变量，webview通过WebChromeClient提供的onProgressChanged(WebView view, int newProgress)方法
    //获取进度，newProgress—1-100之间的整型数。定义变量,设置当前加载进度、设置进度条最大值和进度条变化事件
    private ProgressBar progressBar;

    private WebView webView;
    private Context context;


    /**
     * Everything after this prefix reaches the listener, so "tel:12345" yields "12345".
     */
    private final String telPrefix = "tel:";
    /**
     * Compared with equals, so only an exact match closes the page.
     */
    private final String closeUrl = "webview://close";

    public void setOnWebViewActionListener(OnWebViewActionListener listener){
        this.webViewActionListener = listener;
    }

    public ProgressWebView(Context context) {
        super(context);
        init(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The bar is added before the WebView so it sits above it in the vertical layout.
     */
    protected void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);

        createProgressBar();
        webView = new WebView(context);
        addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        configureWebView();
    }


    private void createProgressBar() {
        // Inflating with a null parent drops the layout root's own layout params; addView below
        // supplies width and height instead.
        progressBar = (ProgressBar)LayoutInflater.from(context).inflate(R.layout.progress_bar_linear, null);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        // With COMPLEX_UNIT_PX, applyDimension returns the value unscaled, so the bar is 4 raw
        // pixels tall on every screen density.
        addView(progressBar, ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 4, getResources().getDisplayMetrics()));
    }

    private void configureWebView() {
        //支持JavaScript
        WebSettings webSettings = webView.getSettings();
        // 设置排版方式
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // A wide viewport with overview mode lays the page out at its own viewport width and zooms
        // out until it fits the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);

        //允许使用Geolocation API
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");

        //允许使用本地存储
        webSettings.setDomStorageEnabled(true);

        // Page scripts reach this object under the name imagelistner.
        webView.addJavascriptInterface(new ImageInterface(context), "imagelistner");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url){
                view.getSettings().setJavaScriptEnabled(true);
                super.onPageFinished(view, url);
                // Lets images from the network load once the page has finished.
                view.getSettings().setBlockNetworkImage(false);

                // Runs after each load because the script needs the page's elements to exist.
                bindImageClicks();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A phone link goes to the listener and the close link closes the page; every
                // other link loads in this same WebView instead of another app. Returning true
                // marks the load as handled here.
                if (url.startsWith(telPrefix)) {
                    // With no listener set, the phone link is dropped and nothing loads.
                    if (webViewActionListener != null) webViewActionListener.onPhoneCall(url.substring(telPrefix.length()));
                } else if (url.equals(closeUrl)) {
                    // Only an Activity can be finished; with any other context the close link does
                    // nothing, and returning true still keeps it from loading.
                    if (context instanceof Activity) ((Activity) context).finish();
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                return super.onJsAlert(webView, url, message, jsResult);
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // Progress runs from 0 to 100. The bar hides at 100 and shows again while a later
                // page loads.
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress == 100 ? GONE : VISIBLE);
            }
        });
    }

    public WebView getWebView(){
        return webView;
    }


    public void loadUrl(String url) {
        getWebView().loadUrl(url);
    }

    private void bindImageClicks(){
        // The script looks up the element with id "message" and sets its onclick to call
        // window.android.getImage with the element's value; if the page has no such element, the
        // lookup yields null and the script stops with an error.
        getWebView().loadUrl("javascript:(function(){  var objs = document.getElementById(\"message\"); " +
                "     objs.onclick=function(){         " +
                " window.android.getImage(this.value);" +
                "     }})()");
    }


    /**
     * 供页面中的js调用的接口对象
     */
    private class ImageInterface {
        private Context context;

        public ImageInterface(Context context) {
            this.context = context;
        }

    }



    /**
     * Receives the part of a tel: link after the prefix.
     */
    public interface OnWebViewActionListener{
        void onPhoneCall(String phone);
    }

}

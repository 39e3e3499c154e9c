/*
 * Wraps a WebView that loads a page, hides one page element with injected script and shows a
 * loading overlay until progress reaches 100. It also reports to a listener whether the current
 * page is a detail page and whether it has been scrolled into. loadUrl rebuilds the child views
 * and clients each time, so webView and progressLayout always belong to the latest load. The
 * listener is called without a null check, so setBaiduWebViewListen must be called before any page
 * loads.
 */
package com.nornevel.component_home.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.nornevel.component_home.R;

public class BaiduWebView extends FrameLayout {
    private WebView webView;
    private FrameLayout container;
    private Context context;
    private RelativeLayout progressLayout;
    private boolean isDetailPage;//判断是否是详情页
    private boolean newsClicked;//判断是否查看过该文章
    private BaiduWebViewListen listener;

    public void setBaiduWebViewListen(BaiduWebViewListen listener) {
        this.listener = listener;
    }

    /**
     * Unlike the two-argument constructor, this one inflates nothing, so webView and
     * progressLayout stay null until loadUrl runs.
     */
    public BaiduWebView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Null before the first loadUrl when built with the one-argument constructor, and replaced by
     * each later loadUrl.
     */
    public WebView getWebView() {
        return webView;
    }

    public BaiduWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        inflate(this.context, R.layout.web_layout, this);
    }

    public void loadUrl(String url) {
        initWebView();

        webView.loadUrl(url);
    }

    private void initWebView() {
        // Clears the previous inflation, including the one made by the constructor, so each call
        // starts with exactly one fresh WebView.
        removeAllViews();
        inflate(context, R.layout.web_layout, this);

        container = this;

        webView = findViewById(R.id.webview);

        progressLayout = findViewById(R.id.pb);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        progressLayout.setVisibility(View.VISIBLE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                newsClicked = false;
                if (view.getUrl().contains("deaac544/detail")) {
                    isDetailPage = true;
                    listener.onclickNews(newsClicked);
                } else {
                    isDetailPage = false;
                    listener.onTimerStop();
                }
                progressLayout.setVisibility(View.VISIBLE);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

                // Runs again on every resource load, so the element is hidden whenever it has
                // appeared by then.
                view.loadUrl("javascript:(function() { document.getElementsByClassName('_2LOah')[0].style.display='none'; })()");
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                if (newProgress >= 100) {
                    progressLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each new title resets the scroll flag, so the next detail page can be reported
                // as read again.
                newsClicked = false;
                if (view.getUrl().contains("deaac544/detail")) {
                    isDetailPage = true;
                    listener.onclickNews(newsClicked);
                } else {
                    isDetailPage = false;
                    listener.onTimerStop();
                }

                Log.d("ANDROID_LAB", "TITLE=" + title + "URL:" + view.getUrl());
            }
        });

        // The scroll listener is only set on API 23 and above, so older devices never report a
        // scroll-based read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            webView.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Reports at most once per page: for example, scrollY 150 does nothing, while
                    // 250 sets newsClicked and calls onclickNews(true). Later scrolls are ignored
                    // until a new title or link resets the flag.
                    if (isDetailPage && !newsClicked && scrollY > 200) {
                        newsClicked = true;
                        listener.onclickNews(newsClicked);
                    }
                }
            });
        }
    }

    public void back() {
        webView.goBack();

        // Hides the overlay so it does not stay shown over the previous page.
        if (progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    public interface BaiduWebViewListen {
        void onclickNews(boolean isClick);

        void onfinishLoad();

        void onTimerStop();
    }
}

/*
 * Hosts an H5 game page in one full-screen WebView and sends its payment pages to a second
 * WebView. App-scheme payment and chat links from either view are handed to external apps through
 * VIEW intents. An access token moves between the two views through a file named dy in the app
 * data path: the payment view's request interception writes any access_token query parameter
 * there, and the game view's title callback copies it into the page's localStorage. A draggable
 * floating layout shares one animator field and one handler with the touch code. Every touch
 * cancels the pending message 2 and posts it again, so the layout is tucked half off-screen three
 * seconds after the last touch.
 */
package com.melvilia.ad.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvilia.ad.sdk.utis.FileUtils;
import com.melvilia.ad.sdk.utis.LoadingHelper;
import com.melvilia.ad.sdk.utis.PathUtils;
import com.melvilia.ad.sdk.utis.ResourceUtils;
import com.melvilia.ad.sdk.utis.ToastUtils;
import com.melvilia.ad.sdk.utis.UrlUtils;
import com.melvilia.ad.sdk.view.MenuDialog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PlayActivity extends Activity implements View.OnTouchListener {

    /**
     * The game page; it is configured in onCreate and given its clients before the launch url is
     * loaded.
     */
    WebView webView;
    /**
     * Loads the payment URLs that webView's client diverts to it. The shown code makes it visible
     * only when an app-scheme payment launch fails, and the back key or closeTextView hides it
     * again.
     */
    WebView payWebView;
    TextView closeTextView;
    /**
     * Extra headers sent with every payWebView load; onCreate puts in only a Referer derived from
     * the launch url.
     */
    Map<String, String> headers = new HashMap();
    /**
     * Created on the first payment-host redirect and reused afterwards. It is posted with a 30 s
     * delay and removed when the payment view reaches the wallet-app scheme.
     */
    Runnable timeoutTask;
    // Message 2: after the user stops touching, tuck the floating layout half off the nearest side
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The isFinishing check stops the tuck animation from starting on an activity that is
            // already closing.
            if (msg.what == 2 && !PlayActivity.this.isFinishing()) {
                if (PlayActivity.this.rightLayout != null) {
                    int startX = (int) PlayActivity.this.rightLayout.getX();
                    int endX;
                    // The threshold is the x at which the layout would sit centred. For example,
                    // with screenWidth 1080 and width 120 the threshold is 480: x 300 tucks left
                    // to -60, and x 700 tucks right to 1020.
                    if (PlayActivity.this.rightLayout.getX() < (PlayActivity.this.screenWidth - PlayActivity.this.rightLayout.getWidth()) / 2) {
                        endX = -PlayActivity.this.rightLayout.getWidth() / 2;
                        PlayActivity.this.isDockedLeft = true;
                    } else {
                        endX = PlayActivity.this.screenWidth - PlayActivity.this.rightLayout.getWidth() / 2;
                        PlayActivity.this.isDockedLeft = false;
                    }

                    // ofInt with no target acts as a plain int animator, so the update listener
                    // sets x by hand. The animator is kept in moveAnimator so that onTouch can
                    // cancel it.
                    PlayActivity.this.moveAnimator = ObjectAnimator.ofInt(new int[]{startX, endX});
                    PlayActivity.this.moveAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    PlayActivity.this.moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int x = (Integer) animation.getAnimatedValue();
                            PlayActivity.this.rightLayout.setX(x);
                        }
                    });
                    PlayActivity.this.moveAnimator.addListener(new AnimatorListenerAdapter() {
                        public void onAnimationEnd(Animator animation) {
                            // Dropping the listeners and clearing the field when the animation
                            // ends lets the next touch or snap start from a null moveAnimator.
                            PlayActivity.this.moveAnimator.removeAllUpdateListeners();
                            PlayActivity.this.moveAnimator.removeAllListeners();
                            PlayActivity.this.moveAnimator = null;
                            // The layout is rotated 180 degrees when tucked on the left and reset
                            // to 0 on the right. snapToEdge never changes rotation, so a later
                            // snap keeps whatever rotation was last set here.
                            if (PlayActivity.this.isDockedLeft) {
                                PlayActivity.this.rightLayout.setRotation(180.0F);
                            } else {
                                PlayActivity.this.rightLayout.setRotation(0.0F);
                            }

                        }
                    });
                    PlayActivity.this.moveAnimator.setDuration(150L);
                    PlayActivity.this.moveAnimator.start();
                }
            }
            // Returning false lets Handler.handleMessage also run, which does nothing for a plain
            // Handler.
            return false;
        }
    });

    private LinearLayout rightLayout;
    private String url;
    private String downloadUrl;
    private String kefuUrl;
    private String packageName;

    /**
     * Set once in onCreate from the display metrics and used as the bounds for dragging, docking
     * and bouncing.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Raw pointer position from the previous MOVE event; each MOVE shifts the view by the
     * difference from it.
     */
    float lastX = 0, lastY = 0;
    private ValueAnimator moveAnimator;
    /**
     * When both raw displacements from DOWN to UP stay within this system slop, ACTION_UP treats
     * the gesture as a tap.
     */
    private int touchSlop;
    private float downRawX;
    private float downRawY;
    private float upRawX;
    private float upRawY;
    /**
     * Chooses whether the bounce-back animator writes X (true) or Y (false).
     */
    private boolean snapHorizontal = false;
    /**
     * Set by the message-2 tuck and read in its end listener to choose the rotation.
     */
    private boolean isDockedLeft;
    /**
     * Holds the slop test result of the last ACTION_UP; it is only logged.
     */
    private boolean isMoved = true;

    /**
     * Slides the view fully onto the screen against the nearer side over 300 ms, whereas message 2
     * leaves the view half hidden. It uses the same midpoint rule: with screenWidth 1080 and width
     * 120, x 500 goes to 960 and x 400 goes to 0.
     */
    private void snapToEdge(View v) {
        int currentX = (int) v.getX();
        int endX = 0;
        if (v.getX() < (screenWidth - v.getWidth()) / 2) {
            endX = 0;
        } else {
            endX = screenWidth - v.getWidth();
        }

        // Replaces the shared moveAnimator, so onTouch's cancel also stops this slide.
        moveAnimator = ObjectAnimator.ofInt(currentX, endX);
        moveAnimator.setInterpolator(new DecelerateInterpolator());
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int x = (int) animation.getAnimatedValue();
                Log.i("json", "xxxxxxx = " + x);
                v.setX(x);
            }
        });
        moveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the field on end keeps onTouch from cancelling an animator that has
                // already finished.
                moveAnimator.removeAllUpdateListeners();
                moveAnimator.removeAllListeners();
                moveAnimator = null;
            }
        });
        moveAnimator.setDuration(300).start();

    }

    /**
     * Gives both WebViews identical settings: JavaScript and script-opened windows, file access,
     * DOM storage, databases, app cache and cookies, including third-party cookies from Lollipop.
     * It also adds a bridge exposed to pages as window.dyGame.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheMaxSize(104857600L);
        webSettings.setSavePassword(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // The guard calls setMediaPlaybackRequiresUserGesture only on API levels at or above the
        // checked version, so older devices never reach it. With it set, media can autoplay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        // This second setAppCacheMaxSize call runs after the first, so its value is the one left
        // in effect.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The marker is appended to the WebView's own default agent instead of replacing it. This
        // runs once per WebView, so each view gets it once.
        String userAgentString = webView.getSettings().getUserAgentString() + ";melvilia-h5";
        webSettings.setUserAgentString(userAgentString);
        // CookieSyncManager.createInstance must be called before getInstance, which otherwise
        // throws.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        // The timeout script that runs on payWebView calls this bridge as window.dyGame.showToast.
        webView.addJavascriptInterface(new PlayActivity.DyGameBridge(), "dyGame");
    }

    /**
     * Back first closes a visible payment view together with its close button. Only when the
     * payment view is not showing does the default handling finish the activity.
     */
    public void onBackPressed() {
        if (this.payWebView.getVisibility() == View.VISIBLE) {
            this.payWebView.setVisibility(View.GONE);
            this.closeTextView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * requestWindowFeature has to run before setContentView. The layout and view ids are looked up
     * by name through ResourceUtils.
     */
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        this.setContentView(ResourceUtils.getLayoutId(this, "dy_play_activity"));


        this.touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();

        this.webView = this.findViewById(ResourceUtils.getId(this, "web_view"));
        this.payWebView = this.findViewById(ResourceUtils.getId(this, "pay_web_view"));
        this.closeTextView = this.findViewById(ResourceUtils.getId(this, "close_tv"));
        // onTouch returns true, so the floating layout consumes every touch it receives.
        this.rightLayout = this.findViewById(ResourceUtils.getId(this, "right_layout"));
        this.closeTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PlayActivity.this.closeTextView.setVisibility(View.GONE);
                PlayActivity.this.payWebView.setVisibility(View.GONE);
            }
        });
        this.rightLayout.setOnTouchListener(this);
        // Both clients are set before the launch url is loaded at the end of onCreate, so the
        // first page load is already routed through them.
        this.configureWebView(this.webView);
        this.webView.setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Runs on every title change and re-injects the token that payWebView's
                // interception last saved. JSONObject.quote wraps the token as a quoted, escaped
                // JS string literal, so quotes or backslashes in it cannot break the script.
                String dataPath = PathUtils.getDataPath(PlayActivity.this.getApplicationContext());
                String token = String.valueOf(FileUtils.readFile(dataPath + "dy", "UTF-8"));
                view.loadUrl("javascript:window.localStorage.setItem('access_token', " + JSONObject.quote(token) + ");");
            }

            // Confirming at once means a page's beforeunload prompt never blocks navigation with a
            // dialog.
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                result.confirm();
                return true;
            }

            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
                // From Lollipop, the recents entry shows the page title and favicon.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    PlayActivity.this.setTaskDescription(new ActivityManager.TaskDescription(PlayActivity.this.webView.getTitle(), icon));
                }

            }
        });
        this.webView.setWebViewClient(new WebViewClient() {
            // Routing is checked in this order: the payment host goes to payWebView with a
            // timeout, the two order-iframe paths go to payWebView without one, chat and
            // wallet-app schemes go to an external app, and the alipay schemes go to an external
            // app. Any other URL falls through to the default, and webView loads it itself.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("https://wx.tenpay.com")) {
                    LoadingHelper.show(PlayActivity.this);
                    PlayActivity.this.payWebView.loadUrl(url, PlayActivity.this.headers);
                    // Once the timeout fires, it hides the spinner, stops the payment load, and
                    // runs a script that reads the text of the element with id 111 and toasts it
                    // through the bridge.
                    if (PlayActivity.this.timeoutTask == null) {
                        PlayActivity.this.timeoutTask = new Runnable() {
                            public void run() {
                                LoadingHelper.dismiss();
                                PlayActivity.this.payWebView.stopLoading();
                                PlayActivity.this.payWebView.loadUrl("javascript:var text = document.getElementById('111').innerText;window.dyGame.showToast(text);");
                            }
                        };
                    }

                    // Every payment-host redirect posts the shared task again. Only the payment
                    // view's wallet-scheme branch removes it.
                    PlayActivity.this.handler.postDelayed(PlayActivity.this.timeoutTask, 30000L);
                    return true;
                } else if (!url.contains("wap.melvilia.com/index.php/game_order/iframe") && !url.contains("wap.melvilia.com/index.php/coin_order/iframe")) {
                    if (url.startsWith("mqqwpa://im/chat") || url.startsWith("weixin://wap/pay")) {
                        try {
                            Intent intent = new Intent();
                            // NEW_TASK lets the external app start in its own task. If no app
                            // handles the scheme, startActivity throws, and the catch picks the
                            // install prompt by the same prefix test.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction("android.intent.action.VIEW");
                            Uri uri = Uri.parse(url);
                            intent.setData(uri);
                            PlayActivity.this.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.show(PlayActivity.this.getApplicationContext(), url.startsWith("mqqwpa://im/chat") ? "请先安装QQ！" : "请先安装微信！");
                        }

                        return true;
                    }

                    // A failed launch here is only logged; the user sees no prompt.
                    if (url.startsWith("alipays:") || url.startsWith("alipay:")) {
                        try {
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction("android.intent.action.VIEW");
                            Uri uri = Uri.parse(url);
                            intent.setData(uri);
                            PlayActivity.this.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return true;
                    }
                } else {
                    // The spinner shown here stays until onResume or the payment view's alipay
                    // branch dismisses it. This path posts no timeout.
                    LoadingHelper.show(PlayActivity.this);
                    PlayActivity.this.payWebView.loadUrl(url, PlayActivity.this.headers);
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            // Any certificate error cancels the load instead of proceeding.
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Nullable
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Log.i("json", "url = " + url);
                return super.shouldInterceptRequest(view, url);
            }
        });
        // The payment view gets the same settings and the same bridge as the game view.
        this.configureWebView(this.payWebView);
        this.payWebView.setWebChromeClient(new WebChromeClient() {
        });
        this.payWebView.setWebViewClient(new WebViewClient() {
            // For a wallet-scheme URL, the pending timeout is removed before the external app is
            // launched, so its toast script cannot run after the hand-off. An install prompt
            // appears if no app handles the scheme.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    Log.i("json", "pay web url = " + url);
                    if (url.startsWith("weixin://wap/pay")) {
                        try {
                            PlayActivity.this.payWebView.loadUrl("");
                            if (PlayActivity.this.timeoutTask != null) {
                                PlayActivity.this.handler.removeCallbacks(PlayActivity.this.timeoutTask);
                            }

                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction("android.intent.action.VIEW");
                            Uri uri = Uri.parse(url);
                            intent.setData(uri);
                            PlayActivity.this.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.show(PlayActivity.this.getApplicationContext(), "请先安装微信！");
                        }

                        return true;
                    }

                    // For the alipay schemes the spinner is dismissed first. If the launch fails,
                    // the payment view and close button are shown so the user can carry on in the
                    // page.
                    if (url.startsWith("alipays:") || url.startsWith("alipay:")) {
                        LoadingHelper.dismiss();

                        try {
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction("android.intent.action.VIEW");
                            Uri uri = Uri.parse(url);
                            intent.setData(uri);
                            PlayActivity.this.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            PlayActivity.this.payWebView.setVisibility(View.VISIBLE);
                            PlayActivity.this.closeTextView.setVisibility(View.VISIBLE);
                        }

                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            // Looks at every request the payment view makes. Any non-empty access_token query
            // parameter overwrites the dy file that the game view's title callback reads. For a
            // non-hierarchical URI, getQueryParameter throws UnsupportedOperationException, and
            // the outer catch absorbs it. The request itself is never replaced.
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                try {
                    String accessToken = Uri.parse(url).getQueryParameter("access_token");
                    if (!TextUtils.isEmpty(accessToken)) {
                        String path = PathUtils.getDataPath(PlayActivity.this.getApplicationContext()) + "dy";
                        try {
                            FileUtils.writeFile(path, accessToken.getBytes("UTF-8"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return super.shouldInterceptRequest(view, url);
            }

            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        this.url = this.getIntent().getStringExtra("url");
        this.downloadUrl = this.getIntent().getStringExtra("downloadUrl");
        this.kefuUrl = this.getIntent().getStringExtra("kefuUrl");
        this.packageName = this.getIntent().getStringExtra("packageName");
        // The Referer is filled in before any load, so every payWebView load carries it.
        this.headers.put("Referer", UrlUtils.getReferer(this.url));
        this.webView.loadUrl(this.url);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Screen size is read once here, and all drag, dock and bounce bounds use these values.
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        // The first tuck comes three seconds after creation, even if the layout is never touched.
        this.handler.sendEmptyMessageDelayed(2, 3000L);
    }

    protected void onResume() {
        super.onResume();
        // Coming back to the activity, for example after an external payment app, hides any
        // spinner left open.
        LoadingHelper.dismiss();
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Each event drops the pending tuck and stops any running animation. The tuck is posted
        // again at the end, so it fires three seconds after the last event.
        this.handler.removeMessages(2);
        if (this.moveAnimator != null) {
            // cancel() also runs the end listener, which clears the listeners; the field is then
            // cleared here as well.
            this.moveAnimator.cancel();
            this.moveAnimator = null;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The DOWN position is kept separately from lastX and lastY because the slop test
                // compares UP against the gesture's start, not against the last move.
                this.downRawX = event.getRawX();
                this.downRawY = event.getRawY();
                this.lastX = (int) event.getRawX();
                this.lastY = (int) event.getRawY();
                if (this.moveAnimator != null && this.moveAnimator.isRunning()) {
                    this.moveAnimator.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                Log.i("json", "xxxxx = " + x);
                // The view moves only while it is inside these bounds. With width 120 the left
                // bound is x <= -80 (integer 120/3*2). Once any bound is crossed, later MOVE
                // events neither move the view nor update lastX and lastY.
                if (!(v.getX() <= -v.getWidth() / 3 * 2) && !(v.getX() >= this.screenWidth - v.getWidth() / 3) && !(v.getY() <= 30.0F) && !(v.getY() >= this.screenHeight - v.getHeight() / 3)) {
                    v.setX(v.getX() + x - this.lastX);
                    v.setY(v.getY() + y - this.lastY);
                    this.lastX = x;
                    this.lastY = y;
                }

                Log.i("json", "isMove =  ACTION_MOVE " + this.isMoved);
                break;
            case MotionEvent.ACTION_UP:
                Log.i("json", "isMove =  ACTION_UP " + this.isMoved);
                Log.i("json", "isMove = event.getX()" + event.getX());
                Log.i("json", "isMove =  ACTION_UP " + this.isMoved);
                this.upRawX = event.getRawX();
                this.upRawY = event.getRawY();
                // For example, with slop 24, a DOWN at (100, 500) and an UP at (110, 505) is a
                // tap, while an UP at (130, 500) is a drag.
                boolean moved = Math.abs(this.upRawX - this.downRawX) > this.touchSlop ||
                        Math.abs(this.upRawY - this.downRawY) > this.touchSlop;
                this.isMoved = moved;
                if (moved) {
                    // Inside the inner area (x above -width/2, x below screenWidth - width/2, y
                    // above 40, y below screenHeight - height), the view simply snaps to the
                    // nearer side.
                    if (!(v.getX() <= -v.getWidth() / 2) && !(v.getX() >= this.screenWidth - v.getWidth() / 2) && !(v.getY() <= 40.0F) && !(v.getY() >= this.screenHeight - v.getHeight())) {
                        this.snapToEdge(v);
                    } else {
                        // Outside the free area: animate back along Y at the top/bottom edges, along X at the sides
                        float start = 0.0F;
                        float end = 40.0F;
                        // The checks run top, bottom, left, right. For example, with screenHeight
                        // 2000, height 150 and y 1900, the bottom case animates Y from 1900 to
                        // 1830. The final else animates from 0 to 0 on whichever axis
                        // snapHorizontal last chose.
                        if (v.getY() <= 40.0F) {
                            start = v.getY();
                            this.snapHorizontal = false;
                        } else if (v.getY() >= this.screenHeight - v.getHeight()) {
                            start = v.getY();
                            end = this.screenHeight - v.getHeight() - 20;
                            this.snapHorizontal = false;
                        } else if (v.getX() <= -v.getWidth() / 2) {
                            start = v.getX();
                            end = -v.getWidth() / 2;
                            this.snapHorizontal = true;
                        } else if (v.getX() >= this.screenWidth - v.getWidth()) {
                            start = v.getX();
                            end = this.screenWidth - v.getWidth() / 2;
                            this.snapHorizontal = true;
                        } else {
                            end = 0.0F;
                        }

                        int startValue = (int) start;
                        int endValue = (int) end;

                        Log.i("json", "xxxxxxx = startX  " + start);
                        Log.i("json", "xxxxxxx = endX " + end);
                        // An untargeted int animator; the update listener writes its value to X or
                        // Y according to snapHorizontal.
                        this.moveAnimator = ObjectAnimator.ofInt(new int[]{startValue, endValue});
                        this.moveAnimator.setInterpolator(new DecelerateInterpolator());
                        this.moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int x = (Integer) animation.getAnimatedValue();
                                Log.i("json", "xxxxxxx = " + x);
                                if (PlayActivity.this.snapHorizontal) {
                                    v.setX(x);
                                } else {
                                    v.setY(x);
                                }

                            }
                        });
                        this.moveAnimator.addListener(new AnimatorListenerAdapter() {
                            public void onAnimationEnd(Animator animation) {
                                PlayActivity.this.moveAnimator.removeAllUpdateListeners();
                                PlayActivity.this.moveAnimator.removeAllListeners();
                                PlayActivity.this.moveAnimator = null;
                                // A vertical bounce ends at y 40 or at screenHeight - height - 20,
                                // and both satisfy this test, so a side snap follows. A horizontal
                                // bounce ends without a snap unless y already lies in either
                                // range.
                                if (v.getY() <= 40.0F || v.getY() >= PlayActivity.this.screenHeight - v.getHeight() - 20) {
                                    PlayActivity.this.snapToEdge(v);
                                }

                            }
                        });
                        this.moveAnimator.setDuration(150L).start();
                    }
                } else if (event.getX() < v.getWidth() / 2) {
                    MenuDialog menuDialog = new MenuDialog(this);
                    menuDialog.setUrl(this.url);
                    menuDialog.setDownloadUrl(this.downloadUrl);
                    menuDialog.setKefuUrl(this.kefuUrl);
                    menuDialog.setPackageName(this.packageName);
                    menuDialog.show();
                } else {
                    this.finish();
                }
        }

        // Posted after every event, taps included, so the tuck always waits a full three seconds
        // after the last touch.
        this.handler.sendEmptyMessageDelayed(2, 3000L);
        Log.i("json", "isMove = " + this.isMoved);
        return true;
    }

    /**
     * Only members marked with JavascriptInterface can be called from page script on API 17 and
     * above, so showToast is the single method pages can reach through window.dyGame.
     */
    final class DyGameBridge {
        DyGameBridge() {
        }

        @android.webkit.JavascriptInterface
        public void showToast(String text) {
            ToastUtils.show(PlayActivity.this.getApplicationContext(), text);
        }
   }
}

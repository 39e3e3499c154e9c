/*
 * Builds every screen inside a shared frame. onCreate inflates activity_base, fills in its
 * toolbar, appends the subclass content below it and then calls the empty hook methods in a fixed
 * order, so a subclass overrides only the ones it needs. The Activity adds itself to AppManager on
 * create. On destroy it drops its EventBus registration, its ActionDialog requests and its
 * AppManager entry. The loading, empty and error overlay is built lazily the first time it is
 * shown, inside the parent given by getLoadingParentView or getLoadingTarget.
 */
package com.prinelio.base_code.base.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinelio.base_code.R;
import com.prinelio.base_code.base.inter.IBaseView;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.manager.AppManager;
import com.prinelio.base_code.widget.LoadingHelperView;

import org.greenrobot.eventbus.EventBus;

/**
 * 所有界面的模板: 标题栏 + getLayoutRes()的内容, 依次调用
 * onPreInit → readIntent/initExtras → findViews/initView → setupContent → onInit → initData → initListeners/initListener。
 * getLoadingTarget() 或 getLoadingParentView() 给出显示加载、空数据与出错界面的位置。
 */
public abstract class BaseActivity extends AppCompatActivity implements IBaseView {
    /**
     * All three names refer to this same Activity.
     */
    protected Context context, mContext;
    protected Activity activity;
    /*启动时的参数, 两个名字同一个Bundle*/
    protected Bundle extras, rootBundle;
    /*根布局*/
    protected ViewGroup rootLayout;
    protected TextView titleView, rightText;
    protected View backButton;
    protected LoadingHelperView loadingView;

    protected abstract Object getLayoutRes();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = mContext = activity = this;
        AppManager.getInstance().addActivity(this);
        // Never null: without extras an empty Bundle is used, so getString on it returns null
        // instead of throwing.
        extras = rootBundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        // These three hooks run before any view exists, so they may read extras but must not touch
        // views. Values they set are already there when getTitleText is called below.
        onPreInit();
        readIntent();
        initExtras();
        // getStatusBarColor returns a color resource id, which is resolved here; 0 keeps the
        // theme's status bar color.
        if (getStatusBarColor() != 0) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, getStatusBarColor()));
        }
        rootLayout = (ViewGroup) View.inflate(this, R.layout.activity_base, null);
        View toolbar = rootLayout.findViewById(R.id.base_toolbar);
        titleView = rootLayout.findViewById(R.id.base_title);
        rightText = rootLayout.findViewById(R.id.base_right);
        // The toolbar is only hidden, so titleView, rightText and backButton are still found and
        // usable.
        toolbar.setVisibility(showToolbar() ? View.VISIBLE : View.GONE);
        titleView.setText(getTitleText());
        backButton = rootLayout.findViewById(R.id.base_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        Object layout = getLayoutRes();
        // getLayoutRes may return a ready View or a layout id boxed as Integer; any other type
        // throws ClassCastException here.
        View content = layout instanceof View ? (View) layout : View.inflate(this, (Integer) layout, null);
        // LinearLayout params with height 0 and weight 1 give the content whatever height the
        // toolbar leaves.
        rootLayout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        if (getBackgroundRes() != 0) rootLayout.setBackgroundResource(getBackgroundRes());
        setContentView(rootLayout);
        // Runs after setContentView, so findViewById can reach the content views.
        findViews();
        initView();
        setupContent();
        // Both initData overloads and both listener hooks run, the Bundle version of initData
        // first, so a subclass can use either name.
        onInit(savedInstanceState);
        initData(savedInstanceState);
        initData();
        initListeners();
        initListener();
    }

    public void onPreInit() {
    }

    protected void readIntent() {
    }

    protected void initExtras() {
    }

    public void findViews() {
    }

    protected void initView() {
    }

    protected void setupContent() {
    }

    protected void onInit(@Nullable Bundle savedInstanceState) {
    }

    protected void initData(@Nullable Bundle savedInstanceState) {
    }

    protected void initData() {
    }

    protected void initListeners() {
    }

    protected void initListener() {
    }

    protected boolean showToolbar() {
        return true;
    }

    protected int getStatusBarColor() {
        return 0;
    }

    protected String getTitleText() {
        return null;
    }

    protected int getBackgroundRes() {
        return 0;
    }

    protected int getMenuRes() {
        return 0;
    }

    /**
     * 加载界面盖住的view, 加在它的父布局里
     */
    protected View getLoadingTarget() {
        return null;
    }

    /**
     * 加载界面直接加在这个布局里
     */
    protected View getLoadingParentView() {
        return null;
    }

    /**
     * Builds the overlay once. getLoadingParentView takes priority; otherwise the overlay goes
     * into the parent of getLoadingTarget. If both return null, this returns null and every show
     * call becomes a no-op. getLoadingParentView must return a ViewGroup, or the cast throws.
     */
    private LoadingHelperView loadingView() {
        if (loadingView == null) {
            ViewGroup parent = getLoadingParentView() != null ? (ViewGroup) getLoadingParentView()
                    : getLoadingTarget() != null ? (ViewGroup) getLoadingTarget().getParent() : null;
            if (parent == null) return null;
            loadingView = new LoadingHelperView(this);
            // Once added, the overlay is reused even if the hooks later return other views.
            parent.addView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return loadingView;
    }

    @Override
    public void showLoading(String msg) {
        // Goes through loadingView() so the overlay is created on demand.
        if (loadingView() != null) loadingView.showLoading(msg);
    }

    @Override
    public void hideLoading() {
        // Reads the field, not loadingView(), so hiding before anything was shown creates no
        // overlay.
        if (loadingView != null) loadingView.hide();
    }

    public void showEmpty(String msg) {
        // The message is not passed on; the overlay shows its own empty state.
        if (loadingView() != null) loadingView.showEmpty();
    }

    @Override
    public void showError(String msg, LoadingHelperView.OnClickReLoadListener onClickReLoadListener) {
        // Only the listener reaches the overlay; msg is ignored, and each call replaces the
        // previous retry listener.
        if (loadingView() != null) {
            loadingView.showError();
            loadingView.setOnClickReLoadListener(onClickReLoadListener);
        }
    }

    @Override
    public void activityFinish() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check lets screens that never registered with EventBus pass through.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        // Cancels requests tagged with this Activity, so their results are not delivered to a
        // destroyed screen.
        ActionDialog.getInstance().cancelTag(this);
        AppManager.getInstance().removeActivity(this);
    }
}

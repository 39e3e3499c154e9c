/*
 * Base fragment for ViewPager pages that puts off a one-time data load until the page is both
 * visible and has a view, and that lays a loading, empty or error overlay over a target view.
 * onCreateView builds the root view and then runs initData, initViews, initLoadingView and
 * initListeners in that order. setUserVisibleHint and onResume then call lazyLoadIfReady, which
 * runs lazyLoad once per created view. onDestroyView clears the flags, so a recreated view loads
 * again.
 */
package com.prinelio.base_code.base.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prinelio.base_code.base.LayoutException;
import com.prinelio.base_code.widget.LoadingHelperView;

import org.greenrobot.eventbus.EventBus;

import com.prinelio.base_code.http.ActionDialog;

/**
 * 采用viewPager + fragment需要懒加载的Fragment显示加载框、空界面和错误界面的基类
 */
public abstract class LazyFragment extends RootFragment {
    /*上下文*/
    public Context context;
    public Activity activity;
    /*-----------------------loading系列相关------------------------*/
    protected LoadingHelperView loadingView;
    protected Bundle args;
    /*根view用来inflate*/
    protected View rootView = null;
    /*懒加载标记*/
    public boolean dataLoaded = false, viewCreated = false;
    /*界面是否可见*/
    protected boolean resumed = false;
    protected boolean paused = false;

    /**
     * 用于创建根view，可以是view也可用是LayoutResId
     */
    protected abstract Object createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    protected abstract void initViews(View view);

    protected abstract void initData();

    protected abstract void initListeners();

    /**
     * Called at most once per view lifetime, from lazyLoadIfReady, after the view exists and the
     * page is visible to the user.
     */
    protected abstract void lazyLoad();

    /**
     * If this returns null when initLoadingView runs, no overlay is created and the show and hide
     * methods do nothing.
     */
    protected abstract View getTargetView();

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        context = getContext();
        super.onAttach(activity);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoadIfReady();
        }
    }

    /**
     * Both flags are needed because a visibility hint can arrive before onCreateView, and onResume
     * then covers that case once the view exists; dataLoaded stops a second load when both paths
     * fire.
     */
    public void lazyLoadIfReady() {
        if (!dataLoaded && viewCreated) {
            lazyLoad();
            dataLoaded = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Object content = createContentView(inflater, container, savedInstanceState);
        // args is never null, because an empty Bundle is used when the fragment has no arguments.
        this.args = new Bundle();
        if (getArguments() != null) {
            this.args = getArguments();
        }
        if (content instanceof View) {
            rootView = (View) content;
        } else {
            // Otherwise content must be an Integer layout id; it is inflated without a parent, so
            // the root is given MATCH_PARENT in both directions explicitly.
            rootView = inflater.inflate((Integer) content, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.setLayoutParams(params);
        }
        viewCreated = true;
        setupView(rootView);
        return rootView;
    }

    private void setupView(View rootView) {
        initData();
        initViews(rootView);
        // Runs after initViews so that getTargetView can return a view bound there.
        initLoadingView();
        initListeners();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected void initLoadingView() {
        if (getTargetView() != null) {
            ViewGroup parent = (ViewGroup) getTargetView().getParent();
            // The helper view copies the target's layout params, so once it is added to the same
            // parent it follows the same size rules as the target.
            loadingView = new LoadingHelperView(context);
            loadingView.setLayoutParams(getTargetView().getLayoutParams());
            // A target inside a LinearLayout or SwipeRefreshLayout makes view creation fail with
            // LayoutException.
            if (parent instanceof LinearLayout) {
                throw new LayoutException("parent\u7236\u5e03\u5c40\u4e0d\u80fd\u4e3a LinearLayout");
            } else if (parent instanceof SwipeRefreshLayout) {
                throw new LayoutException("parent\u7236\u5e03\u5c40\u4e0d\u80fd\u4e3a SwipeRefreshLayout");
            }
        }
    }

    @Override
    public void hideLoading() {
        // Acts only when the helper's isLoading() is true; otherwise the overlay stays attached.
        if (loadingView != null && loadingView.isLoading()) {
            hideLoadingView();
            loadingView.hide();
        }
    }

    @Override
    public void showLoading(String msg) {
        if (loadingView != null) {
            showLoadingView();
            loadingView.showLoading(msg);
        }
    }

    @Override
    public void showLoading(int msgResId) {
        if (loadingView != null) {
            showLoadingView();
            loadingView.showLoading(context.getResources().getString(msgResId));
        }
    }

    @Override
    public void showEmpty(String msg) {
        if (loadingView != null) {
            showLoadingView();
            loadingView.showEmpty();
        }
    }

    @Override
    public void showEmpty(String msg, int imgResId) {
        if (loadingView != null) {
            showLoadingView();
            loadingView.showEmpty(imgResId);
        }
    }

    @Override
    public void showError(String msg, LoadingHelperView.OnClickReLoadListener onClickReLoadListener) {
        if (loadingView != null) {
            showLoadingView();
            loadingView.showError();
            loadingView.setOnClickReLoadListener(onClickReLoadListener);
        }
    }

    /**
     * Adds the helper to the target's parent. If the helper already has a parent, addView throws
     * IllegalStateException, which is caught, so repeated show calls keep a single attached copy.
     */
    protected void showLoadingView() {
        if (getTargetView() != null && loadingView != null) {
            try {
                ((ViewGroup) getTargetView().getParent()).addView(loadingView);
            } catch (IllegalStateException e) {
                return;
            }
        }
    }

    /**
     * Detaches the helper from the target's parent so the target is uncovered; the helper object
     * is kept for the next show.
     */
    protected void hideLoadingView() {
        if (getTargetView() != null && loadingView != null) {
            ((ViewGroup) getTargetView().getParent()).removeView(loadingView);
        }
    }

    /*-----------------------------生命周期区---------------------------*/

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ActionDialog.getInstance().dismiss(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags means a view created again later goes through lazyLoad again once it
        // is visible.
        dataLoaded = false;
        viewCreated = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers a page that was marked visible before its view existed, when the
        // setUserVisibleHint call found viewCreated false.
        if (getUserVisibleHint())
            lazyLoadIfReady();
        resumed = true;
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        paused = true;
    }
}

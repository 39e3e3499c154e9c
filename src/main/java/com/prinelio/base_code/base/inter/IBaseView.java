/*
 * Contract through which request code tells a screen to show or hide loading, show an error with a
 * retry listener, or close.
 */
package com.prinelio.base_code.base.inter;

import com.prinelio.base_code.widget.LoadingHelperView;

/**
 * 界面的加载、出错与关闭
 */
public interface IBaseView {
    void showLoading(String msg);

    void hideLoading();

    void showError(String msg, LoadingHelperView.OnClickReLoadListener onClickReLoadListener);

    void activityFinish();
}

/*
 * Fragment base that implements IBaseView with empty methods, so loading, empty and error calls do
 * nothing unless a subclass overrides them. Only activityFinish acts, by finishing the host
 * Activity.
 */
package com.prinelio.base_code.base.ui;

import android.support.v4.app.Fragment;

import com.prinelio.base_code.base.inter.IBaseView;
import com.prinelio.base_code.widget.LoadingHelperView;

/**
 * Fragment基类, 加载、空数据与出错界面由子类实现
 */
public abstract class RootFragment extends Fragment implements IBaseView {
    @Override
    public void showLoading(String msg) {
    }

    public void showLoading(int msgResId) {
    }

    @Override
    public void hideLoading() {
    }

    public void showEmpty(String msg) {
    }

    public void showEmpty(String msg, int imgResId) {
    }

    @Override
    public void showError(String msg, LoadingHelperView.OnClickReLoadListener onClickReLoadListener) {
    }

    @Override
    public void activityFinish() {
        // getActivity is null once the fragment is detached, so the call is skipped.
        if (getActivity() != null) getActivity().finish();
    }
}

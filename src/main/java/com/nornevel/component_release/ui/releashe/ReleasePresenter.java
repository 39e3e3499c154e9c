/*
 * Loads the release categories for the logged-in user and drives a ReleaseView through them.
 * loadTasks checks login first: without it, it closes all activities, routes to login and stops.
 * Otherwise it posts the user id, then moves the view through loading, then an error with retry,
 * an empty state, or refreshUi. When the request finishes it stops the given SwipeRefreshLayout's
 * spinner. dispose releases held Disposables and clears the weak view reference.
 */
package com.nornevel.component_release.ui.releashe;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_release.bean.ReleaseDataBean;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.manager.AppManager;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.widget.LoadingHelperView;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ReleasePresenter {

    private Context context;
    private ReleaseView view;
    /**
     * Disposables released by dispose(). It is protected, so subclasses can add to it.
     */
    protected List<Disposable> disposables = new ArrayList<>();

    private WeakReference<ReleaseView> viewRef;

    public ReleasePresenter(Context context, ReleaseView view) {
        this.view = view;
        this.context = context;
        viewRef = new WeakReference<>(view);

        // Reads the view back from the weak reference, which at this point is the same object that
        // was passed in.
        this.view = viewRef.get();
    }

    public void loadTasks(final SwipeRefreshLayout refreshLayout) {
        Map<String, String> params = new HashMap<>();

        // Without login no request is sent, so the refresh spinner passed in is left as it was.
        if (!BaseApplication.getInstance().getUserStorage().isLogin()) {
            AppManager.getInstance().finishAllActivity();
            ARouter.getInstance().build("/app/LoginActivity").navigation();
            AppUtil.showToast("未登录，请先登录！");
            return;
        }

        params.put("userid", BaseApplication.getInstance().getUserStorage().getUid() + "");

        ActionDialog.request("http://www.taskhub.example/Api/Task/getCtag", params, context, new ActionDialog.ActionCallback<HttpResult<ArrayList<ReleaseDataBean>>>() {
            @Override
            public void onStart() {
                view.showLoading("");
            }

            @Override
            public void onFinish() {
                view.hideLoading();

                // Stops the pull-to-refresh spinner. refreshLayout is used here without a check,
                // so callers must pass a non-null layout.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Call call, Exception e) {
                view.showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        // A retry calls loadTasks again with the same layout, so it repeats the
                        // login check before requesting.
                        loadTasks(refreshLayout);
                    }
                });
            }

            @Override
            public void onSuccess(HttpResult<ArrayList<ReleaseDataBean>> result) {
                // Only a null list counts as empty. An empty but non-null list still goes to
                // refreshUi.
                if (result.data == null) {
                    view.showEmpty("");
                    return;
                }

                view.refreshUi(result.data);
            }
        });
    }


    public void dispose() {
        for (Disposable disposable : disposables) {
            // Null or already-disposed entries are skipped, so each live subscription is disposed
            // once.
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        // The null check lets dispose() run twice without failing after viewRef has been set to
        // null.
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }
}

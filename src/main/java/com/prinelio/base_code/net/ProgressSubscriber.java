/*
 * RxJava observer that shows a progress dialog on subscribe, closes it on the first of next, error
 * or complete, and passes results to an ObserverOnNextListener. BaseBean responses are routed by
 * their success flag to onNext or onApiMsg. Timeouts and refused connections show a toast before
 * onError. The disposable saved in onSubscribe lets onCancelProgress stop the request.
 */
package com.prinelio.base_code.net;

import android.content.Context;
import android.util.Log;

import com.prinelio.base_code.base.inter.ObserverOnNextListener;
import com.prinelio.base_code.base.inter.ProgressCancelListener;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.utils.AppUtil;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

public class ProgressSubscriber<T> implements ProgressCancelListener, Observer<T> {
    private ObserverOnNextListener listener;
    private ProgressDialogHandler progressDialog;
    private Disposable disposable;//可使rxjava取消断开
    private WeakReference<Context> contextRef;

    /**
     * @param showProgressDg 请求时是否显示等待对话框
     */
    public ProgressSubscriber(ObserverOnNextListener listener, WeakReference<Context> contextRef, Boolean showProgressDg) {
        // showProgressDg is unboxed, so passing null throws NullPointerException.
        this.listener = listener;
        this.contextRef = contextRef;
        if (showProgressDg) {
            this.progressDialog = new ProgressDialogHandler(contextRef, this, false);
        }
    }

    /**
     * 显示ProgressDialog
     */
    private void showProgress() {
        if (progressDialog != null)
            progressDialog.handleMessage(1);
    }

    /**
     * 隐藏ProgressDialog
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.handleMessage(2);
            // Dropping the handler turns later dismiss and show calls into no-ops, so the dialog
            // is closed at most once per subscriber.
            progressDialog = null;
        }
    }

    public void onStart() {
        showProgress();
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        this.disposable = d;
        onStart();
    }

    @Override
    public void onNext(@NonNull T t) {
        dismissProgress();
        //参数通过json返回,判断请求状态
        if (t instanceof BaseBean) {
            if (listener != null) {
                BaseBean bean = (BaseBean) t;
                // Only a success value of 1 counts as success; for example, 0 sends bean.getMsg()
                // to onApiMsg, and onNext is not called.
                if (bean.getSuccess() == 1) {
                    listener.onNext(t);
                } else {
                    listener.onApiMsg(bean.getMsg());
                }
            }

        } else if (listener != null) {
            listener.onNext(t);
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {
        // Timeouts and refused connections show the same toast; other errors are logged with their
        // message instead, and every case reaches listener.onError when a listener is set.
        if (e instanceof SocketTimeoutException) {
            AppUtil.showToast("\u7f51\u7edc\u4e2d\u65ad\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u72b6\u6001");
            if (listener != null) listener.onError(e);
        } else if (e instanceof ConnectException) {
            AppUtil.showToast("\u7f51\u7edc\u4e2d\u65ad\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u72b6\u6001");
            if (listener != null) listener.onError(e);
        } else {
            if (listener != null) listener.onError(e);
            Log.e("TAG", String.valueOf(e.getMessage()));
        }
        dismissProgress();
    }

    @Override
    public void onComplete() {
        dismissProgress();
    }

    @Override
    public void onCancelProgress() {
        // Depends on onSubscribe having stored the disposable; if called before that, this throws
        // NullPointerException.
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public Disposable getDisposable() {
        return disposable;
    }
}

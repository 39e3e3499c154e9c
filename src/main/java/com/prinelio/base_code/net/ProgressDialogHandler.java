/*
 * Shows and dismisses one modal progress dialog for a weakly held activity, driven by
 * handleMessage with 1 to show and 2 to dismiss. The dialog is built on the first show and dropped
 * on dismiss, so a later show builds a fresh one. Repeated show calls while a dialog exists do
 * nothing.
 */
package com.prinelio.base_code.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.prinelio.base_code.R;
import com.prinelio.base_code.base.inter.ProgressCancelListener;
import com.prinelio.base_code.base.ui.BaseApplication;

import java.lang.ref.WeakReference;

/**
 * 加载中对话框
 */
public class ProgressDialogHandler {

    private Dialog dialog;
    private WeakReference<Context> contextRef;
    private ProgressCancelListener cancelListener;
    private boolean cancelable;

    public ProgressDialogHandler(WeakReference<Context> contextRef, ProgressCancelListener listener,
                                 boolean cancelable) {
        this.contextRef = contextRef;
        this.cancelListener = listener;
        this.cancelable = cancelable;
    }

    private void showDialog() {
        if (dialog == null) {
            // Only the dialog uses the activity context; its content view is inflated from the
            // application context.
            dialog = new Dialog(contextRef.get(), R.style.designdialog);
            View messageView = View.inflate(BaseApplication.getAppContext(), R.layout.progress_dialog_view, null);
            dialog.setContentView(messageView);

            //点外围外部不消失
            dialog.setCanceledOnTouchOutside(false);
            //按返回键效果
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    //4代表按下返回键 84代表按下搜索键
                    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        return true;
                    } else {
                        return true;
                    }
                }
            });
            // The cancel callback is set only when cancelable is true; with false, which is what
            // ProgressSubscriber passes, canceling the dialog reaches no listener.
            if (cancelable) {
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        cancelListener.onCancelProgress();
                    }
                });
            }

            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * @param cmd 1 显示对话框, 2 关闭对话框
     */
    public void handleMessage(int cmd) {
        // The weak reference must hold an Activity, or this cast throws ClassCastException; both
        // commands do nothing once the activity is gone or finishing.
        Activity activity = (Activity) contextRef.get();
        switch (cmd) {
            case 1:
                if (activity == null || ((Activity) contextRef.get()).isFinishing()) {
                    return;
                }
                showDialog();
                break;
            case 2:
                if (activity == null || ((Activity) contextRef.get()).isFinishing()) {
                    return;
                }
                dismissDialog();
                break;
            default:
                break;
        }
    }
}

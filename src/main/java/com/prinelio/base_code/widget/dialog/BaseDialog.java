/*
 * Wraps a Dialog built with the designdialog style around an inflated layout, sized once in the
 * constructor. The configuration methods return this, so calls can chain before show.
 */
package com.prinelio.base_code.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.prinelio.base_code.R;

/**
 * 按布局建立的对话框, 宽度为屏幕宽度乘以widthRatio。
 * cancelable/setCancelable、canceledOnTouchOutside/setCanceledOnTouchOutside、animation/setAnimations、
 * showDialog/show、dismissDialog/dismiss 两套名字同义。
 */
public class BaseDialog {
    private final Dialog dialog;
    private final View view;

    public BaseDialog(Context context, int layoutId, float widthRatio) {
        dialog = new Dialog(context, R.style.designdialog);
        view = View.inflate(context, layoutId, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Truncated to int: a 1080-pixel-wide screen with ratio 0.8 gives 864. The width is
        // computed only here and does not follow later size changes.
        params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * widthRatio);
        window.setAttributes(params);
    }

    public BaseDialog cancelable(boolean cancelable) {
        // Order matters: canceledOnTouchOutside(true) afterwards makes the dialog cancelable
        // again, because Dialog.setCanceledOnTouchOutside(true) also turns cancelable on.
        dialog.setCancelable(cancelable);
        return this;
    }

    public BaseDialog setCancelable(boolean cancelable) {
        return cancelable(cancelable);
    }

    public BaseDialog canceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public BaseDialog setCanceledOnTouchOutside(boolean cancel) {
        return canceledOnTouchOutside(cancel);
    }

    public BaseDialog animation(int style) {
        dialog.getWindow().setWindowAnimations(style);
        return this;
    }

    public BaseDialog setAnimations(int style) {
        return animation(style);
    }

    public View getView(int id) {
        // Looks only inside the inflated layout and returns null when the id is absent there.
        return view.findViewById(id);
    }

    public void showDialog() {
        dialog.show();
    }

    public void show() {
        showDialog();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    public void dismiss() {
        dismissDialog();
    }
}

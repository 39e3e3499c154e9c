/*
 * Builds and shows standard AlertDialogs in one call and returns the shown dialog. The tip dialog
 * cannot be dismissed by back press or outside touch, and the confirm dialog adds a cancel button.
 */
package com.prinelio.base_code.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * 系统样式的提示框
 */
public class DialogUtil {

    /**
     * 只有一个按钮的提示, 不能取消, 按钮执行listener
     */
    public static AlertDialog showTipDialog(Context context, String title, String msg, String btn, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(false)
                .setPositiveButton(btn, listener).show();
    }

    /**
     * 同showTipDialog
     */
    public static AlertDialog showAlertDialog(Context context, String title, String msg, String btn, DialogInterface.OnClickListener listener) {
        return showTipDialog(context, title, msg, btn, listener);
    }

    /**
     * 确认框: 确定执行listener, 取消只关闭
     */
    public static AlertDialog showConfirm(Context context, String title, String msg, String btn, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(btn, listener).setNegativeButton("取消", null).show();
    }
}

package com.prinelio.base_code.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示框
 */
public class DialogUtil {
    public static void showAlertDialog(Context context, String title, String msg, String button, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton(button, listener).setCancelable(false).show();
    }
}

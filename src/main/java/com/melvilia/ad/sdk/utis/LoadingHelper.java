/*
 * Keeps at most one modal loading dialog in a static field: show replaces any current dialog and
 * dismiss clears it.
 */
package com.melvilia.ad.sdk.utis;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 全屏游戏里的加载框, 同时只有一个
 */
public class LoadingHelper {
    private static ProgressDialog dialog;

    public static void show(Activity activity) {
        // Closing the previous dialog first keeps only one on screen even if show is called twice
        // in a row.
        dismiss();
        // A finishing activity cannot host a new window, so nothing is created and the field stays
        // null.
        if (activity.isFinishing()) return;
        dialog = new ProgressDialog(activity);
        dialog.setMessage("加载中...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) dialog.dismiss();
            dialog = null;
        }
    }
}

/*
 * Makes the status bar transparent with content laid out beneath it, chooses dark or light status
 * bar icons, and reads the status bar height from system resources.
 */
package com.prinelio.base_code.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

/**
 * 状态栏: 透明沉浸与文字颜色, 状态栏高度
 */
public class StatusBarUtil {

    /**
     * 状态栏透明, 内容延伸到状态栏下; darkText为true时状态栏文字为深色
     */
    public static void setStatusBar(Activity activity, boolean darkText) {
        // The translucent flag must be off and system bar backgrounds drawn, or the transparent
        // status bar color does not take effect.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkText) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the system defines no status_bar_height dimension.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}

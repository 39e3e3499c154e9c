/*
 * Stand-in for JShare (not served): the base of its platforms; here only the application context it keeps.
 */
package cn.jiguang.share.android.api;

import android.content.Context;

import com.prinelio.base_code.base.ui.BaseApplication;

public abstract class AbsPlatform {
    public static Context getApplicationContext() {
        return BaseApplication.getAppContext();
    }
}

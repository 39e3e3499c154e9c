/*
 * Static helpers that reach the app through BaseApplication's application context: toasts, a
 * lazily opened preference store, dp-to-pixel conversion, clipboard copy and keyboard hiding. The
 * toast and prefs fields are static state shared by every caller.
 */
package com.prinelio.base_code.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.prinelio.base_code.base.ui.BaseApplication;

@TargetApi(14)
public class AppUtil {

    public static String prefsName = "loginInfo";
    /**
     * Opened under prefsName on the first putPref or getPref, then reused.
     */
    public static SharedPreferences prefs;

    /**
     * True for null, empty or whitespace-only text such as "  ".
     */
    public static boolean isBlank(String text) {
        if (text == null) return true;
        return TextUtils.isEmpty(text.trim());
    }

    /**
     * showToast and showToastResource reuse this one toast, so rapid calls replace the visible
     * text instead of queueing several toasts.
     */
    private static Toast toast;

    public static void showToastResource(int resId) {
        String value = BaseApplication.getAppContext().getResources().getString(resId);

        if (toast == null) {
            toast = Toast.makeText(BaseApplication.getAppContext(), value, Toast.LENGTH_SHORT);
        } else {
            toast.setText(value);
        }
        toast.show();
    }

    public static void showToast(String value) {

        if (toast == null) {
            toast = Toast.makeText(BaseApplication.getAppContext(), value, Toast.LENGTH_SHORT);
        } else {
            toast.setText(value);
        }

        toast.show();
    }

    public static void showToastWithGravity(String text, int gravity) {
        // Builds a fresh toast on each call, so the shared toast is not touched.
        Toast mToast = Toast.makeText(BaseApplication.getAppContext(), text, Toast.LENGTH_SHORT);
        mToast.setGravity(gravity, 0, 0);
        mToast.show();
    }

    public static void putPref(String key, String value) {

        if (prefs == null)
            prefs = BaseApplication.getAppContext().getSharedPreferences(
                    prefsName, Activity.MODE_PRIVATE);

        // commit() writes synchronously, so the value is stored by the time this returns.
        prefs.edit().putString(key, value).commit();
    }

    public static String getPref(String key) {
        if (prefs == null)
            prefs = BaseApplication.getAppContext().getSharedPreferences(
                    prefsName, Activity.MODE_PRIVATE);
        // Returns null when the key was never stored.
        return prefs.getString(key, null);
    }

    /**
     * 将一个float型的dip单位转换为px
     */
    public static int dipToPx(float dip) {
        // Returns 0 before the application context exists. The cast truncates, so 1.5dp at density
        // 2.625 (3.94 px) gives 3.
        if (BaseApplication.getAppContext() == null) return 0;
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, BaseApplication.getAppContext().getApplicationContext().getResources().getDisplayMetrics());
    }

    public static int dipToPxRounded(float dpValue) {
        float scale = BaseApplication.getAppContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: the same 1.5dp at 2.625 gives
        // 4.4375, so 4.
        return (int) (dpValue * scale + 0.5f);
    }


    public static void copyToClipboard(String str) {
        ClipboardManager cmb = (ClipboardManager) BaseApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(str);
        showToast("复制文字成功");
    }

    public static void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) BaseApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only while the input method reports itself active, using the window
        // token of the passed view.
        if (imm.isActive())
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
    }

}

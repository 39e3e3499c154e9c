/*
 * Two static showDialog overloads, told apart by their parameter types. The int-based one builds a
 * layout dialog through DialogHelper.show. The string-based one builds a two-button prompt through
 * CommonDialogFragment.show. Each returns the fragment it shows.
 */
package com.prinelio.base_code.widget.dialogfragment;

import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;

/**
 * 按布局的对话框同DialogHelper.show, 两个按钮的提示框同CommonDialogFragment.show
 */
public class DialogFragmentHelper {
    public static CustomDialog showDialog(FragmentManager fm, String tag, int layout, int gravity, int animStyle,
                                          int width, int height, float dim, boolean cancelable) {
        // Every argument is passed through unchanged, so layout, gravity, size and dim follow
        // DialogHelper's conventions.
        return DialogHelper.show(fm, tag, layout, gravity, animStyle, width, height, dim, cancelable);
    }

    public static CommonDialogFragment showDialog(FragmentManager fm, String tag, String title, String message, boolean cancelable,
                                                  String negativeText, DialogInterface.OnClickListener negativeListener,
                                                  String positiveText, DialogInterface.OnClickListener positiveListener) {
        // The negative and positive labels and listeners are passed as given, so any of them may
        // be null if CommonDialogFragment accepts that.
        return CommonDialogFragment.show(fm, tag, title, message, cancelable, negativeText, negativeListener, positiveText, positiveListener);
    }
}

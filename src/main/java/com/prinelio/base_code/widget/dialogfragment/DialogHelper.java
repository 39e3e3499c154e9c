/*
 * Packs the dialog settings into a Bundle under fixed string keys and attaches it as the arguments
 * of a new CustomDialog. The dialog is then shown through the given FragmentManager under the
 * given tag. showDialog is an alias that delegates to show.
 */
package com.prinelio.base_code.widget.dialogfragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

/**
 * 显示CustomDialog: 宽高为0时分别为铺满与自适应, gravity为0时居中, animStyle为0时无动画。showDialog同show
 */
public class DialogHelper {
    public static CustomDialog show(FragmentManager fm, String tag, int layout, int gravity, int animStyle,
                                    int width, int height, float dim, boolean cancelable) {
        // The keys written here are plain strings, so renaming one without changing the code that
        // reads it back silently loses that setting.
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putInt("gravity", gravity);
        args.putInt("animStyle", animStyle);
        args.putInt("width", width);
        args.putInt("height", height);
        args.putFloat("dim", dim);
        args.putBoolean("cancelable", cancelable);
        CustomDialog dialog = new CustomDialog();
        // Arguments must be set before show adds the fragment, because setArguments is rejected
        // once the fragment's state has been saved.
        dialog.setArguments(args);
        // DialogFragment.show commits a transaction, so the returned dialog may not have its view
        // yet when this method returns.
        dialog.show(fm, tag);
        return dialog;
    }

    public static CustomDialog showDialog(FragmentManager fm, String tag, int layout, int gravity, int animStyle,
                                          int width, int height, float dim, boolean cancelable) {
        return show(fm, tag, layout, gravity, animStyle, width, height, dim, cancelable);
    }
}

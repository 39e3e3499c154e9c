/*
 * Forwards all nine arguments unchanged to DialogHelper.show and returns the CustomDialog that
 * call creates and shows.
 */
package com.prinelio.base_code.widget.dialogfragment;

import android.support.v4.app.FragmentManager;

/**
 * 同DialogHelper.show
 */
public class DialogFactory {
    public static CustomDialog create(FragmentManager fm, String tag, int layout, int gravity, int animStyle,
                                      int width, int height, float dim, boolean cancelable) {
        return DialogHelper.show(fm, tag, layout, gravity, animStyle, width, height, dim, cancelable);
    }
}

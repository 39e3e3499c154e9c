/*
 * Two showDialog overloads, both ending in DialogHelper.show. The first passes its arguments
 * through as they are. The second takes no animStyle and fixes it at 0.
 */
package com.prinelio.base_code.widget.dialogfragment;

import android.support.v4.app.FragmentManager;

/**
 * 同DialogHelper.show; 九个参数的第二种写法为(布局, gravity, 宽, 高, 背景暗度, 可取消, 点外部可取消)
 */
public class DialogUtil {
    public static CustomDialog showDialog(FragmentManager fm, String tag, int layout, int gravity, int animStyle,
                                          int width, int height, float dim, boolean cancelable) {
        return DialogHelper.show(fm, tag, layout, gravity, animStyle, width, height, dim, cancelable);
    }

    public static CustomDialog showDialog(FragmentManager fm, String tag, int layout, int gravity, int width,
                                          int height, float dim, boolean cancelable, boolean cancelableOutside) {
        // animStyle is passed as 0, which DialogHelper documents as no animation.
        return DialogHelper.show(fm, tag, layout, gravity, 0, width, height, dim, cancelable);
    }
}

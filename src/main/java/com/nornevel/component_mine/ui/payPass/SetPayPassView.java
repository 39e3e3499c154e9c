/*
 * Adds one callback reporting whether a payment password is already set.
 */
package com.nornevel.component_mine.ui.payPass;

import com.prinelio.base_code.base.inter.IBaseView;

public interface SetPayPassView extends IBaseView {
    void isSetpass(boolean isSetPass);
}

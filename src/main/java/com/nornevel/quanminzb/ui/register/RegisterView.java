/*
 * Callbacks the presenter uses to update the registration screen.
 */
package com.nornevel.quanminzb.ui.register;

import com.prinelio.base_code.base.inter.IBaseView;

public interface RegisterView extends IBaseView {
    void returnCode();

    void canSetPass(boolean isSetPass);

    String fromActivity();
}

/*
 * Login screen contract that adds returnLogin, called after a successful login, to the base view
 * methods that the presenter also uses.
 */
package com.nornevel.quanminzb.ui.login;

import com.prinelio.base_code.base.inter.IBaseView;

public interface LoginView extends IBaseView {
    void returnLogin();
}

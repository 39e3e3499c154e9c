/*
 * Callbacks for the binding screen: show and hide loading, a full refresh from RelnameBean, and
 * separate WeChat and Alipay results.
 */
package com.nornevel.component_mine.ui.activity.bindwxorali;

import com.nornevel.component_mine.bean.RelnameBean;

public interface BindWxorAliView {
    void showLoading(String msg);

    void hideLoading();

    void reFreshUI(RelnameBean bean);

    void wxName(String name);

    void loadAli(String info);

    void aliName(String name);
}

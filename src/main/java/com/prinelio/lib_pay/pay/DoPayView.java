package com.prinelio.lib_pay.pay;

import com.prinelio.base_code.base.inter.IBaseView;
import com.prinelio.lib_pay.bean.AlipayBean;
import com.prinelio.lib_pay.bean.WxpayBean;

/**
 * Screen contract built on IBaseView. It exposes getFlag and getSn, a UI refresh and a top-right
 * popup, and it receives a WxpayBean or an AlipayBean through payWxSdk and payAliSdk.
 */
public interface DoPayView extends IBaseView {
    int getFlag();

    String getSn();

    void refreshUI();

    void showRightTopPopwindow();

    void payWxSdk(WxpayBean bean);

    void payAliSdk(AlipayBean bean);
}

/*
 * Extends IBaseView with callbacks to show verification status, trigger a reload, and fill fields
 * from a recognised ID card.
 */
package com.nornevel.component_mine.ui.activity.relname;

import com.nornevel.component_mine.bean.RelnameAuthBean;
import com.nornevel.component_mine.bean.SFZBean;
import com.prinelio.base_code.base.inter.IBaseView;

public interface RelnameView extends IBaseView {
    void refreshUi(RelnameAuthBean bean);

    void reLoad();

    void setSFZString(SFZBean sfzBean);
}

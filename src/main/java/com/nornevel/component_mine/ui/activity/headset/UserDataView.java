/*
 * Callbacks the user-info presenter uses to push chosen values, fresh profile data and reload
 * requests back to its screen.
 */
package com.nornevel.component_mine.ui.activity.headset;

import com.nornevel.component_mine.bean.UserInfoBean;
import com.prinelio.base_code.base.inter.IBaseView;

public interface UserDataView extends IBaseView {
    void getSelect(int type,String select);

    void reFreshUi(UserInfoBean data);

    void reLoad();

}

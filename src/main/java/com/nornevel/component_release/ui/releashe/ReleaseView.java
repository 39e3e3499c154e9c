/*
 * Screen callbacks the presenter uses for the empty state, the category list, a reload and the
 * auth status.
 */
package com.nornevel.component_release.ui.releashe;

import com.nornevel.component_release.bean.ReleaseDataBean;
import com.prinelio.base_code.base.inter.IBaseView;

import java.util.ArrayList;

public interface ReleaseView extends IBaseView {

    void showEmpty(String msg);

    void refreshUi(ArrayList<ReleaseDataBean> list);

    void reLoad();

    void isAuth(int auth);
}

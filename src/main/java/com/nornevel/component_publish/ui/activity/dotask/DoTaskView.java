/*
 * Screen contract through which the presenter delivers loaded task detail.
 */
package com.nornevel.component_publish.ui.activity.dotask;

import com.nornevel.component_publish.bean.TaskDetailBean;
import com.prinelio.base_code.base.inter.IBaseView;

public interface DoTaskView extends IBaseView {
    void reFresh(TaskDetailBean bean);
}

/*
 * Wraps a TaskDetailBean.StepBean with a fixed item type so a BaseQuickAdapter multi-type list can
 * choose a layout per step. The type is set only by the constructor, and getItemType returns it
 * unchanged.
 */
package com.nornevel.component_publish.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class TaskMultBean implements MultiItemEntity {

    TaskDetailBean.StepBean data;

    /**
     * The type codes run from 1 to 9; the constructor accepts any int, and the stored value is
     * whatever the caller passes.
     */
    public final static int PICTEXT1 = 1;
    public final static int VICEO1 = 2;
    public final static int VIDEO1 = 3;
    public final static int LINK = 4;

    public final static int PICTEXT2 = 5;
    public final static int VICEO2 = 6;
    public final static int VIDEO2 = 7;

    public final static int REGISTERPHONE = 8;
    public final static int OTHERTEXT = 9;

    /**
     * The 0 default is always overwritten, because the only constructor assigns type.
     */
    int type = 0;

    public TaskMultBean(int type, TaskDetailBean.StepBean bean) {
        this.type = type;
        this.data = bean;
    }

    public TaskDetailBean.StepBean getData() {
        return data;
    }

    public void setData(TaskDetailBean.StepBean data) {
        this.data = data;
    }

    @Override
    public int getItemType() {
        return type;
    }
}

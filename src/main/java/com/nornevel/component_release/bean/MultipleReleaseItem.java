/*
 * Wraps an arbitrary payload with a type code so a BaseQuickAdapter multi-type list can choose a
 * row layout from getItemType. The thirteen constants run from 0 to 12. They do not follow name
 * order: TAG4 is 7 and TAG5 is 12.
 */
package com.nornevel.component_release.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MultipleReleaseItem implements MultiItemEntity {
    public static final int BANNER = 0;
    public static final int TAG1 = 1;
    public static final int TAG2 = 2;
    public static final int TAG3 = 3;
    public static final int LIST1 = 4;
    public static final int LIST2 = 5;
    public static final int LIST3 = 6;
    public static final int TAG4 = 7;
    public static final int LIST4 = 8;
    public static final int PRODUCT = 9;
    public static final int NOTICE = 10;
    public static final int NEWS = 11;
    public static final int TAG5 = 12;
    private int itemType ;
    /**
     * Untyped payload. Callers cast it according to itemType.
     */
    private Object data;
    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Both values can later be replaced through the setters.
     */
    public MultipleReleaseItem(int itemType, Object data) {
        this.itemType = itemType;
        this.data = data;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}

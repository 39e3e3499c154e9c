/*
 * A plain mutable holder for one grid cell: a name, an int resource id for the icon, and a
 * description, each with a getter and setter.
 */
package com.nornevel.component_publish.bean;

/**
 * 发布任务管理的一格: 名称, 图标(mipmap), 说明
 */
public class TaskManageBean {
    private String name;
    /**
     * An int resource id, not an image string like the pic fields elsewhere.
     */
    private int pic;
    private String describe;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPic() {
        return pic;
    }

    public void setPic(int pic) {
        this.pic = pic;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}

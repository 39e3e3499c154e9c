/*
 * One top-level category with an int id and a title, with its sub-categories in mdata as MdataBean
 * rows.
 */
package com.nornevel.component_release.bean;

import java.util.List;

/**
 * 发布任务的分类: 一级分类及其下的二级分类
 */
public class ReleaseDataBean {
    private int id;
    private String topic;
    /**
     * Stays null unless filled; check it before iterating.
     */
    private List<MdataBean> mdata;

    public int getId() {
        return id;
    }

    public String getTopic() {
        return topic;
    }

    public List<MdataBean> getMdata() {
        return mdata;
    }

    /**
     * A sub-category: an int id, a title, and pic as an image string.
     */
    public static class MdataBean {
        private int id;
        private String topic;
        private String pic;

        public int getId() {
            return id;
        }

        public String getTopic() {
            return topic;
        }

        public String getPic() {
            return pic;
        }
    }
}

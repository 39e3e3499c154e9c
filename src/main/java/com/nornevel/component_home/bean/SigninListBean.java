/*
 * Two-level grouping: data holds groups, and each group's mdata holds tasks. type is a String, so
 * choosing the button text means comparing strings, not numbers.
 */
package com.nornevel.component_home.bean;

import java.util.List;

/**
 * 签到页的任务分组, 每条任务按type显示按钮文字
 */
public class SigninListBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private List<MdataBean> mdata;

        public List<MdataBean> getMdata() { return mdata; }

        public static class MdataBean {
            private String topic, describe, type;

            public String getTopic() { return topic; }

            public String getDescribe() { return describe; }

            public String getType() { return type; }
        }
    }
}

/*
 * Wraps the tasks the user signed up for: a success flag and message at the top, and one DataBean
 * per signup. Each row has its own id plus a tid for the task. Every row field is a string.
 */
package com.nornevel.component_publish.bean;

import java.util.List;

/**
 * 我报名的任务(Api/User/myorder)
 */
public class MyTaskBean {
    private int success;
    private String msg;
    private List<DataBean> data;

    public int getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String tid;
        private String topic;
        private String date;
        private String price;
        private String remark;
        /**
         * isend is text, so compare it as a string or parse it first.
         */
        private String isend;

        public String getId() {
            return id;
        }

        public String getTid() {
            return tid;
        }

        public String getTopic() {
            return topic;
        }

        public String getDate() {
            return date;
        }

        public String getPrice() {
            return price;
        }

        public String getRemark() {
            return remark;
        }

        public String getIsend() {
            return isend;
        }
    }
}

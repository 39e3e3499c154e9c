/*
 * Wraps a list of published tasks with a success flag and message, and the same shape is used for
 * the result of a status change. Every DataBean field is a string except code, which is an int.
 */
package com.nornevel.component_publish.bean;

import java.util.List;

/**
 * 我发布的任务(Api/User/myTask), 也是修改任务状态(Api/User/modTaskStatus)的结果
 */
public class TaskStatusBean {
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
        /**
         * ctag and mtag stay raw strings; nothing here maps them to names.
         */
        private String ctag;
        private String mtag;
        private String price;
        private String num;
        /**
         * state is text while code is an int, so the two need different comparisons.
         */
        private String state;
        private String topic;
        private String date;
        private String duetime;
        private String mark;
        /**
         * Reads 0 when never set.
         */
        private int code;

        public String getId() {
            return id;
        }

        public String getCtag() {
            return ctag;
        }

        public String getMtag() {
            return mtag;
        }

        public String getPrice() {
            return price;
        }

        public String getNum() {
            return num;
        }

        public String getState() {
            return state;
        }

        public String getTopic() {
            return topic;
        }

        public String getDate() {
            return date;
        }

        public String getDuetime() {
            return duetime;
        }

        public String getMark() {
            return mark;
        }

        public int getCode() {
            return code;
        }
    }
}

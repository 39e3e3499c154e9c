/*
 * Wraps the pinning options; each DataBean carries an id, a title and a price as strings.
 */
package com.nornevel.component_publish.bean;

import java.util.List;

/**
 * 置顶方案(Api/User/getTopinfo)
 */
public class TopInfoBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String topic;
        /**
         * The price is text; parse it before adding it to any total.
         */
        private String price;

        public String getId() {
            return id;
        }

        public String getTopic() {
            return topic;
        }

        public String getPrice() {
            return price;
        }
    }
}

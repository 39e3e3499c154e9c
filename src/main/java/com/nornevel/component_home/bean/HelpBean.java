/*
 * HelpActivity reads this list: a null or empty data list shows that screen's empty state,
 * otherwise the list goes straight into the adapter.
 */
package com.nornevel.component_home.bean;

import java.util.List;

/**
 * 帮助中心的文章
 */
public class HelpBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        /**
         * All five are strings, date included, so they are shown as received with no parsing.
         */
        private String pic, topic, intro, date, author;

        public String getPic() { return pic; }

        public String getTopic() { return topic; }

        public String getIntro() { return intro; }

        public String getDate() { return date; }

        public String getAuthor() { return author; }
    }
}

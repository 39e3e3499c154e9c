/*
 * Serves two roles. As a parsed response it carries banner, inftype and list. As an event built
 * with the four-argument constructor it carries type, limit, index and list, and leaves banner and
 * inftype null.
 */
package com.nornevel.component_home.bean;

import java.util.List;

/**
 * 赚钱任务列表: 接口返回的轮播图、细分类与任务, 也作为事件把一页任务(排序type、limit、页码index)交给列表页
 */
public class MakeMoneyBean {
    /**
     * Only the four-argument constructor sets these; otherwise they stay 0.
     */
    private int type, limit, index;
    private BannerBean banner;
    private List<InftypeBean> inftype;
    private List<ListBean> list;

    /**
     * Leaves every field at 0 or null, the starting state before response fields are filled.
     */
    public MakeMoneyBean() {
    }

    public MakeMoneyBean(int type, int limit, int index, List<ListBean> list) {
        this.type = type;
        this.limit = limit;
        this.index = index;
        this.list = list;
    }

    public int getType() { return type; }

    public int getLimit() { return limit; }

    public int getIndex() { return index; }

    public BannerBean getBanner() { return banner; }

    public List<InftypeBean> getInftype() { return inftype; }

    public List<ListBean> getList() { return list; }

    public static class BannerBean {
        private String pic;

        public String getPic() { return pic; }
    }

    public static class InftypeBean {
        private String id, topic;

        public String getId() { return id; }

        public String getTopic() { return topic; }
    }

    public static class ListBean {
        /**
         * id is an int here, while HomeListBean.TaskBean keeps it as a String; every other task
         * field is a string in both.
         */
        private int id;
        private String topic, duetime, pick, num, canpick, price, pic, istop;

        public int getId() { return id; }

        public String getTopic() { return topic; }

        public String getDuetime() { return duetime; }

        public String getPick() { return pick; }

        public String getNum() { return num; }

        public String getCanpick() { return canpick; }

        public String getPrice() { return price; }

        public String getPic() { return pic; }

        public String getIstop() { return istop; }
    }
}

/*
 * Home page response made of four independent lists. None has a setter, so any list that is never
 * filled reads as null, and each must be checked separately.
 */
package com.nornevel.component_home.bean;

import java.util.List;

/**
 * 首页: 推荐任务、轮播图、分类与任务列表
 */
public class HomeListBean {
    private List<RecTaskBean> recTask;
    private List<AdvBean> adv;
    private List<CateBean> cate;
    private List<TaskBean> task;

    public List<RecTaskBean> getRecTask() { return recTask; }

    public List<AdvBean> getAdv() { return adv; }

    public List<CateBean> getCate() { return cate; }

    public List<TaskBean> getTask() { return task; }

    public static class AdvBean {
        /**
         * linkurl is the banner's target address, separate from pic, which is the image address.
         */
        private String pic, linkurl, topic;

        public String getPic() { return pic; }

        public String getLinkurl() { return linkurl; }

        public String getTopic() { return topic; }
    }

    public static class CateBean {
        /**
         * CateBean and RecTaskBean declare the same three fields but remain separate types for
         * their separate lists.
         */
        private String id, topic, pic;

        public String getId() { return id; }

        public String getTopic() { return topic; }

        public String getPic() { return pic; }
    }

    public static class RecTaskBean {
        private String id, topic, pic;

        public String getId() { return id; }

        public String getTopic() { return topic; }

        public String getPic() { return pic; }
    }

    public static class TaskBean {
        /**
         * Every task field, counts and price included, is a String, so numeric use needs parsing
         * and must allow for null or empty values. MakeMoneyBean.ListBean carries the same fields,
         * but there id is an int.
         */
        private String id, topic, pick, num, price, duetime, canpick, pic, istop;

        public String getId() { return id; }

        public String getTopic() { return topic; }

        public String getPick() { return pick; }

        public String getNum() { return num; }

        public String getPrice() { return price; }

        public String getDuetime() { return duetime; }

        public String getCanpick() { return canpick; }

        public String getPic() { return pic; }

        public String getIstop() { return istop; }
    }
}

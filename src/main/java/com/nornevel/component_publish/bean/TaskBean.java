/*
 * Holds one task's summary plus its publisher's details, all as strings exposed only through
 * getters. Numeric values such as price, num and duetime stay text, so any calculation needs
 * parsing first.
 */
package com.nornevel.component_publish.bean;

/**
 * 任务简介(Api/Task/taskIntro)
 */
public class TaskBean {
    private String topic;
    private String price;
    private String num;
    private String duetime;
    private String cycle;
    private String intro;
    private String shareprice;
    /**
     * From here down, the fields describe the publisher: face image, name, number and uid.
     */
    private String userface;
    private String user;
    private String usernumber;
    private String uid;
    /**
     * A single string, not a list.
     */
    private String pic;

    public String getTopic() {
        return topic;
    }

    public String getPrice() {
        return price;
    }

    public String getNum() {
        return num;
    }

    public String getDuetime() {
        return duetime;
    }

    public String getCycle() {
        return cycle;
    }

    public String getIntro() {
        return intro;
    }

    public String getShareprice() {
        return shareprice;
    }

    public String getUserface() {
        return userface;
    }

    public String getUser() {
        return user;
    }

    public String getUsernumber() {
        return usernumber;
    }

    public String getUid() {
        return uid;
    }

    public String getPic() {
        return pic;
    }
}

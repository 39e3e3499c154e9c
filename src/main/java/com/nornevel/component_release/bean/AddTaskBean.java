/*
 * Holds a task's first-step fields plus the id assigned once it is saved. taskid is an int, so it
 * reads 0 until an id is set.
 */
package com.nornevel.component_release.bean;

/**
 * 发布任务第一步: 标题、简介、条件、天数; 保存后给出任务id
 */
public class AddTaskBean {
    private int taskid;
    private String topic;
    private String intro;
    private String condition;
    private String cycle;

    public int getTaskid() {
        return taskid;
    }

    public String getTopic() {
        return topic;
    }

    public String getIntro() {
        return intro;
    }

    public String getCondition() {
        return condition;
    }

    public String getCycle() {
        return cycle;
    }
}

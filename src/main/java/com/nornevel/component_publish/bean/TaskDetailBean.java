/*
 * Holds a task's full detail for doing or previewing it, with int fields for signup state and
 * timing and strings for display text. Each entry in the steps list pairs what the publisher
 * supplied with what the doer submits. Only pic2 is writable, so a screen can record a submission
 * on the same object.
 */
package com.nornevel.component_publish.bean;

import java.util.List;

/**
 * 做任务/预览的任务详情(Api/Task/taskDetail, taskPreview): status为报名的状态(-1已结束,1待审核,2已通过,3未通过),
 * subline为剩余的提交时间(秒)
 */
public class TaskDetailBean {
    private String condition;
    /**
     * Reads 0 when never set, which cannot be told apart from a real 0.
     */
    private int signid;
    private String topic;
    private String url;
    /**
     * 0 is not among the listed values and is also the default when absent, so it means no status
     * was set.
     */
    private int status;
    private String price;
    private String intro;
    /**
     * As an example, 3700 seconds is 1 hour, 1 minute and 40 seconds.
     */
    private int subline;
    private int recheckdue;
    private String user;
    private String pick;
    private String num;
    private String cycle;
    private String usernumber;
    /**
     * Stays null unless filled; entries keep their received order and are not sorted by stepid.
     */
    private List<StepBean> step;

    public String getCondition() {
        return condition;
    }

    public int getSignid() {
        return signid;
    }

    public String getTopic() {
        return topic;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public String getPrice() {
        return price;
    }

    public String getIntro() {
        return intro;
    }

    public int getSubline() {
        return subline;
    }

    public int getRecheckdue() {
        return recheckdue;
    }

    public String getUser() {
        return user;
    }

    public String getPick() {
        return pick;
    }

    public String getNum() {
        return num;
    }

    public String getCycle() {
        return cycle;
    }

    public String getUsernumber() {
        return usernumber;
    }

    public List<StepBean> getStep() {
        return step;
    }

    /**
     * 任务步骤: pic为发布者给的内容, pic2为做任务的人提交的内容
     */
    public static class StepBean {
        private int id;
        private int stepid;
        private String stepname;
        private String intro;
        private String pic;
        private String pic2;

        public int getId() {
            return id;
        }

        public int getStepid() {
            return stepid;
        }

        public String getStepname() {
            return stepname;
        }

        public String getIntro() {
            return intro;
        }

        public String getPic() {
            return pic;
        }

        public String getPic2() {
            return pic2;
        }

        /**
         * Overwrites any earlier value; passing null clears it.
         */
        public void setPic2(String pic2) {
            this.pic2 = pic2;
        }
    }
}

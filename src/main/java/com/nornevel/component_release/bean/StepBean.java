/*
 * One task step whose fields are read-write except id, which has only a getter. It is
 * Serializable, so it can travel in an Intent or Bundle.
 */
package com.nornevel.component_release.bean;

import java.io.Serializable;

/**
 * 任务的一个步骤, 字段名即接口的键(addStep的json)
 */
public class StepBean implements Serializable {
    private int id;
    /**
     * Kept separate from id; stepid can be changed here, id cannot.
     */
    private int stepid;
    private String stepname;
    private String intro;
    private String pic;

    public int getId() {
        return id;
    }

    public int getStepid() {
        return stepid;
    }

    public void setStepid(int stepid) {
        this.stepid = stepid;
    }

    public String getStepname() {
        return stepname;
    }

    public void setStepname(String stepname) {
        this.stepname = stepname;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}

/*
 * Carries an edited step back with the index of the step it replaces, along with its title, step
 * id, intro and picture.
 */
package com.nornevel.component_release.bean.event;

/**
 * 修改后的第pionsition个步骤
 */
public class AgainCompileEvent {
    /**
     * This is the index in the step list. Left unset, it reads 0 and so points at the first step.
     */
    private int pionsition;
    private String title;
    /**
     * An int, so it reads 0 when never set.
     */
    private int stepid;
    private String intro;
    private String pic;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStepid() {
        return stepid;
    }

    public void setStepid(int stepid) {
        this.stepid = stepid;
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

    public int getPionsition() {
        return pionsition;
    }

    public void setPionsition(int pionsition) {
        this.pionsition = pionsition;
    }
}

/*
 * Plain holder for an id, a pic string and a stepid, each with a getter and a setter; the ints
 * default to 0 and pic to null.
 */
package com.nornevel.component_publish.bean;

public class UpTaskBean {
    private int Id;
    private String pic;
    private int stepid;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getStepid() {
        return stepid;
    }

    public void setStepid(int stepid) {
        this.stepid = stepid;
    }
}

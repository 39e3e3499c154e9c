/*
 * Holds six values, sampled in the comment below, behind plain getter and setter pairs with no
 * validation; strings and the list stay null and isauth stays 0 until they are set.
 */
package com.nornevel.component_publish.bean;

import java.util.List;

public class IsAuthBean {

    /**
     * realname : xxx
     * isauth : 0
     * idcard : xx
     * authtime : xxxx-xx-xx xx:xx:xx
     * privacy : xxxx
     * idcardpic : ["xxxx"]
     */

    private String realname;
    /**
     * An int, so an absent value reads as 0 rather than null.
     */
    private int isauth;
    private String idcard;
    private String authtime;
    private String privacy;
    /**
     * The getter returns this same list reference and the setter stores the caller's list, so
     * changes made through either side are shared.
     */
    private List<String> idcardpic;

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public int getIsauth() {
        return isauth;
    }

    public void setIsauth(int isauth) {
        this.isauth = isauth;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getAuthtime() {
        return authtime;
    }

    public void setAuthtime(String authtime) {
        this.authtime = authtime;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public List<String> getIdcardpic() {
        return idcardpic;
    }

    public void setIdcardpic(List<String> idcardpic) {
        this.idcardpic = idcardpic;
    }
}

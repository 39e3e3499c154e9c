/*
 * Plain holder for a user's authentication details: privacy, real name, ID card number, a list of
 * ID card picture strings, an integer isauth flag and authtime kept as a string. It has only
 * getters and setters, with no validation or defaults beyond Java's.
 */
package com.nornevel.component_release.bean;

import java.util.List;

public class IsAuthBean {
    private String privacy;
    private String realname;
    private String idcard;
    /**
     * One entry per picture. It stays null until it is set.
     */
    private List<String> idcardpic;
    /**
     * Kept as a raw int, so its values are interpreted by whoever reads it.
     */
    private int isauth;
    private String authtime;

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

/*
 * Holds the real-name verification status as an int, plus the stored name, ID number, privacy text
 * and an ordered list of card photos.
 */
package com.nornevel.component_mine.bean;

import java.util.ArrayList;

/**
 * 实名认证状态: isauth 0未认证, 1已认证, 2审核中; 身份证照片依次为手持、正面、国徽
 */
public class RelnameAuthBean {
    /**
     * Reads 0 when never set, which is the same value as not verified.
     */
    private int isauth;
    private String privacy;
    private String realname;
    private String idcard;
    /**
     * May be null or hold fewer than three entries; nothing checks that, so check the size before
     * indexing.
     */
    private ArrayList<String> idcardpic;

    public int getIsauth() {
        return isauth;
    }

    public String getPrivacy() {
        return privacy;
    }

    public String getRealname() {
        return realname;
    }

    public String getIdcard() {
        return idcard;
    }

    public ArrayList<String> getIdcardpic() {
        return idcardpic;
    }
}

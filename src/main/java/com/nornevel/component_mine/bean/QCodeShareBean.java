/*
 * Holds the sharing data for a user: a poster, a QR code value, a user number and a list of poster
 * entries, all exposed through plain getters and setters with no checks or defaults, so each field
 * starts null.
 */
package com.nornevel.component_mine.bean;

import java.util.List;

public class QCodeShareBean {

    private String poster;
    private String qrcode;
    private String usernumber;
    private List<String> posterArr;

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getUsernumber() {
        return usernumber;
    }

    public void setUsernumber(String usernumber) {
        this.usernumber = usernumber;
    }

    public List<String> getPosterArr() {
        return posterArr;
    }

    public void setPosterArr(List<String> posterArr) {
        this.posterArr = posterArr;
    }
}

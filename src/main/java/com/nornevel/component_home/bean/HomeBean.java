/*
 * Grid cell built in code; pic is a drawable resource id, unlike the URL strings that other beans
 * keep in pic.
 */
package com.nornevel.component_home.bean;

/**
 * 首页格子: 图标(资源id)与文字
 */
public class HomeBean {
    private String text;
    private int pic;

    public HomeBean(String text, int pic) {
        this.text = text;
        this.pic = pic;
    }

    public String getText() { return text; }

    public int getPic() { return pic; }
}

/*
 * Stand-in for JShare (not served): the platform's name.
 */
package cn.jiguang.share.wechat;

public class Wechat {
    public static final String Name = "Wechat";
}

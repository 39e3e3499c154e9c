/*
 * Stand-in for JShare (not served): the platform's name.
 */
package cn.jiguang.share.wechat;

public class WechatMoments {
    public static final String Name = "WechatMoments";
}

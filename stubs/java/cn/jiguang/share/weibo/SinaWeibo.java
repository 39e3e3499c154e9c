/*
 * Stand-in for JShare (not served): the platform's name.
 */
package cn.jiguang.share.weibo;

public class SinaWeibo {
    public static final String Name = "SinaWeibo";
}

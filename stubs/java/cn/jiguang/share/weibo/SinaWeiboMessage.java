/*
 * Stand-in for JShare (not served): the platform's name.
 */
package cn.jiguang.share.weibo;

public class SinaWeiboMessage {
    public static final String Name = "SinaWeiboMessage";
}

/*
 * Stand-in for the JMessage IM SDK (not served): the signed-in IM user.
 */
package cn.jpush.im.android.api.model;

public class UserInfo {
}

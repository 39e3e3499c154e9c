/*
 * Stand-in for the JMessage IM SDK (not served): the service isn't there, so no event ever arrives.
 */
package cn.jpush.im.android.api;

public class JMessageClient {
    public static void registerEventReceiver(Object receiver) {
    }

    public static void unRegisterEventReceiver(Object receiver) {
    }

    public static void logout() {
    }
}

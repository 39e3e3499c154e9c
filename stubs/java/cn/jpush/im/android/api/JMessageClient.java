/*
 * Stand-in for JMessage (JPush IM, not served). The IM service isn't there: sign-in and registration answer an error,
 * nobody is signed in, and no events are ever sent.
 */
package cn.jpush.im.android.api;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {
    public static final int NOT_AVAILABLE = 871300;

    public static void login(String userName, String password, BasicCallback callback) {
        callback.gotResult(NOT_AVAILABLE, "IM service not available");
    }

    public static void register(String userName, String password, BasicCallback callback) {
        callback.gotResult(NOT_AVAILABLE, "IM service not available");
    }

    public static UserInfo getMyInfo() {
        return null;
    }

    public static void logout() {
    }

    public static void registerEventReceiver(Object receiver) {
    }

    public static void unRegisterEventReceiver(Object receiver) {
    }
}

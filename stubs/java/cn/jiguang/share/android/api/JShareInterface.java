/*
 * Stand-in for JShare (not served): the platforms the app is set up for are listed, but none of their apps is
 * there, so every share answers onError (on the main thread) with JShare's "client not installed" code.
 */
package cn.jiguang.share.android.api;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

public class JShareInterface {
    public static final int ACTION_SHARE = 9;
    public static final int CLIENT_NOT_INSTALLED = 40009;

    public static List<String> getPlatformList() {
        return Arrays.asList("Wechat", "WechatMoments", "WechatFavorite", "SinaWeibo", "SinaWeiboMessage", "QQ", "QZone");
    }

    public static void share(final String platform, ShareParams params, final PlatActionListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onError(new Platform(platform), ACTION_SHARE, CLIENT_NOT_INSTALLED,
                        new Throwable(platform + " isn't installed"));
            }
        });
    }
}

/*
 * Stand-in for JMessage (JPush IM, not served): the signed-in IM user.
 */
package cn.jpush.im.android.api.model;

import java.io.File;

public class UserInfo {
    public File getAvatarFile() {
        return null;
    }
}

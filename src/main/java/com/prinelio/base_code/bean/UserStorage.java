/*
 * In-memory holder for the signed-in user and token. A user counts as logged in only when present
 * and with a user id other than 0 or -1. Otherwise the getters return fallbacks ("" for face, null
 * for token, -1 for uid), and the login checks send the user to the login route.
 */
package com.prinelio.base_code.bean;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.utils.AppUtils;

public class UserStorage {

    private UserBean user;
    private String cookie;
    private String token;
    private String userFace;

    private Context mContext;

    public UserStorage(Context context) {
        mContext = context;
    }

    public UserBean getUser() {
        return user;
    }

    public String getUserFace() {
        if (!isLogin()) return "";
        return getUser().getUserface();
    }

    public void login(UserBean user) {
        this.user = user;
    }

    /**
     * Also records the logged-out state through AppUtils, while login only sets the user in
     * memory.
     */
    public void logout() {
        AppUtils.saveLoginState(mContext, false);
        this.user = null;
        this.cookie = "";
        this.token = "";
    }

    public boolean isLogin() {
        return user != null && user.getUserid() != 0 && user.getUserid() != -1;
    }

    public String getToken() {
        return isLogin() ? token : null;
    }

    public int getUid() {
        return !isLogin() ? -1 : user.getUserid();
    }


    public boolean isgoLogin() {
        if (!isLogin()) {
            AppUtil.showToast("\u8bf7\u5148\u767b\u5f55");
            ARouter.getInstance().build("/app/LoginActivity").navigation();
            return false;
        }
        return true;
    }

    /**
     * As in isgoLogin, a logged-out caller gets a toast and is sent to the login page; otherwise
     * any nonzero isvip value counts as VIP.
     */
    public boolean isVip() {
        if (!isLogin()) {
            AppUtil.showToast("\u8bf7\u5148\u767b\u5f55");
            ARouter.getInstance().build("/app/LoginActivity").navigation();
            return false;
        }
        if (user == null) return false;
        return user.getIsvip() != 0;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

/*
 * Stand-in for the push service helper around JPush (not served): binding the push alias to the phone on login and
 * unbinding it on logout. There is no push service here, so it only remembers the alias.
 */
package com.example.jpushdemo;

import android.content.Context;

public class JPushManager {
    /** The alias the device is bound to, null when none. */
    public static String alias;

    public void init(Context context) {
    }

    public void setAlias(String phone, Context context) {
        alias = phone;
    }

    public void register(String phone, Context context) {
        setAlias(phone, context);
    }

    public void initUser(String phone, Context context) {
        setAlias(phone, context);
    }

    public void onLogout(Context context) {
        alias = null;
    }

    public void unbindUser(Context context) {
        onLogout(context);
    }

    public void clearAlias(Context context) {
        onLogout(context);
    }
}

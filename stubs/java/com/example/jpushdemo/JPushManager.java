/*
 * Stand-in for the JPush helper (not served): the push service isn't there.
 */
package com.example.jpushdemo;

import android.content.Context;

public class JPushManager {
    public void unbindUser(Context context) {
    }
}

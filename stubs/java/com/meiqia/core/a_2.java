/*
 * Stand-in for the Meiqia customer-service SDK (not served), under the names the app calls: the client (a_2). The
 * service isn't there: going online does nothing and the chat screen says so.
 */
package com.meiqia.core;

import android.content.Context;

public class a_2 {
    private static a_2 instance;

    public static a_2 a(Context context) {
        if (instance == null) instance = new a_2();
        return instance;
    }

    /** Goes online for the chat. */
    public void c() {
    }
}

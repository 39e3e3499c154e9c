/*
 * Stand-in for the Meiqia customer-service SDK (not served): the client. The service isn't there: going online does
 * nothing and the chat screen says so.
 */
package com.meiqia.core;

import android.content.Context;

public class MQManager {
    private static MQManager instance;

    public static MQManager getInstance(Context context) {
        if (instance == null) instance = new MQManager();
        return instance;
    }

    /** Goes online for the chat. */
    public void openMeiqiaService() {
    }
}

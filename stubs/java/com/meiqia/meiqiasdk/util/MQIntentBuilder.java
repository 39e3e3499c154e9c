/*
 * Stand-in for the Meiqia SDK's chat intent builder (not served): the intent opens the stand-in chat screen with the
 * client's information.
 */
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import java.util.HashMap;

public class MQIntentBuilder {
    private final Intent intent;

    public MQIntentBuilder(Context context) {
        intent = new Intent(context, MQConversationActivity.class);
    }

    /** The client's information (name, avatar, tel ...). */
    public MQIntentBuilder setClientInfo(HashMap<String, String> info) {
        intent.putExtra("clientInfo", info);
        return this;
    }

    public Intent build() {
        return intent;
    }
}

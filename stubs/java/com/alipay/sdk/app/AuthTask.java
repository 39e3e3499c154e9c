/*
 * Stand-in for the Alipay SDK's sign-in (com.alipay.sdk.app.AuthTask, not served): Alipay isn't there, so every
 * authorisation answers resultStatus 4000 (failed) with an empty result.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "Alipay isn't installed");
        result.put("result", "");
        return result;
    }
}

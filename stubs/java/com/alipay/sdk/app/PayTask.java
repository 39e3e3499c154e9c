/*
 * Stand-in for the Alipay SDK's PayTask (not served): a billing service that is not there, so every payment comes back
 * unpaid, as a user who cancelled (resultStatus 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}

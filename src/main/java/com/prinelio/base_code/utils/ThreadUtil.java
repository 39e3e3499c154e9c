/*
 * Runs a task on the main thread. If the caller is already there, the task runs inline; otherwise
 * it is posted to the main looper, so the caller returns first.
 */
package com.prinelio.base_code.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 切到主线程执行
 */
public class ThreadUtil {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}

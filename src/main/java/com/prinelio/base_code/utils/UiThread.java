/*
 * Forwards to ThreadUtil.runOnUiThread, so the task may run inline.
 */
package com.prinelio.base_code.utils;

/**
 * 同ThreadUtil.runOnUiThread
 */
public class UiThread {
    public static void post(Runnable runnable) {
        ThreadUtil.runOnUiThread(runnable);
    }
}

/*
 * Stand-in for JMessage (JPush IM, not served): the result callback of its calls; 0 means success.
 */
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}

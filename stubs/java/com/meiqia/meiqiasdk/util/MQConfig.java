/*
 * Stand-in for the Meiqia SDK's chat settings (not served).
 */
package com.meiqia.meiqiasdk.util;

public class MQConfig {
    public static boolean isShowClientAvatar;
}

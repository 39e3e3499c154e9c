/*
 * Stand-in for the Meiqia SDK's chat settings (not served; obfuscated names as the app calls them).
 */
package com.meiqia.meiqiasdk.util;

public class d {
    public static boolean e;
}

/*
 * Stand-in for the Meiqia SDK's image loader holder (not served; obfuscated name as the app calls it).
 */
package com.meiqia.meiqiasdk.imageloader;

public class b {
    static MQImageLoader loader;

    public static void a(MQImageLoader imageLoader) {
        loader = imageLoader;
    }
}

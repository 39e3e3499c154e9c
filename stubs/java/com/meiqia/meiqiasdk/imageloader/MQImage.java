/*
 * Stand-in for the Meiqia SDK's image loader holder (not served).
 */
package com.meiqia.meiqiasdk.imageloader;

public class MQImage {
    static MQImageLoader loader;

    public static void setImageLoader(MQImageLoader imageLoader) {
        loader = imageLoader;
    }
}

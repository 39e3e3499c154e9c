// Stand-in for Matisse's MimeType (see Matisse.java): the file kinds the picker offers, by file extension.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    /**
     * Only eight kinds here; the library also offers BMP and more video types.
     */
    JPEG("jpg", "jpeg"), PNG("png"), GIF("gif"), WEBP("webp"), MP4("mp4"), THREEGPP("3gp"), MKV("mkv"), AVI("avi");

    private final String[] extensions;

    MimeType(String... extensions) {
        this.extensions = extensions;
    }

    public boolean matches(String fileName) {
        String name = fileName.toLowerCase();
        for (String ext : extensions) if (name.endsWith("." + ext)) return true;
        return false;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, WEBP);
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.of(MP4, THREEGPP, MKV, AVI);
    }
}

// Stand-in for uCrop (com.yalantis.ucrop), the image cropper, which no registry serves. Only the members the app calls,
// under the names it calls them. UCropActivity crops without asking: the centre part of the given aspect ratio.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    static final String EXTRA_OUTPUT = "output", EXTRA_RATIO_X = "ratioX", EXTRA_RATIO_Y = "ratioY",
            EXTRA_MAX_W = "maxW", EXTRA_MAX_H = "maxH";
    private final Intent intent = new Intent();

    private UCrop(Uri source, Uri destination) {
        intent.setData(source);
        intent.putExtra(EXTRA_OUTPUT, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra(EXTRA_RATIO_X, x).putExtra(EXTRA_RATIO_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        intent.putExtra(EXTRA_MAX_W, width).putExtra(EXTRA_MAX_H, height);
        return this;
    }

    public UCrop withOptions(Options options) {
        return this;
    }

    public void start(Activity activity) {
        intent.setClass(activity, UCropActivity.class);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /** getOutput */
    public static Uri a(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT);
    }

    /** Look of the crop screen; the stand-in has none to set. */
    public static class Options {
        /** setAllowedGestures */
        public void a(int scale, int rotate, int all) {
        }

        /** setToolbarColor */
        public void b(int color) {
        }

        /** setStatusBarColor */
        public void c(int color) {
        }

        /** setMaxScaleMultiplier */
        public void a(float multiplier) {
        }

        /** setImageToCropBoundsAnimDuration */
        public void a(int duration) {
        }
    }
}

/*
 * Stand-in for the Meiqia SDK's image loader base class (not served): what an app's loader implements.
 */
package com.meiqia.meiqiasdk.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public abstract class MQImageLoader {
    public abstract void displayImage(Activity activity, ImageView imageView, String path, int loadingResId, int failResId, int width, int height, MQDisplayImageListener listener);

    public abstract void downloadImage(Context context, String path, MQDownloadImageListener listener);

    /** A local path becomes a file:// url; urls stay as they are. */
    protected String getPath(String path) {
        return path == null || path.contains("://") ? path : "file://" + path;
    }

    public interface MQDisplayImageListener {
        void onSuccess(View view, String url);
    }

    public interface MQDownloadImageListener {
        void onSuccess(String url, Bitmap bitmap);

        void onFailed(String url);
    }
}

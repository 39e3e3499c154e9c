/*
 * An AsyncTask that first makes the share image local. On the background thread it downloads an
 * http image into external storage, or passes any other value through unchanged. Back on the main
 * thread, onPostExecute builds ShareParams from the stored title, text and link plus that image
 * path, and shares through JShareInterface to the stored platform with the stored listener.
 */
package com.prinelio.lib_sharelogin.util;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.ShareParams;

/**
 * 先下载分享图片到本地, 再以网页形式分享(标题、文字、链接与图片)
 */
public class ShareTask extends AsyncTask<String, Void, String> {
    private String platform;
    private String title;
    private String text;
    private String url;
    private String imageUrl;
    private PlatActionListener listener;

    public ShareTask(String platform, String title, String text, String url, String imageUrl, PlatActionListener listener) {
        this.platform = platform;
        this.title = title;
        this.text = text;
        this.url = url;
        this.imageUrl = imageUrl;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        // A value given to execute overrides the constructor's imageUrl; with no arguments, the
        // field is used.
        String image = params.length > 0 ? params[0] : imageUrl;
        // Null and non-http values skip the download and become the image path as they are.
        if (image == null || !image.startsWith("http")) return image;
        // The file name is the URL's last path segment. For example, ".../a/b.png" is saved as
        // share/b.png, and two images with the same name overwrite each other.
        File file = new File(Environment.getExternalStorageDirectory(), "share/" + image.substring(image.lastIndexOf('/') + 1));
        file.getParentFile().mkdirs();
        // try-with-resources closes both streams, including when the copy fails partway through.
        try (InputStream in = new URL(image).openStream(); FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return file.getAbsolutePath();
        } catch (Exception e) {
            // On any failure the result is null, and onPostExecute still shares, only with a null
            // image path.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String imagePath) {
        // AsyncTask runs onPostExecute on the main thread, so the share call always starts there
        // after the download finishes.
        ShareParams shareParams = new ShareParams();
        shareParams.setShareType(3);
        shareParams.setTitle(title);
        shareParams.setText(text);
        shareParams.setUrl(url);
        shareParams.setImagePath(imagePath);
        JShareInterface.share(platform, shareParams, listener);
    }
}

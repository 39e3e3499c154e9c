/*
 * Downloads each image URL passed to execute on a background thread, then saves the decoded
 * bitmaps into the device image store and hands their content Uris to ShareSender for a
 * multi-image share. onPreExecute shows a cancelable progress dialog first, so the dialog field is
 * set before shareBitmaps runs and dismisses it. doInBackground delegates to loadBitmaps and
 * onPostExecute to shareBitmaps. The listener given at construction is passed on to ShareSender
 * and also receives onError if saving or sharing throws.
 */
package com.prinelio.lib_sharelogin.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import com.prinelio.lib_sharelogin.R;

import java.util.ArrayList;

/**
 * 图片信息异步线程，封装了图片下载和编码成Uri等操作
 */
public class PictureAsyncTaskSystem extends AsyncTask<String, Integer, ArrayList<Bitmap>> {
    private Dialog dialog;
    private Context context;
    ProgressBar progressBar;
    private SystemSharedListener listener;

    public PictureAsyncTaskSystem(Context context, SystemSharedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected ArrayList<Bitmap> doInBackground(String... params) {
        return loadBitmaps(params);
    }

    @Override
    protected void onPostExecute(ArrayList<Bitmap> result) {
        shareBitmaps(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }


    /**
     * Calls ShareUtils.downloadBitmap once per URL, in order, so the list has one entry per
     * parameter. A failed download leaves null in its slot rather than throwing, and shareBitmaps
     * skips those nulls. With no parameters the list is empty.
     */
    protected ArrayList<Bitmap> loadBitmaps(String... params) {
        ArrayList<Bitmap> saveImageCache = new ArrayList<Bitmap>();

        for (String imageUrl : params) {
            saveImageCache.add(ShareUtils.downloadBitmap(imageUrl));
        }

        return saveImageCache;

    }

    protected void updateProgress(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPreExecute() {
        progressBar = new ProgressBar(context);
        dialog = new Dialog(context, R.style.sharedstyle);
        dialog.setContentView(progressBar);
        //使得Dialog点击外部可以取消
        dialog.setCanceledOnTouchOutside(true);

        //设置按键监听，任意按键都关闭Dialog
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Any key press dismisses the progress dialog and is reported as consumed, the
                // search key included, so no key event reaches the screen behind it.
                PictureAsyncTaskSystem.this.dialog.dismiss();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_SEARCH:
                        return true;
                }
                return true;
            }
        });
        dialog.show();

    }

    protected void shareBitmaps(ArrayList<Bitmap> result) {
        super.onPostExecute(result);

        ArrayList<Uri> imagesUri = new ArrayList<Uri>();

        try {
            // The dialog is closed before any saving starts, so it is gone even if insertImage
            // throws below; a dialog the user already dismissed is left alone.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            for (Bitmap bitmap : result) {
                if (bitmap != null) {
                    // insertImage writes the bitmap into the shared image store and returns its
                    // content URI as a string, which is parsed back to a Uri. For example, three
                    // URLs with one failed download share two images.
                    Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null, null));
                    imagesUri.add(uri);
                }
            }
            // Runs even when every download failed, so an empty list still opens the chooser.
            new ShareSender(context, listener).sharedPictures(imagesUri);

        } catch (Exception e) {
            e.printStackTrace();
            if(listener!=null){
                listener.onError(e);
            }
        }
    }

    /**
     * 分享完成、出错和取消时的回调监听器
     */
    public interface SystemSharedListener {
        void onComplete(Intent intent);

        void onError(Exception e);

        void onCancel();
    }

}

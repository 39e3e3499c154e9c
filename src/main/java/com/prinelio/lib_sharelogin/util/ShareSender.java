/*
 * Builds ACTION_SEND or ACTION_SEND_MULTIPLE intents for plain text, a single drawable resource or
 * Uri, or a list of image Uris, and opens the system chooser for each. The context is read once
 * from a weak reference in the constructor and then held in a strong field, which every method
 * uses to start the chooser. Only sharedText and sharedPictures catch exceptions and report them
 * to the listener; the two sharedPicture overloads let exceptions reach their caller.
 */
package com.prinelio.lib_sharelogin.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 分享文字与图片
 */
public class ShareSender extends Exception {
    private WeakReference<Context> mContextReference;
    private Context mContext;
    PictureAsyncTaskSystem.SystemSharedListener systemSharedListener;

    public ShareSender(Context context, PictureAsyncTaskSystem.SystemSharedListener systemSharedListener) {
        mContextReference = new WeakReference<Context>(context);
        mContext = mContextReference.get();
        this.systemSharedListener = systemSharedListener;
    }

    /**
     * 分享文字
     */
    public void sharedText(String content) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            //  设置分享内容
            shareIntent.putExtra(Intent.EXTRA_TEXT, content);
            //  跳转到选择列表界面
            mContext.startActivity(Intent.createChooser(shareIntent, ""));
            // onComplete fires as soon as startActivity returns, before the user picks a target,
            // so it signals that the chooser opened, not that the share was delivered.
            if (systemSharedListener != null) {
                systemSharedListener.onComplete(shareIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (systemSharedListener != null) {
                systemSharedListener.onError(e);
            }
        }

    }

    /**
     * 分享图片
     *
     * @param resource 图片资源id
     */
    public void sharedPicture(@DrawableRes int resource) {

        //获取到资源的Uri路径
        String resUri = getResourceUri(resource);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        //设置分享方式为图片
        shareIntent.setType("image");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(resUri));
        mContext.startActivity(Intent.createChooser(shareIntent, ""));
    }

    public void sharedPicture(Uri resource) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        //设置分享方式为图片
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, resource);
        mContext.startActivity(Intent.createChooser(shareIntent, ""));
    }

    public void sharedPictures(ArrayList<Uri> imageUris) {
        // Logs only the number of Uris being shared.
        Log.i("fehxiang", imageUris.size() + "");
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            // The whole Uri list travels in EXTRA_STREAM, which ACTION_SEND_MULTIPLE receivers
            // read as an ArrayList.
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            shareIntent.setType("image/jpeg");
            mContext.startActivity(Intent.createChooser(shareIntent, ""));
            if (systemSharedListener != null) {
                systemSharedListener.onComplete(shareIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (systemSharedListener != null) {
                systemSharedListener.onError(e);
            }
        }
    }


    /**
     * 获取资源的Uri路径
     *
     * @param id 资源id
     * @return 资源的Uri路径
     */
    private String getResourceUri(@DrawableRes int id) {
        Resources resources = mContext.getResources();
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                resources.getResourcePackageName(id) + "/" +
                resources.getResourceTypeName(id) + "/" +
                resources.getResourceEntryName(id);
    }
}

/*
 * Adapts LoadingImageView to the banner library's loader interface. The banner creates each slide
 * view through createImageView and then passes the slide's data to displayImage.
 */
package com.prinelio.base_code.utils;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.util.Util;
import com.prinelio.base_code.widget.LoadingImageView;
import com.youth.banner.loader.ImageLoaderInterface;

public class BannerImageLoader implements ImageLoaderInterface<LoadingImageView> {

    @Override
    public LoadingImageView createImageView(Context context) {
        return new LoadingImageView(context);
    }

    @Override
    public void displayImage(Context context, Object path, LoadingImageView imageView) {
        // Only String paths are loaded, and only on the main thread. Off the main thread the call
        // is just logged, and other data types are ignored.
        if(Util.isOnMainThread()) {
            if(path instanceof String) {
                imageView.load((String) path);
            }
        }else{
            Log.e("glide","glide user is not on mainthread");
        }
    }
}

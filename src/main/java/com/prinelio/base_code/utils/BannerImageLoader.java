package com.prinelio.base_code.utils;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.util.Util;
import com.prinelio.base_code.widget.LoadingImageView;
import com.youth.banner.loader.ImageLoaderInterface;

public class BannerImageLoader implements ImageLoaderInterface<LoadingImageView> {

    @Override
    public LoadingImageView createImageView(Context paramContext) {
        return new LoadingImageView(paramContext);
    }

    @Override
    public void displayImage(Context paramContext, Object paramObject, LoadingImageView paramImageView) {
        if(Util.isOnMainThread()) {
            if(paramObject instanceof String) {
                paramImageView.load((String) paramObject);
            }
        }else{
            Log.e("glide","glide user is not on mainthread");
        }
    }
}

package com.prinelio.base_code.widget;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 加载网络图片的ImageView
 */
public class LoadingImageView extends ImageView {
    public LoadingImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void load(String url) {
        Glide.with(getContext()).load(url).into(this);
    }
}

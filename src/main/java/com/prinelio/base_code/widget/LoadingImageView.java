/*
 * Stacks a centre-cropped image under a centred spinner. load shows the spinner, starts a Glide
 * request into the image, and hides the spinner when the request succeeds or fails.
 */
package com.prinelio.base_code.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * 加载网络图片时显示转圈的图片(轮播图用)
 */
public class LoadingImageView extends FrameLayout {
    private final ImageView imageView;
    private final ProgressBar progressBar;

    public LoadingImageView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void load(String url) {
        // Shown again on every load, so a reused view shows the spinner for each new request.
        progressBar.setVisibility(VISIBLE);
        Glide.with(getContext()).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(GONE);
                // Returning false lets Glide go on with its usual failure handling, such as
                // showing any error drawable on the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(GONE);
                // Returning false lets Glide set the drawable into the image view itself.
                return false;
            }
        }).into(imageView);
    }

    public ImageView getImageView() {
        return imageView;
    }
}

// Stand-in for GlideImageView's GlideImageLoader (com.sunfusheng.glideimageview), which no registry serves. Loads
// through the real Glide; the progress listener hears 100 when the picture is there and an exception when it failed
// (no byte-by-byte progress).
package com.sunfusheng.glideimageview;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.sunfusheng.glideimageview.progress.OnGlideImageViewListener;

public class GlideImageLoader {
    private final ImageView imageView;
    private OnGlideImageViewListener listener;

    private GlideImageLoader(ImageView imageView) {
        this.imageView = imageView;
    }

    public static GlideImageLoader create(ImageView imageView) {
        return new GlideImageLoader(imageView);
    }

    /**
     * The url is ignored here, while the library keys its progress updates by it.
     */
    public void setOnGlideImageViewListener(String url, OnGlideImageViewListener listener) {
        this.listener = listener;
    }

    /** Placeholder and error picture. */
    public RequestOptions requestOptions(int placeholderRes) {
        return new RequestOptions().placeholder(placeholderRes).error(placeholderRes);
    }

    public RequestBuilder<Drawable> requestBuilder(Object model, RequestOptions options) {
        // Progress here goes straight from 0 to 100, or stays 0 with the exception on failure,
        // unlike the library, which reports download percentages.
        if (listener != null) listener.onProgress(0, false, null);
        return Glide.with(imageView.getContext()).load(model).apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (listener != null) listener.onProgress(0, true, e);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (listener != null) listener.onProgress(100, true, null);
                return false;
            }
        });
    }
}

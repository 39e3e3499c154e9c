/*
 * Connects the Meiqia SDK's image loading to Glide, for both displaying into a view and fetching a
 * bitmap. Both paths first convert the incoming path with the inherited getPath(), then hand the
 * converted URL to Glide and report that same URL back to the SDK's listener. Display ties the
 * request to the Activity, while download uses the application context and converts the loaded
 * Drawable to a Bitmap.
 */
package com.nornevel.component_home;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.meiqia.meiqiasdk.imageloader.MQImageLoader;
import com.meiqia.meiqiasdk.util.MQUtils;

/**
 * Image loader for the Meiqia SDK, backed by Glide.
 */

public class GlideImageLoader extends MQImageLoader {

    @Override
    public void displayImage(Activity activity, final ImageView imageView, String imagePath, @DrawableRes int loadingResId, @DrawableRes int
            failResId, int width, int height, final MQDisplayImageListener displayImageListener) {
        // The raw path goes through the SDK's getPath() first. The converted url is what listeners
        // receive.
        final String url = getPath(imagePath);
        // Glide shows loadingResId while loading and failResId on error, and requests the image
        // resized to width by height.
        RequestOptions options = new RequestOptions()
                .placeholder(loadingResId)
                .error(failResId)
                .override(width, height);
        Glide.with(activity).load(url).apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false lets Glide go on to show the error drawable; the display
                // listener is not told about failures.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The listener is optional; null skips the success callback. It receives the
                // converted url, not the raw imagePath.
                if (displayImageListener != null) {
                    displayImageListener.onSuccess(imageView, url);
                }
                // Returning false leaves Glide to set the drawable on imageView itself; true would
                // stop that.
                return false;
            }
        }).into(imageView);
    }

    @Override
    public void downloadImage(Context applicationContext, final String url, final MQDownloadImageListener downloadImageListener) {
        final String remoteUrl = getPath(url);
        // Using the application context means the request is not bound to an Activity's lifecycle,
        // so it is not cancelled when an Activity stops.
        Glide.with(applicationContext.getApplicationContext()).load(remoteUrl).into(new SimpleTarget<Drawable>() {

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (downloadImageListener != null) {
                    // Glide delivers a Drawable, so MQUtils.drawableToBitmap converts it before it
                    // reaches the Bitmap-based listener.
                    downloadImageListener.onSuccess(remoteUrl, MQUtils.drawableToBitmap(resource));
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (downloadImageListener != null) {
                    downloadImageListener.onFailed(remoteUrl);
                }
            }
        });
    }
}

/*
 * Supplies ViewPager pages with one zoomable photo per image path. Each page inflates a PhotoView
 * with a progress ring and loads the image through Glide with a progress listener. Taps close the
 * hosting activity, and a long press downloads the image to external storage and registers it with
 * the media scanner. Every page shares the activity passed to the constructor for screen size,
 * downloads, broadcasts and finishing.
 */
package com.prinelio.base_code.ui.picviewpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.prinelio.base_code.R;
import com.prinelio.base_code.http.ActionDialog;
import com.prinelio.base_code.utils.AppInitializer;
import com.prinelio.base_code.utils.AppUtil;
import com.prinelio.base_code.utils.FileHelper;
import com.sunfusheng.glideimageview.GlideImageLoader;
import com.sunfusheng.glideimageview.progress.CircleProgressView;
import com.sunfusheng.glideimageview.progress.OnGlideImageViewListener;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;

public class ImagesAdapter extends PagerAdapter implements OnOutsidePhotoTapListener, OnPhotoTapListener{
    private ArrayList<String> images;
    private LayoutInflater inflater;
    /**
     * Page views keyed by position, filled in as pages are created.
     */
    private SparseArray<PhotoView> photoViews = new SparseArray<>();
    private Activity activity;

    public ImagesAdapter(Activity activity, @NonNull ArrayList<String> images) {
        this.activity = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container explicitly, after
        // loading has been set up.
        View itemView = inflater.inflate(R.layout.item_photoview, container, false);
        final CircleProgressView progressView = itemView.findViewById(R.id.progressView);
        final PhotoView photoView = itemView.findViewById(R.id.photoView);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.setOnPhotoTapListener(this);
        photoView.setOnOutsidePhotoTapListener(this);

        photoViews.put(position, photoView);

        // AppInitializer.imageUrl turns the stored path into the URL that is used. The "" + prefix
        // means a null entry is passed on as the text "null".
        final String url = AppInitializer.imageUrl("" + images.get(position));
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // On success, the saved file is found again from the URL's last segment inside the
                // folder from getSdcardDir(""). It is then announced to the media scanner and
                // confirmed with a toast. The start, error and finish callbacks do nothing.
                ActionDialog.download(url,"",activity,new ActionDialog.ActionCallback<String>(){
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String path) {
                        File file = new File(FileHelper.getSdcardDir(""), getFileName(url));
                        scanFile(file,activity);
                        AppUtil.showToast("已保存当前图片");
                    }

                    @Override
                    public void onError(Call call, Exception error) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
                return false;
            }
        });

        final GlideImageLoader imageLoader = GlideImageLoader.create(photoView);
        // The ring follows the load percentage and hides once the load reports it is done.
        imageLoader.setOnGlideImageViewListener(url, new OnGlideImageViewListener() {
            @Override
            public void onProgress(int percent, boolean isDone, GlideException exception) {
                progressView.setProgress(percent);
                progressView.setVisibility(isDone ? View.GONE : View.VISIBLE);
            }
        });

        // Requests the image at its original size rather than the view size, with a placeholder
        // colour and resource-level disk caching.
        final RequestBuilder builder = imageLoader
                .requestBuilder(url, imageLoader
                        .requestOptions(R.color.placeholder)
                        .centerCrop()
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
                .transition(DrawableTransitionOptions.withCrossFade());

        // Loads once into a bare target only to read the decoded height. An image taller than the
        // screen switches to CENTER_CROP, and then the same request runs again into the PhotoView.
        // Example: a 3000 px tall image on a 1920 px screen gets CENTER_CROP, while a 1000 px one
        // keeps FIT_CENTER.
        builder.into(new SimpleTarget<Drawable>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                int imageHeight = resource.getIntrinsicHeight();
                int windowHeight = com.sunfusheng.glideimageview.util.DisplayUtil.getScreenHeight(activity);
                if (imageHeight > windowHeight) {
                    photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                builder.into(photoView);
            }
        });

        container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Returning the view itself is what lets isViewFromObject compare by identity.
        return itemView;
    }

    /**
     * 获取文件名称
     */
    private String getFileName(String pathandname){
        // Keeps the text after the last slash, so "a/b/c.jpg" gives "c.jpg". Text without a slash
        // is returned unchanged.
        int start=pathandname.lastIndexOf("/");
        if(start>=0){
            start++;
            pathandname=pathandname.substring(start,pathandname.length());
        }
        return pathandname;
    }

    private static void scanFile(File file,Context context) {
        Intent scanIntent = new Intent();
        // Broadcasting a scan request for the file makes it visible to media apps such as the
        // gallery.
        scanIntent.setAction(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(file));
        context.sendBroadcast(scanIntent);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the item view that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void onPhotoTap(ImageView view, float x, float y) {
        // Tapping the photo closes the viewer with the same fade as back.
        activity.finish();
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onOutsidePhotoTap(ImageView imageView) {
        // Tapping outside the photo's drawn area closes the viewer the same way.
        activity.finish();
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }
}

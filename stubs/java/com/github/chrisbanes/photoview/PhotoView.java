// Stand-in for PhotoView (com.github.chrisbanes.photoview), which no registry serves: an ImageView that tells a tap on
// its picture from a tap beside it (no zooming). Only the members the app calls.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private OnPhotoTapListener photoTapListener;
    private OnOutsidePhotoTapListener outsideListener;
    private float lastX, lastY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Taps go through the click listener, so a later setOnClickListener stops both tap
        // listeners, unlike the library, which keeps them; nothing zooms here.
        super.setOnClickListener(v -> {
            RectF rect = new RectF();
            if (getDrawable() != null) {
                rect.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
                getImageMatrix().mapRect(rect);
            }
            if (rect.contains(lastX, lastY) && photoTapListener != null) {
                photoTapListener.onPhotoTap(this, (lastX - rect.left) / rect.width(), (lastY - rect.top) / rect.height());
            } else if (!rect.contains(lastX, lastY) && outsideListener != null) {
                outsideListener.onOutsidePhotoTap(this);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();
        return super.onTouchEvent(event);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        outsideListener = listener;
    }
}

// Stand-in for PhotoView's listener (see PhotoView.java); x and y are fractions of the picture.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}

// Stand-in for Matisse (com.zhihu.matisse), the photo/video picker, which no registry serves. Only the members the app calls.
// MatisseActivity returns the files found in the app's external files dir "picker".
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(activity, mimeTypes);
    }

    /** The chosen files' Uris. */
    public static List<Uri> obtainResult(Intent data) {
        return data.getParcelableArrayListExtra(EXTRA_RESULT_SELECTION);
    }

    /** The chosen files' paths. */
    public static List<String> obtainPathResult(Intent data) {
        return data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
    }

    public static final class SelectionCreator {
        private final Activity activity;
        private final Set<MimeType> mimeTypes;
        private int maxSelectable = 1;

        SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
            this.activity = activity;
            this.mimeTypes = mimeTypes;
        }

        /**
         * capture, countable, captureStrategy, gridExpectedSize, restrictOrientation,
         * thumbnailScale, imageEngine and theme are all ignored here, while the library applies
         * each one, such as a camera entry or a theme.
         */
        public SelectionCreator capture(boolean capture) {
            return this;
        }

        public SelectionCreator countable(boolean countable) {
            return this;
        }

        public SelectionCreator captureStrategy(CaptureStrategy strategy) {
            return this;
        }

        public SelectionCreator maxSelectable(int max) {
            // No check here, while the library throws IllegalArgumentException for a value below
            // one.
            maxSelectable = max;
            return this;
        }

        public SelectionCreator gridExpectedSize(int size) {
            return this;
        }

        public SelectionCreator restrictOrientation(int orientation) {
            return this;
        }

        public SelectionCreator thumbnailScale(float scale) {
            return this;
        }

        public SelectionCreator imageEngine(ImageEngine engine) {
            return this;
        }

        public SelectionCreator theme(int theme) {
            return this;
        }

        public void forResult(int requestCode) {
            ArrayList<String> types = new ArrayList<>();
            for (MimeType type : mimeTypes) types.add(type.name());
            Intent intent = new Intent(activity, MatisseActivity.class)
                    .putStringArrayListExtra(MatisseActivity.EXTRA_TYPES, types)
                    .putExtra(MatisseActivity.EXTRA_MAX, maxSelectable);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}

/*
 * Covers content with a white overlay that shows one of three states: loading, empty or error,
 * each set through state. The image view's tag serves as the error flag. state sets the tag only
 * for an error, and a click calls the reload listener only while the tag is set and a listener
 * exists.
 */
package com.prinelio.base_code.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 盖在内容上的加载中、空数据与出错(点击重试)界面
 */
public class LoadingHelperView extends FrameLayout {
    private final ProgressBar progressBar;
    private final ImageView imageView;
    private final TextView textView;
    private OnClickReLoadListener onClickReLoadListener;

    public LoadingHelperView(Context context) {
        this(context, null);
    }

    public LoadingHelperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        // Being clickable, the overlay consumes touches, so the content under it cannot be tapped
        // while it shows.
        setClickable(true);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        box.addView(progressBar);
        box.addView(imageView);
        box.addView(textView);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageView.getTag() != null && onClickReLoadListener != null) {
                    onClickReLoadListener.onClickReLoading();
                }
            }
        });
    }

    private void state(boolean loading, int imgResId, String text, boolean error) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        // An image id of 0 hides the image, as in showError and showEmpty(); the tag is still set
        // on the hidden image.
        imageView.setVisibility(imgResId != 0 ? VISIBLE : GONE);
        if (imgResId != 0) imageView.setImageResource(imgResId);
        // Clearing the tag for non-error states is what stops clicks from reloading after the
        // error screen is replaced.
        imageView.setTag(error ? Boolean.TRUE : null);
        textView.setText(text);
    }

    public void showLoading(String msg) {
        // A null or empty msg falls back to the default loading text.
        state(true, 0, msg == null || msg.isEmpty() ? "加载中..." : msg, false);
    }

    public void showEmpty() {
        state(false, 0, "暂无数据", false);
    }

    public void showEmpty(int imgResId) {
        state(false, imgResId, "暂无数据", false);
    }

    public void showError() {
        state(false, 0, "加载失败，点击重试", true);
    }

    /**
     * 只收起加载中, 请求结束时已显示的空数据与出错界面留着
     */
    public void hide() {
        if (isLoading()) setVisibility(GONE);
    }

    public boolean isLoading() {
        // Requires both the overlay and its spinner to be visible, a combination that only
        // showLoading produces.
        return getVisibility() == VISIBLE && progressBar.getVisibility() == VISIBLE;
    }

    public void setOnClickReLoadListener(OnClickReLoadListener onClickReLoadListener) {
        this.onClickReLoadListener = onClickReLoadListener;
    }

    public interface OnClickReLoadListener {
        void onClickReLoading();
    }
}

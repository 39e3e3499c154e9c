/*
 * A DialogFragment whose layout, cancelability, gravity, size, dim and animation come from its
 * arguments bundle. It inflates the layout, hands the view to the bind listener, then styles the
 * window in onStart. Arguments must be set before the fragment is created, since onCreate,
 * onCreateView and onStart all read them.
 */
package com.prinelio.base_code.widget.dialogfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 按布局显示的对话框; 布局建好后交给OnBindViewListener绑定。参数由DialogHelper.show给出。
 */
public class CustomDialog extends DialogFragment {
    private OnBindViewListener onBindViewListener;

    public CustomDialog setOnBindViewListener(OnBindViewListener onBindViewListener) {
        this.onBindViewListener = onBindViewListener;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title strip, so the layout fills the window.
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(getArguments().getBoolean("cancelable"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getArguments().getInt("layout"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener runs once per created view, after inflation, so it can look up child views.
        if (onBindViewListener != null) onBindViewListener.getBindView(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle args = getArguments();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // A zero in gravity, width or height falls back to centre, full width and wrap-content
        // height respectively; dim and a non-zero animStyle are used as given.
        params.gravity = args.getInt("gravity") != 0 ? args.getInt("gravity") : Gravity.CENTER;
        params.width = args.getInt("width") != 0 ? args.getInt("width") : ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = args.getInt("height") != 0 ? args.getInt("height") : ViewGroup.LayoutParams.WRAP_CONTENT;
        params.dimAmount = args.getFloat("dim");
        if (args.getInt("animStyle") != 0) params.windowAnimations = args.getInt("animStyle");
        window.setAttributes(params);
        // A transparent background lets the layout's own background and shape show at the window
        // edge.
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    public interface OnBindViewListener {
        void getBindView(View view);
    }
}

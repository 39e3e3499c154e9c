/*
 * Builds its whole layout in code: a title above a numeric password field limited to six digits.
 * show clears the field, dims the host activity's window and pops up from the bottom. When the
 * sixth digit is entered, the window dismisses itself, which restores the dim, and then hands the
 * digits to the subclass's onPasswordInput.
 */
package com.prinelio.base_code.widget.edpass;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 输入6位支付密码的弹窗: 输满6位即关闭并交给onPasswordInput
 */
public abstract class PayPassPopWindow extends PopupWindow {
    /**
     * Held so the host window's alpha can be changed on show and restored on dismiss.
     */
    private final Activity activity;
    private final EditText passEdit;

    public PayPassPopWindow(Context context, Activity activity) {
        super(context);
        this.activity = activity;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        // Padding values are raw pixels, so the spacing varies with screen density.
        root.setPadding(48, 32, 48, 48);
        TextView title = new TextView(context);
        title.setText("请输入支付密码");
        title.setTextSize(17);
        title.setTextColor(0xFF232323);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        passEdit = new EditText(context);
        passEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter stops input at six characters, so the check in afterTextChanged can
        // match at most once per entry.
        passEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        passEdit.setGravity(Gravity.CENTER);
        passEdit.setLetterSpacing(0.5f);
        root.addView(passEdit);
        passEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires only at exactly six characters; clearing the field in show gives length 0,
                // so it does not trigger a callback.
                if (s.length() == 6) {
                    // Dismissing first runs the dismiss listener, so the background is back to
                    // full alpha before the subclass receives the password.
                    dismiss();
                    onPasswordInput(s.toString());
                }
            }
        });
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable is needed so the EditText can take keyboard input inside the popup.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        // Resize mode lets the window move up above the soft keyboard.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Runs on every dismissal, whether from a completed password or any other close, so the
        // dim never stays behind.
        setOnDismissListener(() -> setBackgroundAlpha(1f));
    }

    public abstract void onPasswordInput(String password);

    /**
     * 在屏幕底部弹出, 背后变暗
     */
    public void show(View anchor, int gravity) {
        // Clears input left from a previous showing before the window reappears.
        passEdit.setText("");
        setBackgroundAlpha(0.5f);
        // Gravity.BOTTOM is always OR-ed in, so callers only add a horizontal gravity. For
        // example, Gravity.CENTER_HORIZONTAL gives a centred bottom sheet.
        showAtLocation(anchor, Gravity.BOTTOM | gravity, 0, 0);
        passEdit.requestFocus();
    }

    public EditText getPassEdit() {
        return passEdit;
    }

    /**
     * Changes the alpha of the whole activity window: 0.5 while the popup is open and 1 after it
     * closes.
     */
    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}

/*
 * Builds a dialog from the dialog_login_layout layout through the nested Builder, with an optional
 * message and up to two buttons. Callers set text and listeners on the Builder, then call create.
 * create inflates the layout, hides each button whose text was not given, and wires click handlers
 * that pass the dialog and button id to the caller's listener. It then installs the layout as the
 * dialog content, and a touch outside the dialog does not close it.
 */
package com.nornevel.component_mine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornevel.component_mine.R;

public class LoginDialog extends Dialog {

    /**
     * theme is a style resource; create passes R.style.Dialog.
     */
    public LoginDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String message;
        private String positiveText;
        private String negativeText;
        private View contentView;
        /**
         * OnClickListener here resolves to DialogInterface.OnClickListener, reached because the
         * enclosing class extends Dialog.
         */
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        private boolean cancelable = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveText, OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeText, OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        public LoginDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Declared final so the click handlers below can pass this same dialog to the caller's
            // listeners.
            final LoginDialog dialog = new LoginDialog(context, R.style.Dialog);
            dialog.setCanceledOnTouchOutside(cancelable);
            // Inflated with no parent, so the layout params given to addContentView below decide
            // its size.
            View layout = inflater.inflate(R.layout.dialog_login_layout, null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.positiveButton)).setText(positiveText);
                // A button with text but no listener stays visible and does nothing when clicked;
                // dismissing the dialog on click is up to the listener.
                if (positiveListener != null) {
                    ((Button) layout.findViewById(R.id.positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }
            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.negativeButton)).setText(negativeText);
                if (negativeListener != null) {
                    ((Button) layout.findViewById(R.id.negativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }
            // A message takes precedence over contentView: contentView goes into R.id.content only
            // when message is null, and it replaces whatever that container held.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            } else if (contentView != null) {
                ((LinearLayout) layout.findViewById(R.id.content))
                        .removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content))
                        .addView(contentView,
                                new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // Runs after every button and text is set, installing the same inflated layout as the
            // window content.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}

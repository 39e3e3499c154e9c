/*
 * Shows a two-button AlertDialog as a DialogFragment. The static show fills the fields, applies
 * cancelable and shows the fragment; onCreateDialog later builds the dialog from those fields.
 */
package com.prinelio.base_code.widget.dialogfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

/**
 * 标题、内容与两个按钮的提示框; 按钮把DialogInterface.BUTTON_NEGATIVE/BUTTON_POSITIVE交给各自的listener
 */
public class CommonDialogFragment extends DialogFragment {
    private String title, message, negativeText, positiveText;
    private DialogInterface.OnClickListener negativeListener, positiveListener;

    public static CommonDialogFragment show(FragmentManager fm, String tag, String title, String message, boolean cancelable,
                                            String negativeText, DialogInterface.OnClickListener negativeListener,
                                            String positiveText, DialogInterface.OnClickListener positiveListener) {
        CommonDialogFragment dialog = new CommonDialogFragment();
        dialog.title = title;
        dialog.message = message;
        dialog.negativeText = negativeText;
        dialog.negativeListener = negativeListener;
        dialog.positiveText = positiveText;
        dialog.positiveListener = positiveListener;
        // Cancelable on the fragment governs back press and outside touches for the dialog it
        // creates.
        dialog.setCancelable(cancelable);
        // The fields are set before this call because onCreateDialog reads them when the fragment
        // manager creates the dialog.
        dialog.show(fm, tag);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getActivity supplies the context, which is available because the fragment is attached by
        // the time onCreateDialog runs.
        return new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message)
                .setNegativeButton(negativeText, negativeListener)
                .setPositiveButton(positiveText, positiveListener).create();
    }
}

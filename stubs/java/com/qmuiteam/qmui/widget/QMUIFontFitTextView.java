/*
 * Stand-in for the QMUI UI library's text view that fits its font to its width (not served): a plain TextView.
 */
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class QMUIFontFitTextView extends TextView {
    public QMUIFontFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

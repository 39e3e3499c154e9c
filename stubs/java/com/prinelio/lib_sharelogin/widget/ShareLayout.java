/*
 * TEMPORARY stand-in for the project's own ShareLayout (src/main/java/com/prinelio/lib_sharelogin/widget/ShareLayout.java,
 * still excluded; issue 9 brings it in): holds what to share and offers nothing. Delete this file when the real one builds.
 */
package com.prinelio.lib_sharelogin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ShareLayout extends LinearLayout {
    public ShareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanShare(boolean canShare) {
    }

    public void setAction(int action) {
    }

    public void setShareContent(String url, String title, String text, String imagePath) {
    }
}

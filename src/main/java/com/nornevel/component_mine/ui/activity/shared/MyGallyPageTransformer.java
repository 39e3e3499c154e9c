/*
 * Scales each ViewPager page by its distance from the centre, using max(0.85, 1 - |position|).
 * Every branch applies that same value, so the centred page is full size and pages 0.15 or more
 * away are shown at 0.85.
 */
package com.nornevel.component_mine.ui.activity.shared;

import android.support.v4.view.ViewPager;
import android.view.View;

public class MyGallyPageTransformer implements ViewPager.PageTransformer {


    /**
     * Smallest scale any page reaches, however far it is from the centre.
     */
    private static final float MAX_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {

        // For example, position 0.1 gives 0.9, and positions 0.5 and -2 both give 0.85.
        float scale = Math.max(MAX_SCALE, 1 - Math.abs(position));
        if (position < -1) {
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else if (position < 0) {
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else if (position >= 0 && position < 1) {
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else if (position >= 1) {
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}

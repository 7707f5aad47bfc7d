/*
 * Measures the display in pixels for column decisions: the shorter side is the reference, so only
 * a screen wider than it is tall has its columns adjusted.
 */
package com.mivorio.dev623845.app691107;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * The screen's shorter side in pixels: the width that the requested columns are meant to fill.
     */
    public static int getReferenceWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Columns are adjusted only when the screen is wider than the reference width.
     */
    public static boolean shouldAdjustColumns(Context context) {
        // A 2000×1200 px screen gives 2000 > 1200, which is true; a 1200×2000 px screen gives 1200
        // > 1200, which is false.
        return context.getResources().getDisplayMetrics().widthPixels > getReferenceWidth(context);
    }
}

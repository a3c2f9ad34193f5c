/*
 * Converts dp values to pixels using the system display metrics.
 */
package com.gallarex.social.common.widget.picker.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * dimension related util
 */

public class DimenUtil {
    /**
     * Read once at class load from system resources, not from an app context.
     */
    private static DisplayMetrics displayMetrics;

    static {
        displayMetrics = Resources.getSystem().getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        // applyDimension returns a float and the cast truncates: 1.5 dp at density 3 is 4.5,
        // giving 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    public static int dpToPxInt(int dp) {
        return dpToPx(dp);
    }
}

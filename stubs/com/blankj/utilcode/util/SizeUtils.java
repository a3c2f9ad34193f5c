// Stand-in for utilcode's SizeUtils (com.blankj:utilcodex ships only as an AAR).
package com.blankj.utilcode.util;

import android.content.res.Resources;

public final class SizeUtils {

    private SizeUtils() {
    }

    /** dp to pixels at the screen density, rounded to nearest. */
    public static int dp2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

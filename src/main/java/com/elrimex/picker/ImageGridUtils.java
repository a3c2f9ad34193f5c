/*
 * Static helpers that report the external storage state and compute the grid cell width.
 */
package com.elrimex.picker;

import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

class ImageGridUtils {
    static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    static int getColumnWidth(AppCompatActivity activity) {
        int internalSize = 3;

        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int screenDensity = activity.getResources().getDisplayMetrics().densityDpi;
        // Example: 1080 px wide at 480 dpi gives 2, raised to the minimum of 3 columns; density
        // 3.0 gives padding 6, so (1080 - 6 * 2) / 3 = 356 px per cell.
        int initColumnCount = screenWidth / screenDensity;
        int columnCount = initColumnCount < internalSize ? internalSize : initColumnCount;

        int padding = (int) (activity.getResources().getDisplayMetrics().density * 2.0f);
        int availableWidth = screenWidth - padding * (columnCount - 1);
        return availableWidth / columnCount;
    }
}

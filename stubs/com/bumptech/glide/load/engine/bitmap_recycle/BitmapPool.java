// Stand-in for Glide's BitmapPool (Glide is served only as an AAR): hands out bitmaps to draw into.
package com.bumptech.glide.load.engine.bitmap_recycle;

import android.graphics.Bitmap;

public interface BitmapPool {

    Bitmap get(int width, int height, Bitmap.Config config);
}

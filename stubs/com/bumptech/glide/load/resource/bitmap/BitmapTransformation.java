// Stand-in for Glide's BitmapTransformation (Glide is served only as an AAR). There is no
// recycling pool here: the pool makes a fresh bitmap each time.
package com.bumptech.glide.load.resource.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

public abstract class BitmapTransformation implements Transformation<Bitmap> {

    private static final BitmapPool POOL = Bitmap::createBitmap;

    public BitmapTransformation() {
    }

    @Override
    public final Bitmap transform(Context context, Bitmap resource, int outWidth, int outHeight) {
        return transform(POOL, resource, outWidth, outHeight);
    }

    protected abstract Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight);

    @Override
    public abstract void updateDiskCacheKey(MessageDigest messageDigest);
}

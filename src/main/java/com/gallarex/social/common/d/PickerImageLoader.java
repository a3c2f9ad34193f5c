/*
 * Adapts the picker's ImageLoader to the app's setImage helper, passing the path on and ignoring
 * the activity, width and height.
 */
package com.gallarex.social.common.d;

import android.app.Activity;
import android.widget.ImageView;

import com.gallarex.social.common.internal.CommonUtilsKt;
import com.elrimex.picker.ImageLoader;

public final class PickerImageLoader implements ImageLoader {

    @Override
    public void load(Activity activity, String path, ImageView imageView, int width, int height) {
        // A null ImageView leaves nothing loaded.
        if (imageView != null) {
            CommonUtilsKt.setImage(imageView, path, false, false, true);
        }

    }

}

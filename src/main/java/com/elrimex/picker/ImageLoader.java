/*
 * Loads an image path into an ImageView at a desired size; the grid adapter passes its square cell
 * size.
 */
package com.elrimex.picker;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void load(Activity activity, String path, ImageView imageView, int desireWidth, int desireHeight);
}

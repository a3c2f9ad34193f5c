// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo:android-image-cropper), which is served
// only as an AAR. Shows the picture; the crop window is fixed at the library's default (the picture
// less 10% on every side), as there is no handle to drag. The crop is reported on the main thread.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;

public class CropImageView extends FrameLayout {
    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Bitmap bitmap;

        CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        // null when cropping failed
        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    private final ImageView imageView;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Bitmap bitmap;
    private OnCropImageCompleteListener listener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // Loads and shows the picture (on the calling thread; nothing shows if it cannot be read)
    public void setImageUriAsync(Uri uri) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            bitmap = null;
        }
        imageView.setImageBitmap(bitmap);
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    // Crops the shown picture to the crop window and reports it to the listener
    public void getCroppedImageAsync() {
        Bitmap source = bitmap;
        main.post(() -> {
            CropResult result;
            if (source == null) {
                result = new CropResult(null);
            } else {
                int dx = source.getWidth() / 10, dy = source.getHeight() / 10;
                Bitmap cropped = Bitmap.createBitmap(source, dx, dy,
                        Math.max(1, source.getWidth() - 2 * dx), Math.max(1, source.getHeight() - 2 * dy));
                result = new CropResult(cropped);
            }
            if (listener != null) listener.onCropImageComplete(this, result);
        });
    }
}

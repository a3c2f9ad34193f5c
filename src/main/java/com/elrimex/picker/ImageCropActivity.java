/*
 * Lets the user crop the first path in the ImagePicker selection and returns the result to the
 * caller. onCreate loads that image into the crop view and registers this activity as the
 * completion listener. The done button starts an asynchronous crop. onCropImageComplete then
 * writes the bitmap to a cache file, and saveResultFile puts that file into the selection and
 * finishes with result code 1004.
 */
package com.elrimex.picker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import com.gallarex.social.R;

public class ImageCropActivity extends AppCompatActivity implements CropImageView.OnCropImageCompleteListener {
    /**
     * Selection list read from the ImagePicker singleton; it must hold at least one path before
     * onCreate reaches get(0).
     */
    private ArrayList<String> selectedImages;
    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.cropLayout);

        TextView title = findViewById(R.id.titleView);
        title.setText(getString(StringIds.cropTitle));

        ImageView imageView = findViewById(R.id.backButton);
        imageView.setOnClickListener(this::onBackClicked);

        TextView textView = findViewById(R.id.doneButton);
        textView.setOnClickListener(this::onConfirmClicked);

        ImagePicker imagePicker = ImagePicker.getInstance();
        selectedImages = imagePicker.getSelectedImages();

        cropImageView = findViewById(R.id.cropImageView);
        cropImageView.setImageUriAsync(Uri.fromFile(new File(selectedImages.get(0))));
        cropImageView.setOnCropImageCompleteListener(this);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onConfirmClicked(View view) {
        // The cropped bitmap arrives later in onCropImageComplete, because onCreate registered
        // this activity as the listener.
        cropImageView.getCroppedImageAsync();
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        FileOutputStream fos = null;
        File saveFile = null;
        try {
            // Names the file after the current time in milliseconds and puts it in the app cache
            // directory.
            saveFile = new File(getCacheDir().getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg");
            fos = new FileOutputStream(saveFile);
            result.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, fos);

            // If any step before this call throws, the stack trace is printed and no result is
            // set, so the activity stays open.
            saveResultFile(saveFile);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void saveResultFile(File saveFile) {
        // Removes the first entry and appends the cropped path at the end, so [a, b] becomes [b,
        // cropped].
        selectedImages.remove(0);
        selectedImages.add(saveFile.getAbsolutePath());

        Intent intent = new Intent();
        intent.putExtra("extra_result_items", selectedImages);
        setResult(1004, intent);
        finish();
    }
}

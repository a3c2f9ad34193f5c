/*
 * Shows device images in a three-column grid and returns the chosen paths to the caller under
 * extra_result_items with result code 1004. Selection state lives in the ImagePicker singleton,
 * and this activity listens for its selection changes. Folders load through ImageFolderLoader once
 * storage permission is granted. Clicks from ImageGridAdapter lead to a single selection, to
 * cropping or to the camera. When started with the TAKE extra, it opens the camera at once and
 * finishes when the camera returns.
 */
package com.elrimex.picker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import com.gallarex.social.R;

public class ImageGridActivity extends AppCompatActivity implements ImageFolderLoader.ImagesLoadedListener, ImageGridAdapter.OnItemClickListener, ImagePicker.SelectionListener {
    private ImagePicker imagePicker;
    private boolean showDoneButton;

    private RecyclerView recyclerView;
    private ImageGridAdapter adapter;

    /**
     * True when launched only to take a photo; saved across recreation so onActivityResult knows
     * to finish even if the camera is cancelled.
     */
    private boolean takePhoto = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.gridLayout);

        imagePicker = ImagePicker.getInstance();
        imagePicker.release();
        showDoneButton = imagePicker.isMultiMode();
        invalidateOptionsMenu();
        imagePicker.addListener(this);

        Intent data = getIntent();
        if (data != null && data.getExtras() != null) {
            // A camera request with code 2 is answered in onRequestPermissionsResult, which then
            // starts the camera with request code 1001.
            takePhoto = data.getBooleanExtra("TAKE", false);
            if (takePhoto) {
                if (!hasPermission(Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
                } else {
                    imagePicker.takePhoto(this, 1001);
                }
            }

            ArrayList<String> images = data.getStringArrayListExtra("IMAGES");
            imagePicker.setPreselectedImages(images);
        }

        TextView title = findViewById(R.id.titleView);
        title.setText(getString(StringIds.gridTitle));

        ImageView back = findViewById(R.id.backButton);
        back.setOnClickListener(this::onBackClicked);

        TextView done = findViewById(R.id.doneButton);
        done.setVisibility(showDoneButton ? View.VISIBLE : View.GONE);
        done.setOnClickListener(this::onDoneClicked);

        recyclerView = findViewById(R.id.recyclerView);

        Drawable drawable = ContextCompat.getDrawable(this, DrawableIds.dividerDrawable);
        DividerItemDecoration rowDivider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        DividerItemDecoration columnDivider = new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
        rowDivider.setDrawable(drawable);
        columnDivider.setDrawable(drawable);
        recyclerView.addItemDecoration(rowDivider);
        recyclerView.addItemDecoration(columnDivider);

        // The adapter starts empty; onImagesLoaded fills it and attaches it to the RecyclerView.
        adapter = new ImageGridAdapter(this, null);
        // Called with a null path, so it only sets the done button's visibility: no grid item
        // equals null, so no item is refreshed.
        onSelectionChanged(0, null, false);

        // Without storage permission, loading waits for request code 1 to be granted in
        // onRequestPermissionsResult.
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            new ImageFolderLoader(this, null, this);
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onDoneClicked(View view) {
        Intent intent = new Intent();
        intent.putExtra("extra_result_items", imagePicker.getSelectedImages());
        setResult(1004, intent);
        onBackPressed();
    }

    private void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(View view, String imagePath, int position) {
        // The adapter position counts the camera tile at index 0, so one is subtracted to index
        // the picker's image list; tapping position 4 with the camera shown selects image 3.
        if (imagePicker.isShowCamera()) {
            --position;
        }
        // Multi-mode clicks never reach here, because the adapter toggles selection itself and
        // calls this listener only in single mode.
        if (!imagePicker.isMultiMode()) {
            // Clears the old selection first, so only the tapped image stays selected.
            imagePicker.clearSelection();
            imagePicker.selectImage(position, imagePicker.getCurrentImages().get(position), true);

            if (imagePicker.needsCrop()) {
                startActivityForResult(new Intent(this, ImageCropActivity.class), 1002);
            } else {
                Intent intent = new Intent();
                intent.putExtra("extra_result_items", imagePicker.getSelectedImages());
                setResult(1004, intent);
                finish();
            }
        }
    }

    @Override
    public void onImagesLoaded(List<ImageFolder> folders) {
        // Only the first folder's images are shown; an empty folder list leaves the grid empty.
        imagePicker.setImageFolders(folders);
        if (folders.size() == 0) {
            adapter.setItems(null);
        } else {
            adapter.setItems(folders.get(0).images);
        }

        adapter.setOnItemClickListener(this);
        // The layout manager and adapter are attached only here, so the grid shows nothing until
        // folders finish loading.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is for storage and 2 is for the camera; a denied storage request shows a
        // toast and returns.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new ImageFolderLoader(this, null, this);
            } else {
                showToast("请打开文件读取权限");
                return;
            }
        }

        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                imagePicker.takePhoto(this, 1001);
            } else {
                showToast("请打开相机访问权限");
            }
        }
    }

    @Override
    public void onSelectionChanged(int count, String imagePath, boolean selected) {
        // The done button shows only in multi mode with at least one image selected.
        showDoneButton = imagePicker.getSelectedCount() > 0 && imagePicker.isMultiMode();
        findViewById(R.id.doneButton).setVisibility(showDoneButton ? View.VISIBLE : View.GONE);
        invalidateOptionsMenu();

        // The scan starts after the camera tile, refreshes only the first item whose path equals
        // imagePath, then stops.
        int index = imagePicker.isShowCamera() ? 1 : 0;
        int itemCount = adapter.getItemCount();
        for (; index < itemCount; index++) {
            if (adapter.getItem(index) != null && adapter.getItem(index).equals(imagePath)) {
                adapter.notifyItemChanged(index);
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // For a result with extras, code 1005 returns early and keeps this activity open;
        // otherwise a non-null extra_result_items list is forwarded with result 1004 and the
        // activity finishes.
        if (intent != null && intent.getExtras() != null) {
            if (resultCode == 1005) {
                return;
            }

            if (intent.getSerializableExtra("extra_result_items") != null) {
                setResult(1004, intent);
            }
        } else if (resultCode == RESULT_OK && requestCode == 1001) {
            ImagePicker.scanFile(this, imagePicker.getTakenPhotoFile());

            String takenPhotoPath = imagePicker.getTakenPhotoFile().getAbsolutePath();
            if (!imagePicker.isMultiMode()) {
                imagePicker.clearSelection();
            }
            imagePicker.selectImage(0, takenPhotoPath, true);
            if (imagePicker.needsCrop()) {
                startActivityForResult(new Intent(this, ImageCropActivity.class), 1002);
                // Returning here keeps the activity open until the crop result arrives with its
                // extras.
                return;
            }

            Intent backIntent = new Intent();
            backIntent.putExtra("extra_result_items", imagePicker.getSelectedImages());
            setResult(1004, backIntent);
        } else if (!takePhoto) {
            return;
        }
        finish();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the flag saved in onSaveInstanceState, so a recreated activity still finishes
        // after the camera returns.
        takePhoto = savedInstanceState.getBoolean("TAKE", false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("TAKE", takePhoto);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imagePicker != null) {
            imagePicker.release();
        }
    }
}

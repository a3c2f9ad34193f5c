package com.elrimex.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shared picker state: the settings made by createPicker(), the loaded folders, the selection and
 * the photo being taken. Settings persist between screens; release() drops the rest.
 */
public class ImagePicker {
    private static ImagePicker instance;

    private ImageLoader imageLoader;
    private boolean multiMode = true;
    private boolean showCamera = true;
    private boolean rearCamera = true;
    private int selectLimit = 9;
    // Nothing in the app turns cropping on, so the crop screen is never opened.
    private boolean crop;

    private List<ImageFolder> imageFolders = new ArrayList<>();
    private ArrayList<String> selectedImages = new ArrayList<>();
    private List<SelectionListener> listeners = new ArrayList<>();
    private File takenPhotoFile;

    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setRearCamera(boolean rearCamera) {
        this.rearCamera = rearCamera;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public int getMaxCount() {
        return selectLimit;
    }

    public boolean needsCrop() {
        return crop;
    }

    public void setImageFolders(List<ImageFolder> folders) {
        imageFolders = folders != null ? folders : new ArrayList<>();
    }

    /**
     * Images of the first folder, the one the grid shows.
     */
    public ArrayList<String> getCurrentImages() {
        return imageFolders.isEmpty() ? new ArrayList<>() : imageFolders.get(0).images;
    }

    /**
     * The live list: the grid adapter keeps this instance, so it is only changed in place until
     * release().
     */
    public ArrayList<String> getSelectedImages() {
        return selectedImages;
    }

    public int getSelectedCount() {
        return selectedImages.size();
    }

    public void setPreselectedImages(ArrayList<String> images) {
        if (images == null) {
            return;
        }
        for (String path : images) {
            if (!selectedImages.contains(path)) {
                selectedImages.add(path);
            }
        }
    }

    /**
     * Adds or removes a path and tells the listeners.
     */
    public void selectImage(int position, String path, boolean selected) {
        if (selected) {
            if (!selectedImages.contains(path)) {
                selectedImages.add(path);
            }
        } else {
            selectedImages.remove(path);
        }
        for (SelectionListener listener : new ArrayList<>(listeners)) {
            listener.onSelectionChanged(position, path, selected);
        }
    }

    public void clearSelection() {
        selectedImages.clear();
    }

    public void addListener(SelectionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Drops folders, selection and listeners. A fresh selection list is made, so a result intent
     * that still holds the old one keeps its paths. The settings stay.
     */
    public void release() {
        imageFolders = new ArrayList<>();
        selectedImages = new ArrayList<>();
        listeners = new ArrayList<>();
    }

    public File getTakenPhotoFile() {
        return takenPhotoFile;
    }

    /**
     * Opens the camera app writing to a new JPEG in the app's pictures folder. The result comes
     * back to the activity under requestCode.
     */
    public void takePhoto(Activity activity, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return;
        }
        File dir = ImageGridUtils.isExternalStorageMounted() ? activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) : null;
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        dir.mkdirs();
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        takenPhotoFile = new File(dir, name);

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // File URIs cannot be handed to other apps from API 24 on.
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", takenPhotoFile);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(takenPhotoFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        if (!rearCamera) {
            // Informal extra most camera apps read to open the front camera.
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Tells the media scanner about a new file so it shows up in the gallery.
     */
    public static void scanFile(Context context, File file) {
        if (file != null) {
            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
        }
    }

    public interface SelectionListener {
        void onSelectionChanged(int position, String path, boolean selected);
    }
}

package com.elrimex.picker;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the device's images from the MediaStore on a background thread, newest first, and hands
 * them to the listener on the main thread. The first folder holds all images; the others follow,
 * one per directory.
 */
public class ImageFolderLoader {
    private final Activity activity;
    private final String path;
    private final ImagesLoadedListener listener;

    /**
     * A non-null path keeps only images under that directory. Loading starts at once.
     */
    public ImageFolderLoader(Activity activity, String path, ImagesLoadedListener listener) {
        this.activity = activity;
        this.path = path;
        this.listener = listener;
        new Thread(this::load).start();
    }

    private void load() {
        String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
        };
        String selection = null;
        String[] args = null;
        if (path != null) {
            selection = MediaStore.Images.Media.DATA + " LIKE ?";
            args = new String[]{path + "%"};
        }

        ImageFolder all = new ImageFolder();
        all.folderName = "全部图片";
        all.folderPath = "/";
        all.images = new ArrayList<>();
        List<ImageFolder> folders = new ArrayList<>();

        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, args, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String imagePath = cursor.getString(0);
                // Skip rows without a file or with an empty one.
                if (imagePath == null || cursor.getLong(1) <= 0) {
                    continue;
                }
                all.images.add(imagePath);

                File dir = new File(imagePath).getParentFile();
                ImageFolder folder = new ImageFolder();
                folder.folderName = cursor.getString(2) != null ? cursor.getString(2) : dir.getName();
                folder.folderPath = dir.getAbsolutePath();
                // ImageFolder.equals matches on path and name.
                int index = folders.indexOf(folder);
                if (index < 0) {
                    folder.images = new ArrayList<>();
                    folders.add(folder);
                } else {
                    folder = folders.get(index);
                }
                folder.images.add(imagePath);
            }
        } catch (RuntimeException e) {
            // No permission or no media provider: report what was found so far.
            e.printStackTrace();
        }

        if (!all.images.isEmpty()) {
            folders.add(0, all);
        }
        activity.runOnUiThread(() -> {
            if (!activity.isFinishing()) {
                listener.onImagesLoaded(folders);
            }
        });
    }

    public interface ImagesLoadedListener {
        void onImagesLoaded(List<ImageFolder> folders);
    }
}

/*
 * Supplies image paths to a RecyclerView grid, with a camera tile at position 0 when the picker's
 * showCamera flag is set. In that case every position is shifted by one: getItemCount adds one,
 * getItemViewType gives 0 for the camera tile and 1 otherwise, and getItem returns null at
 * position 0. Image tiles load through the picker's ImageLoader at a square size taken from
 * ImageGridUtils.getColumnWidth. In single mode a click goes to the OnItemClickListener; in multi
 * mode the tile toggles its own selection through the picker.
 */
package com.elrimex.picker;

import android.Manifest;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import com.gallarex.social.R;

class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final AppCompatActivity activity;
    private final ImagePicker imagePicker;

    private final int itemSize;
    /**
     * Read once in the constructor, so a later change in the picker does not change the item count
     * or view types.
     */
    private final boolean showCamera;
    private ArrayList<String> items;
    private final ArrayList<String> selectedImages;
    private OnItemClickListener listener;

    private final LayoutInflater inflater;

    ImageGridAdapter(AppCompatActivity activity, ArrayList<String> images) {
        this.activity = activity;
        // A null or empty list is replaced by a new empty list, so items is never null.
        this.items = images != null && images.size() != 0 ? images : new ArrayList<>();
        itemSize = ImageGridUtils.getColumnWidth(activity);

        imagePicker = ImagePicker.getInstance();
        showCamera = imagePicker.isShowCamera();
        selectedImages = imagePicker.getSelectedImages();
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        // For example, 9 images with the camera shown give 10 positions.
        return showCamera ? items.size() + 1 : items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return showCamera && position == 0 ? 0 : 1;
    }

    String getItem(int position) {
        if (showCamera) {
            if (position == 0) {
                return null;
            }
            // Steps back past the camera tile, so position 5 reads items index 4.
            return items.get(position - 1);
        } else {
            return items.get(position);
        }
    }

    void setItems(ArrayList<String> images) {
        this.items = images != null && images.size() != 0 ? images : new ArrayList<>();
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CameraViewHolder) {
            ((CameraViewHolder) holder).bind();
        } else if (holder instanceof ImageViewHolder) {
            ((ImageViewHolder) holder).bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new CameraViewHolder(inflater.inflate(LayoutIds.gridCameraItemLayout, parent, false));
        }
        return new ImageViewHolder(inflater.inflate(LayoutIds.gridImageItemLayout, parent, false));
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private class CameraViewHolder extends RecyclerView.ViewHolder {
        final View cameraView;

        CameraViewHolder(View itemView) {
            super(itemView);

            cameraView = itemView;
        }

        void bind() {
            // Full width (-1) and itemSize height keep the camera tile as tall as the image tiles.
            itemView.setLayoutParams(new AbsListView.LayoutParams(-1, itemSize));
            itemView.setTag(null);

            cameraView.setOnClickListener(this::onCameraClick);
        }

        private void onCameraClick(View view) {
            // Casts to ImageGridActivity, so the adapter must belong to that activity. Its
            // onRequestPermissionsResult handles request code 2 and its onActivityResult handles
            // 1001.
            if (!((ImageGridActivity) activity).hasPermission(Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 2);
            } else {
                imagePicker.takePhoto(activity, 1001);
            }
        }
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final View selectedMask;

        final View root;

        ImageViewHolder(View itemView) {
            super(itemView);

            root = itemView;
            imageView = itemView.findViewById(R.id.imageView);
            selectedMask = itemView.findViewById(R.id.selectedMask);
            itemView.setLayoutParams(new AbsListView.LayoutParams(-1, itemSize));
        }

        void bind(int position) {
            String imagePath = getItem(position);

            // The click handler captures this bind's path and position, so each rebind replaces
            // it.
            imageView.setOnClickListener(view -> onItemClick(imagePath, position, view));

            // The selection mask appears only in multi mode, for paths contained in
            // selectedImages.
            selectedMask.setVisibility(imagePicker.isMultiMode() && selectedImages.contains(imagePath) ? View.VISIBLE : View.GONE);
            imagePicker.getImageLoader().load(activity, imagePath, imageView, itemSize, itemSize);
        }

        private void onItemClick(String path, int position, View view) {
            if (!imagePicker.isMultiMode()) {
                if (listener != null) {
                    listener.onItemClick(this.root, path, position);
                }
            } else {
                int maxCount = imagePicker.getMaxCount();
                // Mask visibility serves as this tile's selection state. An unselected tile at the
                // limit, such as a fourth tap with maxCount 3, only shows the limit message.
                if (selectedMask.getVisibility() == View.GONE && selectedImages.size() >= maxCount) {
                    Toast.makeText(activity, activity.getString(StringIds.maxSelectedMessage, maxCount), Toast.LENGTH_SHORT).show();
                } else if (selectedMask.getVisibility() == View.GONE) {
                    imagePicker.selectImage(position, path, true);

                    selectedMask.setVisibility(View.VISIBLE);
                } else {
                    imagePicker.selectImage(position, path, false);
                    selectedMask.setVisibility(View.GONE);
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, String imagePath, int position);
    }
}

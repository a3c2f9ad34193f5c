/*
 * Feeds a banner view from a list of BannerItem values. onCreateHolder inflates one item layout
 * per page and wraps it in a BannerViewHolder, which looks up the image, title and content views
 * once. onBindView then copies an item's image resource, title and content into those views and
 * gives the page root a black background. The list given to the constructor goes straight to the
 * library base class, which decides when pages are created and bound.
 */
package com.gallarex.social.view.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.social.R;
import com.noober.background.drawable.DrawableCreator;
import app.core.data.model.filter.BannerItem;

import java.util.List;

/**
 * Banner adapter where onCreateHolder creates holders and onBindView binds one BannerItem to a holder.
 */
public final class BannerAdapter extends com.youth.banner.adapter.BannerAdapter<BannerItem, BannerAdapter.BannerViewHolder> {

    @Override
    public BannerAdapter.BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false lets the item take its layout params
        // from the banner container, while the library stays in charge of adding the view.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vipbanner, parent, false);
        return new BannerAdapter.BannerViewHolder(v);
    }

    @Override
    public void onBindView(BannerViewHolder holder, BannerItem data, int position, int size) {
        // getRes() is passed as a resource id, so it must name a drawable in this app's resources.
        holder.getImageView().setImageResource(data.getRes());
        holder.getTitleText().setText(data.getTitle());
        holder.getContentText().setText(data.getContent());
        // The first two corner radii are 0 and the last two use SizeUtils.dp2px(20.0F), so only two corners
        // are rounded.
        Drawable drawable = (new DrawableCreator.Builder())
                .setCornersRadius(0.0F, 0.0F, com.blankj.utilcode.util.SizeUtils.dp2px(20.0F), com.blankj.utilcode.util.SizeUtils.dp2px(20.0F))
                .setSolidColor(Color.parseColor("#000000"))
                .build();
        // A new drawable is built on every bind, so no two pages share one background instance.
        holder.getRootView().setBackground(drawable);
    }

    public BannerAdapter(List<BannerItem> mDatas) {
        super(mDatas);
    }


    /**
     * As a non-static inner class, each holder keeps a reference to the adapter that created it.
     */
    public final class BannerViewHolder extends RecyclerView.ViewHolder {
        public final View getRootView() {
            return this.rootView;
        }
        public final ImageView getImageView() {
            return this.imageView;
        }
        public final TextView getContentText() {
            return this.contentText;
        }
        public final TextView getTitleText() {
            return this.titleText;
        }

        private ImageView imageView;
        private TextView titleText;
        private TextView contentText;
        private View rootView;

        public BannerViewHolder(View view) {
            super(view);
            // The root is kept so onBindView can replace the whole item's background.
            this.rootView = view;
            // The layout must contain these ids with these view types: a wrong type throws
            // ClassCastException here, and a missing id leaves a null field that fails later in
            // onBindView.
            View child = view.findViewById(R.id.iv);
            this.imageView = (ImageView) child;
            child = view.findViewById(R.id.txt_title_dialog);
            this.titleText = (TextView) child;
            child = view.findViewById(R.id.txt_content_dialog);
            this.contentText = (TextView) child;
        }
    }
}

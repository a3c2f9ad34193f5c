/*
 * Gives every RecyclerView item the same top and bottom offsets, in pixels, and leaves left and
 * right at their defaults.
 */
package com.gallarex.social.common;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int topSpacing;
    private final int bottomSpacing;

    public VerticalSpaceItemDecoration(int topSpacing, int bottomSpacing) {
        this.topSpacing = topSpacing;
        this.bottomSpacing = bottomSpacing;
    }

    // Default-argument constructor: bit 2 of the mask selects a bottom spacing of 0
    public VerticalSpaceItemDecoration(int topSpacing, int bottomSpacing, int mask, DefaultConstructorMarker marker) {
        // Example: mask 2 with bottomSpacing 16 gives a bottom of 0, while mask 0 keeps 16.
        this(topSpacing, (mask & 2) != 0 ? 0 : bottomSpacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Both offsets apply to every item, so the gap between neighbours is their sum: top 8 and
        // bottom 8 leave 16 pixels.
        outRect.top = this.topSpacing;
        outRect.bottom = this.bottomSpacing;
    }
}

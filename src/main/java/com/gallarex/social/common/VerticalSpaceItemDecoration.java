package com.gallarex.social.common;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import i.z.d.g_2;

public final class VerticalSpaceItemDecoration extends RecyclerView.n_2 {
    private final int topSpacing;
    private final int bottomSpacing;

    /**
     * Values are in pixels. The gap between adjacent items is top plus bottom, for example 8 and 4
     * give 12.
     */
    public VerticalSpaceItemDecoration(int topSpacing, int bottomSpacing) {
        this.topSpacing = topSpacing;
        this.bottomSpacing = bottomSpacing;
    }

    // Default-argument constructor: bit 2 of the mask selects a bottom spacing of 0
    public VerticalSpaceItemDecoration(int topSpacing, int bottomSpacing, int mask, g_2 marker) {
        this(topSpacing, (mask & 2) != 0 ? 0 : bottomSpacing);
    }

    /**
     * The same offsets apply to every item, including the first and last.
     */
    @Override
    public void d(Rect outRect, View view, RecyclerView parent, RecyclerView.a0 state) {
        outRect.top = this.topSpacing;
        outRect.bottom = this.bottomSpacing;
    }
}

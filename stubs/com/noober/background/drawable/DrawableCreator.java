// Stand-in for BackgroundLibrary's DrawableCreator (com.noober.background), which is served only from JitPack.
package com.noober.background.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Builds a rectangle GradientDrawable from only a fill colour, four corner radii and a size; the
 * size is applied once either side is set, and the other side passes -1.
 */
public class DrawableCreator {
    // Builds a GradientDrawable; sizes and radii in pixels
    public static class Builder {
        private Integer solidColor;
        private float width = -1, height = -1;
        private float[] radii;

        public Builder() {
        }

        public Builder setSizeHeight(float height) {
            this.height = height;
            return this;
        }

        public Builder setSizeWidth(float width) {
            this.width = width;
            return this;
        }

        public Builder setSolidColor(int color) {
            this.solidColor = color;
            return this;
        }

        public Builder setCornersRadius(float bottomLeft, float bottomRight, float topLeft, float topRight) {
            this.radii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
            return this;
        }

        public Drawable build() {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            if (solidColor != null) drawable.setColor(solidColor);
            if (radii != null) drawable.setCornerRadii(radii);
            if (width >= 0 || height >= 0) drawable.setSize((int) width, (int) height);
            return drawable;
        }
    }
}

/*
 * Holds the drawable resource id that the image grid uses for its row and column dividers.
 */
package com.elrimex.picker;

public final class DrawableIds {
    public static final int dividerDrawable = 0x7f0801dc;
}

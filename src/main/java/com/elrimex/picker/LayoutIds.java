/*
 * Holds the layout resource ids used by the crop activity, the grid activity and the grid tiles.
 */
package com.elrimex.picker;

public final class LayoutIds {
    public static final int cropLayout = 0x7f0c0042;
    public static final int gridLayout = 0x7f0c0043;
    public static final int gridCameraItemLayout = 0x7f0c0079;
    public static final int gridImageItemLayout = 0x7f0c007a;
}

/*
 * Declares a final class holding two private float fields, both starting at 1.0.
 */
package com.opensource.svgaplayer.g;

public final class b {
    private float a = 1.0f;
    private float b = 1.0f;
}

/*
 * Declares an empty final class with no fields or methods.
 */
package com.opensource.svgaplayer.g;

public final class a {}

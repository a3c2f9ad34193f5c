// Stand-in for Anko (org.jetbrains.anko:anko-commons), which is served only as an AAR.
@file:JvmName("DimensionsKt")
package org.jetbrains.anko

import android.content.Context

// dp to px with the screen density.
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()

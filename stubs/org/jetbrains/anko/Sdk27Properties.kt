// Stand-in for Anko (org.jetbrains.anko:anko-sdk27), which is served only as an AAR.
// Property forms of setters that have no matching getter on the platform view.
@file:JvmName("Sdk27PropertiesKt")
package org.jetbrains.anko

import android.widget.ImageView
import android.widget.TextView

var ImageView.imageResource: Int
    get() = throw UnsupportedOperationException("imageResource has no getter")
    set(resId) = setImageResource(resId)

var TextView.textResource: Int
    get() = throw UnsupportedOperationException("textResource has no getter")
    set(resId) = setText(resId)

// A colour value (not a resource id).
var TextView.textColor: Int
    get() = currentTextColor
    set(color) = setTextColor(color)

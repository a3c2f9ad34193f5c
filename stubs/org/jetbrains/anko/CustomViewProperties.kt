// Stand-in for Anko (org.jetbrains.anko:anko-sdk27), which is served only as an AAR.
// Colour-resource properties: setters resolve the colour id; a resource id cannot be read back.
@file:JvmName("CustomViewPropertiesKt")
package org.jetbrains.anko

import android.view.View
import android.widget.TextView

var TextView.textColorResource: Int
    get() = throw UnsupportedOperationException("textColorResource has no getter")
    set(colorId) = setTextColor(context.getColor(colorId))

var View.backgroundColorResource: Int
    get() = throw UnsupportedOperationException("backgroundColorResource has no getter")
    set(colorId) = setBackgroundColor(context.getColor(colorId))

// Stand-in for Anko (org.jetbrains.anko:anko-commons), which is served only as an AAR.
@file:JvmName("ToastsKt")
package org.jetbrains.anko

import android.content.Context
import android.widget.Toast

// Shows a short toast with the string resource.
fun Context.toast(message: Int): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

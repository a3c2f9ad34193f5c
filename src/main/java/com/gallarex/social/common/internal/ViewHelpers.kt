@file:JvmName("CommonUtilsKt")
@file:JvmMultifileClass

package com.gallarex.social.common.internal

import android.content.Context
import android.view.View
import androidx.annotation.StringRes

// Small helpers the screens call besides those in CommonUtilsKt.kt (same Java facade).

fun View.show() {
    visibility = View.VISIBLE
}

/** true hides the view, false shows it again. */
fun View.setHidden(hidden: Boolean) {
    visibility = if (hidden) View.GONE else View.VISIBLE
}

/** Hides the view, keeping its space when invisible is true. */
fun hideOrGone(view: View, invisible: Boolean) = hide(view, invisible)

fun toast(context: Context?, @StringRes msg: Int) = showToast(context, msg)

fun toastMessage(context: Context?, msg: String?) = showToast(context, msg ?: "")

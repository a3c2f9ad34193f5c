// Stand-in for Anko (org.jetbrains.anko:anko-commons), which is served only as an AAR.
@file:JvmName("ContextUtilsKt")
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.View

val Activity.ctx: Context
    get() = this

inline fun <reified T : View> Activity.find(id: Int): T = findViewById<View>(id) as T

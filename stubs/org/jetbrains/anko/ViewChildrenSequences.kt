// Stand-in for Anko (org.jetbrains.anko:anko-commons), which is served only as an AAR.
@file:JvmName("ViewChildrenSequencesKt")
package org.jetbrains.anko

import android.view.View
import android.view.ViewGroup

// All descendants of this view, depth-first (the view itself is not included).
fun View.childrenRecursiveSequence(): Sequence<View> {
    val root = this
    return sequence {
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) {
                val child = root.getChildAt(i)
                yield(child)
                yieldAll(child.childrenRecursiveSequence())
            }
        }
    }
}

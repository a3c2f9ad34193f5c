// Stand-in for Anko (org.jetbrains.anko:anko-support-v4), which is served only as an AAR.
// Here for the androidx Fragment.
@file:JvmName("SupportIntentsKt")
package org.jetbrains.anko.support.v4

import android.app.Activity
import androidx.fragment.app.Fragment
import org.jetbrains.anko.internals.AnkoInternals

// Starts T from the fragment's activity, with the pairs as Intent extras.
inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(requireActivity(), T::class.java, params)

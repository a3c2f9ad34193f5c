// Stand-in for Anko (org.jetbrains.anko:anko-support-v4), which is served only as an AAR.
// Here for the androidx ViewPager.
@file:JvmName("SupportV4ListenersKt")
package org.jetbrains.anko.support.v4

import androidx.viewpager.widget.ViewPager

// Adds a page-change listener configured by init, e.g. onPageChangeListener { onPageSelected { position -> } }.
fun ViewPager.onPageChangeListener(init: __ViewPager_OnPageChangeListener.() -> Unit) {
    val listener = __ViewPager_OnPageChangeListener()
    listener.init()
    addOnPageChangeListener(listener)
}

class __ViewPager_OnPageChangeListener : ViewPager.OnPageChangeListener {
    private var _onPageSelected: ((Int) -> Unit)? = null

    fun onPageSelected(listener: (position: Int) -> Unit) {
        _onPageSelected = listener
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        _onPageSelected?.invoke(position)
    }

    override fun onPageScrollStateChanged(state: Int) {}
}

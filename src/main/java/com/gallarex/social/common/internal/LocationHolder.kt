package com.gallarex.social.common.internal

import com.amap.api.location.AMapLocation

/**
 * The last good location fix, kept for screens that page or refresh without asking again.
 */
class LocationHolder {
    companion object {
        @Volatile
        private var current: AMapLocation? = null

        @get:JvmName("currentLocation")
        val location: AMapLocation?
            get() = current

        fun getLocation(): AMapLocation? = current

        fun setAmapLocation(location: AMapLocation) {
            current = location
        }
    }
}

package com.gallarex.social.common.internal

import android.app.Application
import android.content.Context
import com.tencent.mmkv.MMKV

/**
 * The application: keeps itself for code without a Context and opens MMKV before any store is used.
 */
class APP : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        MMKV.initialize(this)
    }

    companion object {
        private lateinit var instance: APP

        /** Set when the user leaves the app from the second sign-up wizard, cleared on the welcome page. */
        @Volatile
        private var debugFlag = false

        fun getAppContext(): Context = instance.applicationContext

        fun getApplication(): Application = instance

        fun setDebugFlag(flag: Boolean) {
            debugFlag = flag
        }
    }
}

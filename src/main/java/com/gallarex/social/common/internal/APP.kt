package com.gallarex.social.common.internal

import android.app.Application
import android.content.Context
import app.feed.model.Event
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessageListener
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus

/**
 * The application: keeps itself for code without a Context and opens MMKV before any store is used.
 */
class APP : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        MMKV.initialize(this)
        TIMManager.getInstance().addMessageListener(messageListener)
    }

    companion object {
        private lateinit var instance: APP

        /** 新消息：打开着的聊天页收下对方发来的那些，会话列表和未读角标重新读取 */
        private val messageListener = TIMMessageListener { msgs ->
            val open = msgs.filter { it.sender == NotificationHelper.currentPeer() }
            if (open.isNotEmpty()) EventBus.getDefault().post(open)
            EventBusHelper.INSTANCE.postEventMessage(Event.EventAction.ACTION_CONTACT_UPDATE)
            false
        }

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

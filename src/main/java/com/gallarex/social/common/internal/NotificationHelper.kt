package com.gallarex.social.common.internal

import android.app.NotificationManager
import android.content.Context

/**
 * Notification state: which chat is open (its IM peer, "XY" + user id), and clearing all shown
 * notifications on sign-out.
 */
object NotificationHelper {
    @Volatile
    private var peer: String? = null

    /** null when no chat is open. */
    fun setCurrentPeer(peer: String?) {
        this.peer = peer
    }

    /** A message from this peer needs no notification: its chat is on screen. */
    fun currentPeer(): String? = peer

    fun cancelAllNotifications(context: Context) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        manager?.cancelAll()
    }
}

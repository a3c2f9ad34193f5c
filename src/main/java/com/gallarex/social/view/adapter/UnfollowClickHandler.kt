package com.gallarex.social.view.adapter

import android.view.View
import app.feed.model.Feed

class UnfollowClickHandler(private val adapter: FeedAdapter2, private val position: Int, private val item: Feed) {
    /**
     * Forwards to onFollowClick with the bound position and user. Does nothing without a listener.
     */
    fun onClick(view: View?) {
        adapter.listener?.onFollowClick(position, item.user)
    }
}

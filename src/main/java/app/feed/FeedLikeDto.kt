/*
 * A plain data holder pairing a user and a feed with createTime.
 */
package app.feed

import app.feed.model.Feed
import app.model.filter.User

data class FeedLikeDto(
    val user: User,
    val feed: Feed,
    val createTime: Long
)

/*
 * Comment on a Feed, with its author, an optional addressed user and a creation time.
 */
package app.feed.model

import app.model.filter.User

data class Comment (
    val id: Long,
    val content: String?,
    val user: User,
    val to: User?,
    var feed: Feed,
    val createTime: Long,
    val type: Int?
) {
}

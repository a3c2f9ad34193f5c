/*
 * Post data without an id or counters: text, media list, secret flag and optional topic id.
 */
package app.feed.model

data class FeedModel (
    val content: String?,
    val medium: MutableList<String>,
    val secret: Boolean,
    val topicId: Long?
)

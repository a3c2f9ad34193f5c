/*
 * Publish event type whose only property is the Int named nothing.
 */
package app.feed.model

data class FeedPublishEvent(val nothing: Int)

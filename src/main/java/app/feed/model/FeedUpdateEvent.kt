/*
 * Wraps a single Feed; it has the same shape as FeedDeleteEvent.
 */
package app.feed.model

data class FeedUpdateEvent(val feed: Feed)

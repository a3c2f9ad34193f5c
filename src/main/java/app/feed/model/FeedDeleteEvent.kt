/*
 * Wraps a single Feed as the payload of a delete event.
 */
package app.feed.model

data class FeedDeleteEvent(val feed: Feed)

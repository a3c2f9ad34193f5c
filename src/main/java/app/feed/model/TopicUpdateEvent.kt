/*
 * Wraps a single Topic in its own data class type.
 */
package app.feed.model

import app.feed.Topic

data class TopicUpdateEvent(val topic: Topic)

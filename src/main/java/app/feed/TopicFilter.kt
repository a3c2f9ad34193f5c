/*
 * Holds one optional title to filter topics by, null by default.
 */
package app.feed

data class TopicFilter(
        val title: String? = null
)

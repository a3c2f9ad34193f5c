/*
 * Photo certification record linking a user id to a photo, a code and an integer status.
 */
package app.feed.model

data class PhotoCertificationModel(
        val id: Long,
        val userId: Long,
        val photo: String,
        val code: String,
        val status: Int
)

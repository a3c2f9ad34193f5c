/*
 * An immutable value holding an id, a userId, a level and a Date.
 */
package app.feed.model

import java.util.Date

data class SignInModel(val id: Long, val userId: Long, val level: Int, val time: Date)

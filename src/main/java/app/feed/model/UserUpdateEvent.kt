/*
 * Wraps one User, with the same shape as UserBlockEvent but a distinct type.
 */
package app.feed.model

import app.model.filter.User

data class UserUpdateEvent(val user: User)

/*
 * Wraps one UserFilter value in its own immutable data class.
 */
package app.feed.model

import app.model.filter.UserFilter

data class UserFilterEvent(val userFilter: UserFilter)

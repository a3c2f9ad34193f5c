package app.feed.model

import app.model.filter.User

/**
 * One row of GET user/{id}/visitor/new; the visit time travels on the user (User.visitTime).
 */
data class SettingItem(val user: User)

package com.gallarex.social.common.internal

import app.model.filter.User

/**
 * Older name of UserSession, kept for the Java screens that use it.
 */
object AccountManager {
    fun getUserId(): Long = UserSession.getUserId()

    fun getUser(): User? = UserSession.getUser()

    fun saveUser(user: User) = UserSession.saveUser(user)

    fun isAccountActive(): Boolean = UserSession.isAccountActive()

    fun isCurrentUser(id: Long?): Boolean = UserSession.isCurrentUser(id)

    fun signOut(passive: Boolean) = UserSession.signOut(passive)
}

package com.gallarex.social.common.internal

import app.feed.model.Event
import app.model.filter.User
import com.google.gson.Gson
import com.tencent.mmkv.MMKV

/**
 * The signed-in account. Token and user id live in AuthStore; the user's profile and a guest's
 * chosen gender are kept here, as JSON in their own MMKV store.
 *
 * Kotlin callers use both the property and the getter-call forms (user / getUser()), so each
 * property's JVM getter is renamed and the plain function carries the Java name.
 */
object UserSession {

    private val store: MMKV by lazy { MMKV.mmkvWithID("com.gallarex.social.user") }

    @Volatile
    private var cached: User? = null

    @Volatile
    private var loaded = false

    @get:JvmName("currentUser")
    val user: User?
        get() = getUser()

    @get:JvmName("currentUserIdValue")
    val userId: Long
        get() = getUserId()

    @get:JvmName("currentGender")
    val gender: String
        get() = getGender()

    /** The stored profile, or null for a guest. Read from MMKV once, then kept in memory. */
    fun getUser(): User? {
        if (!loaded) {
            cached = try {
                store.getString("user", null)?.let { Gson().fromJson(it, User::class.java) }
            } catch (e: Exception) {
                null
            }
            loaded = true
        }
        return cached
    }

    /** 0 when nobody is signed in. */
    fun getUserId(): Long = AuthStore.INSTANCE.getUserId()

    /** The user's gender, else the one a guest picked, else "". */
    fun getGender(): String {
        val own = getUser()?.gender
        if (!own.isNullOrEmpty()) return own
        return store.getString("gender", null) ?: ""
    }

    fun currentUserId(): Long? = getUserId().takeIf { it != 0L }

    fun requireUserId(): Long = currentUserId() ?: throw IllegalStateException("not signed in")

    /** Signed in: a token, a user id and a saved profile. */
    fun isAccountActive(): Boolean =
        AuthStore.INSTANCE.getToken().isNotEmpty() && getUserId() != 0L && getUser() != null

    fun isCurrentUser(id: Long?): Boolean = id != null && id != 0L && id == getUserId()

    /** True for a member (level above 0). */
    fun hasLevel(): Boolean = (getUser()?.level ?: 0) > 0

    fun saveUser(user: User) {
        cached = user
        loaded = true
        store.putString("user", Gson().toJson(user))
    }

    /** A guest's choice on SelectGenderActivity. */
    fun setGender(gender: String) {
        store.putString("gender", gender)
    }

    /**
     * Forgets token, id and profile, then tells the app: passive = signed out by the server,
     * otherwise by the user.
     */
    fun signOut(passive: Boolean) {
        AuthStore.INSTANCE.clearAuth()
        cached = null
        loaded = true
        store.remove("user")
        EventBusHelper.INSTANCE.postEventMessage(
            if (passive) Event.EventAction.ACTION_SIGN_OUT_PASSIVE else Event.EventAction.ACTION_SIGN_OUT_INITIATIVE
        )
    }

    /** The same values under the name some screens use. */
    object CurrentUser {
        val user: User?
            get() = UserSession.getUser()

        val gender: String
            get() = UserSession.getGender()

        fun hasLevel(): Boolean = UserSession.hasLevel()
    }
}

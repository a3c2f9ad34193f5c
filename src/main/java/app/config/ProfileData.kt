package app.config

/**
 * Answer of GET /user/real/{userId}: the token that starts the real-person verification.
 */
data class ProfileData(val VerifyToken: String? = null)

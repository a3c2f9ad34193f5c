/*
 * Immutable value pairing a user id with two token strings, token and tokenIM.
 */
package app.model.filter

data class Auth(val userId: Long, val token: String, val tokenIM: String)

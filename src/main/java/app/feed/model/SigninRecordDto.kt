/*
 * Pairs a receive flag with a list of SignInModel entries.
 */
package app.feed.model

data class SigninRecordDto(val receive: Boolean, val signIn: List<SignInModel>)

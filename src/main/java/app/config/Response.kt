/*
 * Generic result wrapper: a status code defaulting to 200, plus optional message and payload.
 */
package app.config

data class Response<T>(
        val code: Int = 200,
        val message: String? = null,
        val data: T? = null
)

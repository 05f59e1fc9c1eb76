/*
 * Models each way a request can fail: timeout, no connection, configuration or payload problems
 * with a safe message, an HTTP error with its status and response details, or an unknown cause.
 */
package com.app.pulsing.core.network

sealed interface ApiError {
    data object Timeout : ApiError
    data object NoConnection : ApiError
    data class Configuration(val safeMessage: String) : ApiError
    data class InvalidPayload(val safeMessage: String) : ApiError
    data class Http(
        val statusCode: Int,
        val code: String? = null,
        val messageKey: String? = null,
        val message: String? = null,
        val headers: Map<String, String> = emptyMap(),
        val body: String? = null
    ) : ApiError
    data object Unknown : ApiError
}

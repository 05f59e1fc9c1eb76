/*
 * Holds the raw HTTP result: status code, body text, and headers, which default to empty.
 */
package com.app.pulsing.core.network

data class ApiResponse(
    val statusCode: Int,
    val body: String,
    val headers: Map<String, String> = emptyMap()
)

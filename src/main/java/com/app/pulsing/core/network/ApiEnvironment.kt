/*
 * Rejects a malformed base URL by throwing IllegalArgumentException from require.
 */
package com.app.pulsing.core.network

internal fun validateBaseUrl(value: String) {
    require(value.isNotBlank()) { "Base URL must not be blank." }
    // Any trailing slash fails, because trimEnd would change the value.
    require(value == value.trimEnd('/')) { "Base URL must not end with '/'." }
    require(value.startsWith("http://") || value.startsWith("https://")) {
        "Base URL must include an HTTP(S) scheme."
    }
}

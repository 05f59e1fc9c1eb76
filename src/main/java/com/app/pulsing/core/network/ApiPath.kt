package com.app.pulsing.core.network

/** API paths are relative resource paths, never absolute URLs.
 */
@JvmInline
value class ApiPath private constructor(val value: String) {
    companion object {
        fun from(value: String): ApiPath {
            require(value.startsWith('/')) { "API paths must start with '/'." }
            // Rejects "//host/x", since a protocol-relative reference replaces the base URL's
            // host.
            require(!value.startsWith("//")) { "API paths must not contain a host." }
            return ApiPath(value)
        }
    }
}

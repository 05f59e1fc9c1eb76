/*
 * Enumerates the five HTTP verbs a request may use.
 */
package com.app.pulsing.core.network

enum class HttpMethod {
    Get,
    Post,
    Put,
    Patch,
    Delete,
}

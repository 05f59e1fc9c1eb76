/*
 * Holds the status string parsed from a health check response.
 */
package com.app.pulsing.feature.entry.data.remote

internal data class HealthStatusDto(
    val status: String,
)

/*
 * Carries bootstrap data: a minimum supported version and a maintenance flag.
 */
package com.app.pulsing.feature.entry.data.remote

internal data class EntryBootstrapDto(
    val minimumSupportedVersion: Int,
    val maintenanceMode: Boolean,
)

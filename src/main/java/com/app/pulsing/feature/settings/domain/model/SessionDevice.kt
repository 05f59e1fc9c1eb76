/*
 * Holds device details for a session; any of the three may be null.
 */
package com.app.pulsing.feature.settings.domain.model

data class SessionDevice(
    val model: String?,
    val osVersion: String?,
    val appVersion: String?
)

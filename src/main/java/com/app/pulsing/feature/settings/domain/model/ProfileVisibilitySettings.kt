/*
 * Pairs a profile's visibility with whether connections may see its private pulses.
 */
package com.app.pulsing.feature.settings.domain.model

data class ProfileVisibilitySettings(
    val visibility: SettingsProfileVisibility,
    val connectionsCanSeePrivatePulses: Boolean,
)

/*
 * Holds profile visibility settings, null until loaded, plus flags; loading starts true, saving
 * and failure false.
 */
package com.app.pulsing.feature.settings.presentation.security

import com.app.pulsing.feature.settings.domain.model.ProfileVisibilitySettings

data class ProfileVisibilityUiState(
    val settings: ProfileVisibilitySettings? = null,
    val loading: Boolean = true,
    val saving: Boolean = false,
    val failed: Boolean = false,
)

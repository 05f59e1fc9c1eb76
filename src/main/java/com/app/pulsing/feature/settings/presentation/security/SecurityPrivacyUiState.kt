/*
 * Describes the security screen's state: the chosen visibility, null until known, plus loading and
 * failure flags.
 */
package com.app.pulsing.feature.settings.presentation.security

import com.app.pulsing.feature.settings.domain.model.SettingsProfileVisibility

data class SecurityPrivacyUiState(
    val visibility: SettingsProfileVisibility? = null,
    val loading: Boolean = true,
    val failed: Boolean = false,
)

/*
 * Holds the typed confirmation phrase plus in-progress and failure flags for profile deletion.
 */
package com.app.pulsing.feature.settings.presentation.security

data class DeleteProfileUiState(
    val phrase: String = "",
    val deleting: Boolean = false,
    val failed: Boolean = false,
)

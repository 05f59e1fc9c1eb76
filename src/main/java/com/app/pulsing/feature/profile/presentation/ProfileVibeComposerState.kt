/*
 * Holds the composer's text, the baseline to compare it against, the loading flag, the submission
 * phase and any result messages.
 */
package com.app.pulsing.feature.profile.presentation

data class ProfileVibeComposerState(
    val text: String,
    val baselineText: String?,
    val loading: Boolean = false,
    val phase: ProfileVibeSubmissionPhase = ProfileVibeSubmissionPhase.Idle,
    val successMessage: String? = null,
    val errorMessage: String? = null,
)

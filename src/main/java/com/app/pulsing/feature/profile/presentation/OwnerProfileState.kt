/*
 * Holds the owner profile screen's state as one immutable value; its defaults describe the first
 * render, where the profile and the pulse list both start out loading.
 */
package com.app.pulsing.feature.profile.presentation

import com.app.pulsing.core.pulsefeed.ManagedPulse
import com.app.pulsing.feature.profile.domain.model.OwnerProfileSummary

/**
 * The profile and the pulse list have separate loading, error and cursor fields, so each can be
 * updated without touching the other.
 */
data class OwnerProfileState(
    val loading: Boolean = true,
    val summary: OwnerProfileSummary? = null,
    val message: String? = null,
    val imagePickerOpen: Boolean = false,
    val imageRemovalConfirmationOpen: Boolean = false,
    val imageRemovalInProgress: Boolean = false,
    val pulsesLoading: Boolean = true,
    val pulsesLoadingMore: Boolean = false,
    val managedPulses: List<ManagedPulse> = emptyList(),
    val pulseNextCursor: String? = null,
    val pulseErrorMessage: String? = null,
    val pulseDisplayRevision: Long = 0,
    val vibeComposer: ProfileVibeComposerState? = null,
)

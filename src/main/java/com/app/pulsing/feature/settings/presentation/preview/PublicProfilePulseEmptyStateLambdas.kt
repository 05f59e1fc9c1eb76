/*
 * Provides two preview bodies, each calling PublicProfilePulseEmptyState with no arguments and
 * each exposed through a getter-only property.
 */
package com.app.pulsing.feature.settings.presentation.preview

import androidx.compose.runtime.Composable

private val pulseEmptyStatePreviewContent: @Composable () -> Unit = {
    PublicProfilePulseEmptyState()
}

internal val pulseEmptyStatePreview: @Composable () -> Unit
    get() = pulseEmptyStatePreviewContent

/**
 * This lambda makes the same call as pulseEmptyStatePreviewContent and sets no theme itself.
 */
private val pulseEmptyStateDarkPreviewContent: @Composable () -> Unit = {
    PublicProfilePulseEmptyState()
}

internal val pulseEmptyStateDarkPreview: @Composable () -> Unit
    get() = pulseEmptyStateDarkPreviewContent

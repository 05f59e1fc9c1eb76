package com.app.pulsing.core.designsystem.component

import androidx.compose.runtime.Composable

@PulsingPreviews
@Composable
private fun PulsingFeedEmptyStatePreview() {
    // Persian copy checks right-to-left script and how longer text wraps.
    PulsingFeedEmptyState(
        title = "هنوز پالسی برای نمایش نیست",
        body = "وقتی پالس تازه‌ای در دسترس باشد، اینجا نمایش داده می‌شود.",
    )
}

@PulsingPreviews
@Composable
private fun PulsingFeedEmptyStateWithAction() {
    // Passing actionLabel and onAction covers the action variant; the empty lambda keeps the
    // preview inert.
    PulsingFeedEmptyState(
        title = "No pulses match this filter",
        body = "Choose All to see every available pulse.",
        actionLabel = "Show all",
        onAction = {},
    )
}

@LightDarkPreviews
@Composable
private fun PulsingFeedEmptyStateAlt() {
    PulsingFeedEmptyState(
        title = "هنوز پالسی اینجا نیست",
        body = "وقتی پالسی برای نمایش وجود داشته باشد، در همین بخش می‌بینی.",
    )
}

package com.app.pulsing.core.designsystem.component

import androidx.compose.runtime.Composable

/**
 * The same title and message appear in Persian and English, so each script can be checked in the
 * slots.
 */
private val PulsingProfilePulseEmptyStatePersianPreview: @Composable () -> Unit = {
    PulsingProfilePulseEmptyState(
        title = "پالسی برای نمایش وجود ندارد",
        message = "وقتی پالسی منتشر کند، پالس‌های فعالش اینجا نمایش داده می‌شوند.",
    )
}

private val PulsingProfilePulseEmptyStateNoPulsesPreview: @Composable () -> Unit = {
    PulsingProfilePulseEmptyState(
        title = "No pulses to display",
        message = "When they publish a pulse, their active pulses will appear here.",
    )
}

/*
 * Dismisses the keyboard and waits, then runs the destination. If dismissal throws, the
 * destination never runs.
 */
package com.app.pulsing.feature.chat.presentation

import androidx.compose.runtime.MutableState

internal suspend inline fun departAfterDismiss(
    dismissKeyboardAndWait: suspend () -> Unit,
    destination: () -> Unit,
    departureInProgress: MutableState<Boolean>,
) {
    try {
        dismissKeyboardAndWait()
        destination()
    } finally {
        // Runs on exceptions and cancellation too, so the flag never stays true.
        departureInProgress.value = false
    }
}

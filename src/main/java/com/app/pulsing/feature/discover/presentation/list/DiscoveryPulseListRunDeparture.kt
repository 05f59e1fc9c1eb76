/*
 * Runs the keyboard-dismiss step and then the destination, clearing departureInProgress in finally
 * even if either throws or the coroutine is cancelled.
 */
package com.app.pulsing.feature.discover.presentation.list

import androidx.compose.runtime.MutableState

internal suspend fun runDeparture(
    dismissKeyboardAndWait: suspend () -> Unit,
    destination: () -> Unit,
    departureInProgress: MutableState<Boolean>,
) {
    try {
        dismissKeyboardAndWait()
        destination()
    } finally {
        departureInProgress.value = false
    }
}

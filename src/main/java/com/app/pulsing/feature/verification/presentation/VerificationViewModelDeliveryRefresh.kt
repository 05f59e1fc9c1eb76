/*
 * Suspends for the given milliseconds, then asks the view model for a status refresh.
 */
package com.app.pulsing.feature.verification.presentation

import kotlinx.coroutines.delay

private suspend fun VerificationViewModel.scheduleDeliveryRefreshBody(wait: Long) {
    delay(wait)
    refresh()
}

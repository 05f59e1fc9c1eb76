/*
 * Returned from a DisposableEffect so that leaving composition, or a key change, calls stop on
 * smsRetriever.
 */
package com.app.pulsing.feature.onboarding.presentation

import androidx.compose.runtime.DisposableEffectResult

internal class OtpSmsRetrieverDisposable(
    private val smsRetriever: OtpSmsRetriever,
) : DisposableEffectResult {
    override fun dispose() {
        smsRetriever.stop()
    }
}

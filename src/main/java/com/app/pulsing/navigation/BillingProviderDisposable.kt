/*
 * Ties the billing gateway's lifetime to a Compose effect: disposing the effect closes the
 * gateway.
 */
package com.app.pulsing.navigation

import androidx.compose.runtime.DisposableEffectResult
import com.app.pulsing.core.billing.BillingProviderGateway

private class BillingProviderDisposable(
    private val gateway: BillingProviderGateway
) : DisposableEffectResult {
    override fun dispose() {
        gateway.close()
    }
}

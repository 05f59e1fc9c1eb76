package com.app.pulsing.feature.subscription.presentation

import com.app.pulsing.core.billing.BillingDistributionChannel
import com.app.pulsing.core.billing.BillingProviderGateway
import com.app.pulsing.feature.subscription.domain.model.BillingProduct

import java.util.concurrent.CancellationException

import kotlinx.coroutines.withTimeoutOrNull

private const val STORE_PRICE_TIMEOUT_MS = 5_000L

/**
 * Resolves [BillingProviderGateway.storePrices], bounded by [timeoutMs] and never failing:
 * CafeBazaar returns empty immediately, and a timed-out or throwing price query yields an
 * empty map. Cancellation is rethrown.
 */
internal suspend fun resolveStorePrices(
    channel: BillingDistributionChannel,
    providerGateway: BillingProviderGateway,
    products: List<BillingProduct>,
    timeoutMs: Long = STORE_PRICE_TIMEOUT_MS,
): Map<String, String> {
    if (channel == BillingDistributionChannel.CafeBazaar) return emptyMap()
    return try {
        withTimeoutOrNull(timeoutMs) {
            providerGateway.storePrices(products)
        } ?: emptyMap()
    } catch (error: CancellationException) {
        throw error
    } catch (_: Throwable) {
        emptyMap()
    }
}

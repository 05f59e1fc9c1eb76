/*
 * Decides which subscription product and billing cycle start out selected, and supplies the timing
 * rules for a purchase in progress: a polling backoff, a polling cap, a quote freshness window and
 * reuse of a pending purchase. Every member is a pure function of its arguments and the constants
 * here, so none keeps state between calls. The chosen cycle is derived from the chosen product.
 */
package com.app.pulsing.feature.subscription.presentation

import com.app.pulsing.core.billing.BillingDistributionChannel
import com.app.pulsing.core.billing.PendingPurchase
import com.app.pulsing.core.common.SubscriptionCycle
import com.app.pulsing.core.common.SubscriptionTier
import com.app.pulsing.feature.subscription.domain.model.BillingProduct

object SubscriptionPurchasePolicy {
    const val maxPollingMs: Long = 120_000L
    private const val quoteRefreshAfterMs: Long = 14L * 60L * 1_000L
    private const val repeatedPollDelayMs: Long = 15_000L

    fun initialSelection(
        products: List<BillingProduct>,
        channel: BillingDistributionChannel? = null,
    ): BillingProduct? {
        // On CafeBazaar and DirectApk, an eligible Featured monthly product wins over annual ones;
        // other channels, or a null channel, go straight to the annual chain.
        if (channel == BillingDistributionChannel.CafeBazaar || channel == BillingDistributionChannel.DirectApk) {
            products.firstOrNull {
                it.tier == SubscriptionTier.Featured &&
                    it.cycle == SubscriptionCycle.Monthly &&
                    it.eligibleUpgrade
            }?.let { return it }
        }
        // The fallback order is an eligible Featured annual product, then any eligible annual
        // product, then any eligible product, then a Free-tier product. The result is null if
        // nothing matches, for example on an empty list.
        return products.firstOrNull {
            it.tier == SubscriptionTier.Featured &&
                it.cycle == SubscriptionCycle.Annual &&
                it.eligibleUpgrade
        }
            ?: products.firstOrNull { it.cycle == SubscriptionCycle.Annual && it.eligibleUpgrade }
            ?: products.firstOrNull { it.eligibleUpgrade }
            ?: products.firstOrNull { it.tier == SubscriptionTier.Free }
    }

    fun initialCycle(
        products: List<BillingProduct>,
        channel: BillingDistributionChannel? = null,
    ): SubscriptionCycle {
        val selectionCycle = initialSelection(products, channel)?.cycle
        // A None cycle, such as on a picked Free product, counts as no choice. In that case Annual
        // is used if any product offers it, and Monthly otherwise.
        if (selectionCycle != null && selectionCycle != SubscriptionCycle.None) return selectionCycle
        return if (products.any { it.cycle == SubscriptionCycle.Annual }) SubscriptionCycle.Annual else SubscriptionCycle.Monthly
    }

    /**
     * Tapping the open feature again collapses it to null, and tapping a different one switches to
     * it.
     */
    fun expandedFeature(current: String?, tapped: String): String? =
        if (current == tapped) null else tapped

    // Backoff for the first attempts, then polling at 15-second intervals.
    private val initialPollDelaysMs: List<Long> = listOf(1_000L, 2_000L, 4_000L, 8_000L)

    /**
     * Attempt 0 waits 1000 ms and attempt 3 waits 8000 ms. Attempt 4 and later, and any negative
     * attempt, wait 15000 ms.
     */
    fun pollingDelayMs(attempt: Int): Long =
        initialPollDelaysMs.getOrElse(attempt) { repeatedPollDelayMs }

    /**
     * An existing record is kept whenever its quoteId matches, whatever its productKey or channel,
     * so it keeps its idempotency key. newIdempotencyKey is called only when a fresh record is
     * built.
     */
    fun pendingPurchase(
        existing: PendingPurchase?,
        productKey: String,
        channel: BillingDistributionChannel,
        quoteId: String,
        newIdempotencyKey: () -> String,
    ): PendingPurchase =
        existing?.takeIf { it.quoteId == quoteId } ?: PendingPurchase(
            productKey,
            channel,
            quoteId,
            newIdempotencyKey(),
            null,
        )

    /**
     * The window is 14 minutes, or 840000 ms, and the check is inclusive, so an age of exactly
     * 840000 ms still counts as fresh.
     */
    fun isQuoteFresh(createdAtMs: Long, nowMs: Long): Boolean =
        nowMs - createdAtMs <= quoteRefreshAfterMs
}

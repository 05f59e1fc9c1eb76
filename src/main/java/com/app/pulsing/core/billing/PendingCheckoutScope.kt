/*
 * Limits pending purchases to one distribution channel and purpose, and builds a storage prefix
 * for that pairing.
 */
package com.app.pulsing.core.billing

internal data class PendingCheckoutScope(
    val channel: BillingDistributionChannel,
    val purpose: PendingPurchasePurpose,
) {
    /**
     * For example, Subscription adds the segment "subscription" after the channel's wire value,
     * with a trailing dot.
     */
    val prefix: String = "${channel.wireValue}.${purpose.storageKey}."

    fun accepts(value: PendingPurchase): Boolean {
        if (value.channel != channel) return false
        return when (purpose) {
            // Any product key other than gold_verification counts as a subscription purchase.
            PendingPurchasePurpose.Subscription -> value.productKey != "gold_verification"
            PendingPurchasePurpose.GoldVerification -> value.productKey == "gold_verification"
        }
    }
}

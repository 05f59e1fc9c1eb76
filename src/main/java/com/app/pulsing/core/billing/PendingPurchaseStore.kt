/*
 * Holds one nullable pending purchase; scopedFor returns a store narrowed to a given channel and
 * purpose.
 */
package com.app.pulsing.core.billing

interface PendingPurchaseStore {
    fun read(): PendingPurchase?
    fun write(value: PendingPurchase)
    fun clear()
    fun scopedFor(
        channel: BillingDistributionChannel,
        purpose: PendingPurchasePurpose,
    ): PendingPurchaseStore
}

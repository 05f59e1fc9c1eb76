/*
 * Records a checkout in progress: product, channel, quote and idempotency key, plus optional
 * purchase, store and correlation ids.
 */
package com.app.pulsing.core.billing

data class PendingPurchase(
    val productKey: String,
    val channel: BillingDistributionChannel,
    val quoteId: String,
    val idempotencyKey: String,
    val purchaseId: String?,
    val storeProductId: String? = null,
    val orderCorrelationId: String? = null,
)

/*
 * A priced offer for one product and channel whose id feeds createPurchase; expiresAt is kept as
 * an unparsed string.
 */
package com.app.pulsing.core.billing

data class BillingQuote(
    val id: String,
    val productKey: String,
    val distributionChannel: BillingDistributionChannel,
    val provider: BillingProvider,
    val money: BillingInvoiceMoney,
    val discountCode: String?,
    val expiresAt: String,
)

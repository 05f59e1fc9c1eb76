/*
 * Carries the purchase token, plus optional signed data and signature, that a provider hands back.
 */
package com.app.pulsing.core.billing

data class BillingProviderProof(
    val purchaseToken: String,
    val signedData: String? = null,
    val signature: String? = null,
)

/*
 * Suspending billing calls, each returning a BillingResult and taking a language. The id of a
 * BillingQuote goes into createPurchase together with an idempotency key. The id of the resulting
 * purchase then goes into submitProviderProof and purchaseStatus, and both return the updated
 * BillingPurchase.
 */
package com.app.pulsing.core.billing

import com.app.pulsing.core.common.AppLanguage

interface BillingPurchaseRepository {
    suspend fun createQuote(
        productKey: String,
        channel: BillingDistributionChannel,
        discountCode: String?,
        language: AppLanguage,
    ): BillingResult<BillingQuote>

    suspend fun createPurchase(
        quoteId: String,
        idempotencyKey: String,
        language: AppLanguage,
    ): BillingResult<BillingPurchase>

    suspend fun submitProviderProof(
        purchaseId: String,
        proof: BillingProviderProof,
        language: AppLanguage,
    ): BillingResult<BillingPurchase>

    suspend fun purchaseStatus(
        purchaseId: String,
        language: AppLanguage,
    ): BillingResult<BillingPurchase>
}

/*
 * Describes one level-two verification offer, pairing the billing channel and provider with its
 * price and availability, a nullable reason when unavailable, any grant or latest purchase, and
 * the offer's next action.
 */
package com.app.pulsing.feature.verification.domain.model

import com.app.pulsing.core.billing.BillingDistributionChannel
import com.app.pulsing.core.billing.BillingProvider

data class VerificationLevelTwoOffer(
    val productKey: String,
    val title: String,
    val description: String,
    val distributionChannel: BillingDistributionChannel,
    val provider: BillingProvider,
    val available: Boolean,
    val unavailableReason: String?,
    val price: VerificationOfferPrice,
    val grant: VerificationPaymentGrant?,
    val latestPurchase: VerificationLatestPurchase?,
    val nextAction: VerificationOfferNextAction,
)

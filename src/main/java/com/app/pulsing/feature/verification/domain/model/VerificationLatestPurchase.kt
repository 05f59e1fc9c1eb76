/*
 * Pairs a purchase id with its billing purchase status.
 */
package com.app.pulsing.feature.verification.domain.model

import com.app.pulsing.core.billing.BillingPurchaseStatus

data class VerificationLatestPurchase(
    val id: String,
    val status: BillingPurchaseStatus,
)

/*
 * Immutable verification payment state whose purchase id and payment time stay nullable, unlike
 * VerificationPaymentGrant.
 */
package com.app.pulsing.feature.verification.domain.model

data class VerificationPayment(
    val required: Boolean,
    val productKey: String,
    val status: String,
    val purchaseId: String?,
    val paidAt: String?,
    val canContinue: Boolean
)

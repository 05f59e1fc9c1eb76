/*
 * Immutable granted-payment record; purchaseId and paidAt are non-null, unlike in
 * VerificationPayment.
 */
package com.app.pulsing.feature.verification.domain.model

data class VerificationPaymentGrant(
    val status: String,
    val purchaseId: String,
    val paidAt: String
)

/*
 * Describes a refund by its mode, the amount refunded and a refund time string.
 */
package com.app.pulsing.feature.settings.domain.model

data class PaymentRefund(
    val mode: PaymentRefundMode,
    val money: PaymentMoney,
    val refundedAt: String
)

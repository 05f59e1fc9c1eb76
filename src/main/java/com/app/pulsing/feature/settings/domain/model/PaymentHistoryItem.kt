/*
 * Describes one payment history record: its labelled type and status, subscription, method,
 * amount, two string timestamps, and a refund that is null unless one is given.
 */
package com.app.pulsing.feature.settings.domain.model

data class PaymentHistoryItem(
    val id: String,
    val receiptNumber: String,
    val transactionType: PaymentLabel,
    val status: PaymentLabel,
    val subscription: PaymentSubscription,
    val paymentMethod: PaymentMethod,
    val money: PaymentMoney,
    val purchasedAt: String,
    val eventAt: String,
    val refund: PaymentRefund? = null
)

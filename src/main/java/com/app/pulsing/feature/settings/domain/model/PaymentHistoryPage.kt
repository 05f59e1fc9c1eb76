/*
 * Pairs a list of payment history items with a next-page cursor that may be null.
 */
package com.app.pulsing.feature.settings.domain.model

data class PaymentHistoryPage(
    val items: List<PaymentHistoryItem>,
    val nextCursor: String?
)

/*
 * Pairs a key string with a title; PaymentHistoryItem uses it for both transaction type and
 * status.
 */
package com.app.pulsing.feature.settings.domain.model

data class PaymentLabel(
    val key: String,
    val title: String
)

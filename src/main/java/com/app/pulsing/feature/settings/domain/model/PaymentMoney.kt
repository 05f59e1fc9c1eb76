/*
 * Holds a currency string, a whole-number Long total and a unit string.
 */
package com.app.pulsing.feature.settings.domain.model

data class PaymentMoney(
    val currency: String,
    val total: Long,
    val unit: String
)

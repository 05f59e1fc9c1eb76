/*
 * Holds an invoice's currency, its whole-number amounts, a rate and a unit.
 */
package com.app.pulsing.core.billing

data class BillingInvoiceMoney(
    val currency: String,
    val subtotal: Long,
    val discount: Long,
    val tax: Long,
    val total: Long,
    val rateBps: Int,
    val unit: String,
)

/*
 * Seven strings, one per invoice row, from subscription plan through tax to total.
 */
package com.app.pulsing.feature.subscription.domain.model

data class BillingInvoiceRowCopy(
    val subscriptionPlan: String,
    val billingCycle: String,
    val subscriptionAmount: String,
    val annualDiscount: String,
    val couponDiscount: String,
    val tax: String,
    val total: String
)

/*
 * Groups the checkout text: title, coupon prompts, selected plan and cycle, invoice and payment
 * labels, with the invoice row labels nested in BillingInvoiceRowCopy.
 */
package com.app.pulsing.feature.subscription.domain.model

data class BillingCheckoutCopy(
    val title: String,
    val subtitle: String,
    val couponTitle: String,
    val couponHint: String,
    val couponInputLabel: String,
    val couponRequired: String,
    val applyCoupon: String,
    val couponApplied: String,
    val selectedPlan: String,
    val selectedCycle: String,
    val invoiceTitle: String,
    val paySubscription: String,
    val securePayment: String,
    val rows: BillingInvoiceRowCopy,
)

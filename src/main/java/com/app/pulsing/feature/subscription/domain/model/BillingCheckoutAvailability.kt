/*
 * Checkout availability flag, with a nullable reason and dialog.
 */
package com.app.pulsing.feature.subscription.domain.model

data class BillingCheckoutAvailability(
    val available: Boolean,
    val reason: String?,
    val dialog: BillingUnavailableDialog?,
)

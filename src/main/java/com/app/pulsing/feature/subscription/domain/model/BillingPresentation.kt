package com.app.pulsing.feature.subscription.domain.model

/** Consolidated billing presentation. */
data class BillingPresentation(
    val purchase: BillingPurchaseCopy,
    val checkout: BillingCheckoutCopy
)

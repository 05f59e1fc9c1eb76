/*
 * Describes one purchasable subscription option by pairing a tier and billing cycle with display
 * text, prices and provider flags. It fulfils the BillingStoreProduct contract through its key and
 * providerProductId overrides, and the latter may be null.
 */
package com.app.pulsing.feature.subscription.domain.model

import com.app.pulsing.core.billing.BillingMoney
import com.app.pulsing.core.billing.BillingStoreProduct
import com.app.pulsing.core.common.SubscriptionCycle
import com.app.pulsing.core.common.SubscriptionTier

data class BillingProduct(
    override val key: String,
    val tier: SubscriptionTier,
    val cycle: SubscriptionCycle,
    val title: String,
    val short: String,
    val description: String,
    val price: BillingMoney,
    val monthlyEquivalent: BillingMoney,
    val annualDiscountPercent: Int,
    override val providerProductId: String?,
    val providerPriceAuthoritative: Boolean,
    val providerPriceSyncRequired: Boolean,
    val eligibleUpgrade: Boolean,
    val checkoutAvailability: BillingCheckoutAvailability,
    val storeFormattedPrice: String? = null,
) : BillingStoreProduct {
    /**
     * Checkout is offered only when both conditions hold. For example, an eligible upgrade whose
     * checkout availability reports false still cannot be bought.
     */
    val canCheckout: Boolean get() = eligibleUpgrade && checkoutAvailability.available
}

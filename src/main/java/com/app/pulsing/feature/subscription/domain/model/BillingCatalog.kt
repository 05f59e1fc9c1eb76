/*
 * Immutable billing catalog: the store channel, provider, currency, tax and discount-code
 * settings, presentation, features, current subscription access, an optional account id and the
 * products offered.
 */
package com.app.pulsing.feature.subscription.domain.model

import com.app.pulsing.core.billing.BillingDistributionChannel
import com.app.pulsing.core.billing.BillingProvider
import com.app.pulsing.core.common.SubscriptionAccess

/**
 * As a data class, two catalogs are equal only when every field matches, including the order of
 * the features and products lists.
 */
data class BillingCatalog(
    val catalogVersion: String,
    val distributionChannel: BillingDistributionChannel,
    val provider: BillingProvider,
    val currency: String,
    val available: Boolean,
    val unavailableReason: String?,
    val providerManagedTax: Boolean,
    val taxRateBps: Int,
    val discountCodesSupported: Boolean,
    val presentation: BillingPresentation,
    val features: List<BillingFeature>,
    val currentSubscription: SubscriptionAccess,
    val obfuscatedAccountId: String?,
    val products: List<BillingProduct>,
)

/*
 * Holds one feature value per subscription tier; forTier returns the one matching a given tier.
 */
package com.app.pulsing.feature.subscription.domain.model

import com.app.pulsing.core.common.SubscriptionTier

data class BillingFeatureValues(
    val free: BillingFeatureValue,
    val featured: BillingFeatureValue,
    val gold: BillingFeatureValue
) {
    fun forTier(tier: SubscriptionTier): BillingFeatureValue {
        // This when has no else branch, so adding a tier stops compilation until it is mapped
        // here.
        return when (tier) {
            SubscriptionTier.Free -> free
            SubscriptionTier.Featured -> featured
            SubscriptionTier.Gold -> gold
        }
    }
}

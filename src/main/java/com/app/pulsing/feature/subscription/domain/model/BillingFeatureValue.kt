/*
 * Feature value for a tier: an included flag or a numeric limit.
 */
package com.app.pulsing.feature.subscription.domain.model

sealed interface BillingFeatureValue {
    data class Included(val value: Boolean) : BillingFeatureValue

    data class Limit(val value: Int) : BillingFeatureValue
}

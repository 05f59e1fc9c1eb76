/*
 * Enumerates the user intents the subscription screen can send, as a sealed set so that exhaustive
 * when handlers must cover every case. The data objects carry no payload, while the data classes
 * carry the chosen cycle, product key, feature key or coupon text.
 */
package com.app.pulsing.feature.subscription.presentation

import com.app.pulsing.core.common.SubscriptionCycle

sealed interface SubscriptionAction {
    data object Retry : SubscriptionAction

    data object Back : SubscriptionAction

    data object DismissUnavailable : SubscriptionAction

    data object ProceedToCheckout : SubscriptionAction

    data object ResumePendingPurchase : SubscriptionAction

    data class SelectCycle(
        val cycle: SubscriptionCycle,
    ) : SubscriptionAction

    data class SelectProduct(
        val productKey: String,
    ) : SubscriptionAction

    data class ToggleFeature(
        val key: String,
    ) : SubscriptionAction

    /**
     * Carries only the coupon text as typed, while ApplyCoupon is a separate action with no
     * payload.
     */
    data class UpdateCoupon(
        val value: String,
    ) : SubscriptionAction

    data object ApplyCoupon : SubscriptionAction

    data object Pay : SubscriptionAction
}

/*
 * Holds a user's subscription state; every field defaults to the free plan, so the no-argument
 * constructor gives the same access that Free exposes.
 */
package com.app.pulsing.core.common

data class SubscriptionAccess(
    val entitlementId: String? = null,
    val tier: SubscriptionTier = SubscriptionTier.Free,
    val cycle: SubscriptionCycle = SubscriptionCycle.None,
    val origin: String = "system_free",
    val productKey: String = "free",
    val provider: String? = null,
    val startsAt: String? = null,
    val expiresAt: String? = null,
    val autoRenewing: Boolean = false,
    val entitlements: SubscriptionEntitlements = SubscriptionEntitlements(),
) {
    /**
     * Only the tier decides this: any value other than Free counts as paid, whatever the cycle,
     * expiresAt or autoRenewing values say.
     */
    val hasActivePaidPlan: Boolean
        get() = tier != SubscriptionTier.Free
    val shouldShowUpgradePrompt: Boolean
        get() = !hasActivePaidPlan

    companion object {
        val Free = SubscriptionAccess()
    }
}

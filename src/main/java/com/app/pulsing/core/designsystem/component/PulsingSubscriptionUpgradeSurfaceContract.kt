/*
 * Holds whether the subscription upgrade surface and its upgrade action are shown. The private
 * constructor means every instance must come from resolve.
 */
package com.app.pulsing.core.designsystem.component

data class PulsingSubscriptionUpgradeSurfaceContract private constructor(
    val showSurface: Boolean,
    val showUpgradeAction: Boolean
) {
    companion object {
        fun resolve(
            showSurface: Boolean,
            upgradeActionEnabled: Boolean
        ): PulsingSubscriptionUpgradeSurfaceContract {
            return PulsingSubscriptionUpgradeSurfaceContract(
                showSurface = showSurface,
                showUpgradeAction = showSurface && upgradeActionEnabled
            )
        }
    }
}

/*
 * Describes which pulse-creation options a user gets, either as the fixed Current default or
 * derived from a SubscriptionAccess snapshot plus a separate verification flag; the view model
 * factory passes it on as the access policy.
 */
package com.app.pulsing.feature.pulse.presentation.create

import com.app.pulsing.core.common.SubscriptionAccess
import com.app.pulsing.core.common.SubscriptionTier

data class PulseCreationAccessPolicy(
    val canUseIntent: Boolean,
    val showsReach: Boolean,
    val canChooseReach: Boolean,
    val hasActivePaidPlan: Boolean = false,
    val hasLevelOneVerification: Boolean = false,
    val activePulseLimit: Int = 1,
    val tier: SubscriptionTier = SubscriptionTier.Free
) {
    /**
     * Business pulses need both a paid plan and level-one verification, so a paid user who is not
     * verified gets false.
     */
    val canCreateBusinessPulse: Boolean
        get() = hasActivePaidPlan && hasLevelOneVerification

    companion object {
        /**
         * Used when no subscription data is supplied: intent is off, reach is shown and choosable,
         * and the constructor defaults give no paid plan, no verification, a limit of 1 and the
         * Free tier.
         */
        val Current = PulseCreationAccessPolicy(canUseIntent = false, showsReach = true, canChooseReach = true)

        /**
         * Intent follows the paid-plan flag, and both reach flags follow canTargetAudience;
         * verification comes from the caller and defaults to false.
         */
        fun from(
            access: SubscriptionAccess,
            hasLevelOneVerification: Boolean = false
        ): PulseCreationAccessPolicy = PulseCreationAccessPolicy(
            canUseIntent = access.hasActivePaidPlan,
            showsReach = access.entitlements.canTargetAudience,
            canChooseReach = access.entitlements.canTargetAudience,
            hasActivePaidPlan = access.hasActivePaidPlan,
            hasLevelOneVerification = hasLevelOneVerification,
            activePulseLimit = access.entitlements.activePulsesPerGoalBranch,
            tier = access.tier
        )
    }
}

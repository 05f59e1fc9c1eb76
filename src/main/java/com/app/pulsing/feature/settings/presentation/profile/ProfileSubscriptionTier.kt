/*
 * Lists the three tiers a profile subscription can show.
 */
package com.app.pulsing.feature.settings.presentation.profile

enum class ProfileSubscriptionTier {
    Default,
    Featured,
    Gold
}

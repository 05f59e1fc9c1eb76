/*
 * Holds feature flags and rolling 24-hour limits for a plan; the defaults allow sending pulses and
 * connecting, one active pulse per goal branch, and three pulses and three conversation starts per
 * rolling 24 hours.
 */
package com.app.pulsing.core.common

data class SubscriptionEntitlements(
    val canSendPulse: Boolean = true,
    val canConnectWithOthers: Boolean = true,
    val hasSameGoalSuggestions: Boolean = true,
    val activePulsesPerGoalBranch: Int = 1,
    val rolling24HourPulseLimit: Int = 3,
    val rolling24HourConversationInitiationLimit: Int = 3,
    val hasSmartMatching: Boolean = false,
    val hasGoalDiscovery: Boolean = false,
    val canCreateBusinessPulse: Boolean = false,
    val hasDistinctPulseDisplay: Boolean = false,
    val canTargetAudience: Boolean = false,
)

/*
 * Subscription tiers, each tied to the string used on the wire.
 */
package com.app.pulsing.feature.notifications.domain.model

enum class ActivityProfileTier(val wireValue: String) {
    Free("free"),
    Featured("featured"),
    Gold("gold"),
}

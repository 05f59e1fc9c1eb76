/*
 * Three profile tiers, each paired with the lowercase string used on the wire.
 */
package com.app.pulsing.feature.profile.domain.model

enum class ProfileTier(val wireValue: String) {
    Free("free"),
    Featured("featured"),
    Gold("gold"),
}

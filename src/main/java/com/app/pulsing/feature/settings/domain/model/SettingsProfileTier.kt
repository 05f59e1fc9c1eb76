/*
 * Lists profile tiers, each carrying its lowercase wireValue string.
 */
package com.app.pulsing.feature.settings.domain.model

enum class SettingsProfileTier(val wireValue: String) {
    Free("free"),
    Featured("featured"),
    Gold("gold"),
}

/*
 * Verification badge kinds, including None, each with a lowercase wireValue string.
 */
package com.app.pulsing.feature.settings.domain.model

enum class SettingsVerificationBadge(val wireValue: String) {
    None("none"),
    Blue("blue"),
    Gold("gold"),
}

/*
 * Enumerates badge levels, None included, each with a lowercase wireValue string.
 */
package com.app.pulsing.feature.profile.domain.model

enum class VerificationBadge(val wireValue: String) {
    None("none"),
    Blue("blue"),
    Gold("gold")
}

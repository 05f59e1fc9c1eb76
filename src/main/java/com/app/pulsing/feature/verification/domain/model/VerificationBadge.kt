/*
 * Ties each badge level to the string that stands for it on the wire.
 */
package com.app.pulsing.feature.verification.domain.model

enum class VerificationBadge(val wireValue: String) {
    None("none"),
    Blue("blue"),
    Gold("gold"),
}

/*
 * Three badge kinds, None included, each mapped to a lowercase wireValue.
 */
package com.app.pulsing.core.pulsefeed

enum class PulseVerificationBadge(val wireValue: String) {
    None("none"),
    Blue("blue"),
    Gold("gold"),
}

/*
 * Lists the three verification tones an owner presentation can carry: None, Blue or Gold.
 */
package com.app.pulsing.core.designsystem.component

enum class PulsingFeedVerificationTone {
    None,
    Blue,
    Gold,
}

/*
 * Marks where an avatar is shown; PulseFeed makes its placeholder surface depend on tone.
 */
package com.app.pulsing.core.designsystem.theme

enum class PulsingProfileAvatarContext {
    Standard,
    PulseFeed,
}

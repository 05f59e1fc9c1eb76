package com.app.pulsing.core.designsystem.theme

/**
 * Gold takes its own card path, and Default and Featured share one.
 */
enum class PulsingSubscriptionTone {
    Default,
    Featured,
    Gold,
}

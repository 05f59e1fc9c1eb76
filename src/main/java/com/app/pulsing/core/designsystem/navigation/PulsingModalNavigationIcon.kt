package com.app.pulsing.core.designsystem.navigation

/**
 * The two navigation icons a modal can show: Back or Close.
 */
enum class PulsingModalNavigationIcon {
    Back,
    Close,
}

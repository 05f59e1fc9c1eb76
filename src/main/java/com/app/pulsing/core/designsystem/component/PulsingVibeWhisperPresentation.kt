/*
 * Lists the two presentation modes that a vibe whisper can take.
 */
package com.app.pulsing.core.designsystem.component

enum class PulsingVibeWhisperPresentation {
    DiscoveryList,
    MapPopup,
}

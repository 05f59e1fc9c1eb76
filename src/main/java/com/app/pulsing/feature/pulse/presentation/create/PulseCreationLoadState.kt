package com.app.pulsing.feature.pulse.presentation.create

/**
 * Load phases for the creation flow.
 */
enum class PulseCreationLoadState {
    Idle,
    Loading,
    Content,
    Failure
}

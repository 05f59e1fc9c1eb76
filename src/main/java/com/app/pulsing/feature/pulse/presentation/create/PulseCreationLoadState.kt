package com.app.pulsing.feature.pulse.presentation.create

/**
 * Load phases for the creation flow. It is internal, so it is not visible outside this module.
 */
internal enum class PulseCreationLoadState {
    Idle,
    Loading,
    Content,
    Failure
}

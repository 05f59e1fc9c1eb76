/*
 * Four load phases for an active pulse: idle, loading, content or failure.
 */
package com.app.pulsing.feature.pulse.presentation.create

enum class ActivePulseLoadState {
    Idle,
    Loading,
    Content,
    Failure
}

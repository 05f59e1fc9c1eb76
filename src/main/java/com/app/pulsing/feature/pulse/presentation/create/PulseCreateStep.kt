/*
 * Names the three pulse-creation stages: goal, business access and creation.
 */
package com.app.pulsing.feature.pulse.presentation.create

enum class PulseCreateStep {
    Goal,
    BusinessAccess,
    Creation
}

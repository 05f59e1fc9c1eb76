/*
 * Enumerates two icon rendering modes, Template and Original, with no attached data.
 */
package com.app.pulsing.feature.pulse.domain.model

enum class PulseGoalIconRenderingMode {
    Template,
    Original
}

/*
 * Marks whether a choice list accepts one pick or several.
 */
package com.app.pulsing.feature.pulse.presentation.create

enum class PulseChoiceSelectionMode {
    Single,
    Multiple,
}

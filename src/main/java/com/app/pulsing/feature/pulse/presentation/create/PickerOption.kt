package com.app.pulsing.feature.pulse.presentation.create

/**
 * Pairs an Int value with its label.
 */
internal data class PickerOption(
    val value: Int,
    val label: String,
)

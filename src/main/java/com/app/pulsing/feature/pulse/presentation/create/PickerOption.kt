package com.app.pulsing.feature.pulse.presentation.create

/**
 * Private to this file; pairs an Int value with its label.
 */
private data class PickerOption(
    val value: Int,
    val label: String,
)

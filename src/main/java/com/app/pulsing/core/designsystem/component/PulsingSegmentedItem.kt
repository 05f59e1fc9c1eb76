package com.app.pulsing.core.designsystem.component

/**
 * One segment of [PulsingSegmentedControl]; [key] identifies it and must be unique in the list.
 */
data class PulsingSegmentedItem(
    val key: String,
    val label: String,
)

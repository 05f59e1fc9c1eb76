/*
 * Groups a generic item list under one LocalDate and its label.
 */
package com.app.pulsing.feature.pulse.presentation.feed

import java.time.LocalDate

data class PulseDateSection<T>(
    val date: LocalDate,
    val label: String,
    val items: List<T>,
)

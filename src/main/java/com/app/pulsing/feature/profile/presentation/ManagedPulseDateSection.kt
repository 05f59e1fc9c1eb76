/*
 * Groups a list of managed pulses under one calendar date and a label.
 */
package com.app.pulsing.feature.profile.presentation

import com.app.pulsing.core.pulsefeed.ManagedPulse
import java.time.LocalDate

data class ManagedPulseDateSection(
    val date: LocalDate,
    val label: String,
    val items: List<ManagedPulse>,
)

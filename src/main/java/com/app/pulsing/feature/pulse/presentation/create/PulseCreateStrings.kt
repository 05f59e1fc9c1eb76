package com.app.pulsing.feature.pulse.presentation.create

import java.util.Locale

/**
 * Localized create-flow text; changeSelectionLabel builds a label from the given title.
 */
internal interface PulseCreateStrings {
    val locale: Locale
    fun get(text: PulseCreateText): String
    fun changeSelectionLabel(title: String): String
}

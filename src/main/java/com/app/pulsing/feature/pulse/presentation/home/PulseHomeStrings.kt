/*
 * Looks up home-screen text by key, alongside the locale it belongs to.
 */
package com.app.pulsing.feature.pulse.presentation.home

import java.util.Locale

interface PulseHomeStrings {
    val locale: Locale

    operator fun get(text: PulseHomeText): String
}

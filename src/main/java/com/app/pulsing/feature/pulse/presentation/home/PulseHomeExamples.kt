/*
 * Loads example pulses for a language from the local data source and caches them across
 * recompositions.
 */
package com.app.pulsing.feature.pulse.presentation.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.pulse.data.local.PulseHomeExamplesDataSource
import com.app.pulsing.feature.pulse.domain.model.PulseHomeExample

@Composable
internal fun rememberPulseHomeExamples(language: AppLanguage): List<PulseHomeExample> {
    val context = LocalContext.current
    // Keyed on both context and language, so a new context or a language change rereads the
    // examples; otherwise the read runs once.
    return remember(context, language) {
        PulseHomeExamplesDataSource(context, language).readExamples()
    }
}

/*
 * Supplies localized pulse-creation text to Compose through a composition local that
 * PulseCreateStringsProvider must provide above any reader.
 */
package com.app.pulsing.feature.pulse.presentation.create

import java.util.Locale
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalContext
import com.app.pulsing.core.common.AppLanguage

internal interface PulseCreateStrings {
    val locale: Locale
    operator fun get(text: PulseCreateText): String
    fun changeSelectionLabel(title: String): String
}

/**
 * Reading this without a provider above throws IllegalStateException with this message instead of
 * falling back to a default language.
 */
internal val LocalPulseCreateStrings: ProvidableCompositionLocal<PulseCreateStrings> = staticCompositionLocalOf<PulseCreateStrings> {
    error("Pulse create strings were not provided.")
}

@Composable
internal fun PulseCreateStringsProvider(
    language: AppLanguage,
    content: @Composable () -> Unit,
) {
    val context = LocalContext.current
    // Builds a new AndroidPulseCreateStrings from the current Context and language each time this
    // provider recomposes.
    CompositionLocalProvider(
        LocalPulseCreateStrings provides AndroidPulseCreateStrings(context, language),
        content = content,
    )
}

/*
 * Supplies PulseHomeStrings to composables through a composition local built from the current
 * Context and the chosen language.
 */
@file:JvmName("PulseHomeStringsKt")

package com.app.pulsing.feature.pulse.presentation.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalContext
import com.app.pulsing.core.common.AppLanguage

/**
 * Reading this without a provider above it fails immediately with this error.
 */
val LocalPulseHomeStrings = staticCompositionLocalOf<PulseHomeStrings> {
    error("Pulse home strings were not provided.")
}

@Composable
fun PulseHomeStringsProvider(
    language: AppLanguage,
    content: @Composable () -> Unit,
) {
    val context = LocalContext.current
    // Because the local is static, providing a new value recomposes the whole content lambda
    // rather than only the places that read it.
    CompositionLocalProvider(
        LocalPulseHomeStrings provides AndroidPulseHomeStrings(context = context, language = language),
        content = content,
    )
}

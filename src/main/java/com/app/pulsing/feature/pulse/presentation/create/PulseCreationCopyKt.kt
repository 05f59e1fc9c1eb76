/*
 * Supplies a PulseCreationCopy to composable content through a static composition local, building
 * it from a context whose locale is set to the chosen app language. Content that reads the local
 * without a provider fails at once. This file also holds the placeholder id choice that
 * PulseCreationCopy.intentPlaceholder resolves.
 */
@file:JvmName("PulseCreationCopyKt")

package com.app.pulsing.feature.pulse.presentation.create

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.pulse.R
import java.util.Locale

/**
 * Has no usable default: reading it outside PulseCreationCopyProvider throws
 * IllegalStateException. Because it is static, providing a new instance recomposes the whole
 * provided subtree.
 */
val LocalPulseCreationCopy: ProvidableCompositionLocal<PulseCreationCopy> = staticCompositionLocalOf {
    error("Pulse creation copy was not provided.")
}

/**
 * Returns only a resource id, so it works without Resources or composition.
 */
fun pulseIntentPlaceholderResource(hasActivePaidPlan: Boolean): Int =
    if (hasActivePaidPlan) {
        R.string.pulse_creation_intent_active_placeholder
    } else {
        R.string.pulse_creation_intent_placeholder
    }

@Composable
fun PulseCreationCopyProvider(
    language: AppLanguage,
    content: @Composable () -> Unit
) {
    val baseContext = LocalContext.current
    val currentConfiguration = LocalConfiguration.current
    // Resources are resolved with the locale of the selected app language.
    val copy = remember(language, baseContext, currentConfiguration) {
        // Copies the configuration so that setting the locale does not change the object shared
        // through LocalConfiguration.
        val configuration = Configuration(currentConfiguration)
        configuration.setLocale(Locale.forLanguageTag(language.languageTag))
        val localizedContext = baseContext.createConfigurationContext(configuration)
        PulseCreationCopy(language, localizedContext.resources)
    }
    // The copy remembered above is provided to content, and it is rebuilt whenever the language,
    // the context or the configuration changes.
    CompositionLocalProvider(LocalPulseCreationCopy provides copy, content = content)
}

/*
 * Feed strings are looked up in the app's selected language rather than the device locale.
 * PulseFeedStringsProvider builds a lookup over a context reconfigured to the language tag and
 * exposes it through a composition local. pulseFeedStringResource reads that local, so it works
 * only inside the provider's content.
 */
package com.app.pulsing.feature.pulse.presentation.feed

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import com.app.pulsing.core.common.AppLanguage
import java.util.Locale

internal fun interface PulseFeedStrings {
    fun get(resource: Int, vararg args: Any): String
}

/**
 * The default throws, so any lookup outside a provider fails at once instead of returning text in
 * the wrong language.
 */
private val LocalPulseFeedStrings = staticCompositionLocalOf<PulseFeedStrings> {
    error("Pulse feed strings were not provided.")
}

// Resolves feed strings through a context localized to the selected app language.
@Composable
fun PulseFeedStringsProvider(language: AppLanguage, content: @Composable () -> Unit) {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    // The key is language, context and configuration, so the localized context is rebuilt only
    // when one of them changes, for example when the user switches language.
    val strings = remember(language, context, configuration) {
        // The copy keeps setLocale from mutating the shared LocalConfiguration instance.
        val localizedConfiguration = Configuration(configuration).apply {
            setLocale(Locale.forLanguageTag(language.languageTag))
        }
        val localizedContext = context.createConfigurationContext(localizedConfiguration)
        PulseFeedStrings { resource, args ->
            if (args.isEmpty()) {
                localizedContext.getString(resource)
            } else {
                localizedContext.getString(resource, *args)
            }
        }
    }

    CompositionLocalProvider(LocalPulseFeedStrings provides strings, content = content)
}

@Composable
internal fun pulseFeedStringResource(resource: Int, vararg args: Any): String {
    return LocalPulseFeedStrings.current.get(resource, *args)
}

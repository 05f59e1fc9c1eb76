/*
 * Resolves string resources in the app's selected language rather than the device locale. The
 * provider builds a context set to that language's locale and exposes a lookup through a
 * composition local, and profilePulseStringResource reads it. Any composable that calls
 * profilePulseStringResource must sit inside the provider.
 */
package com.app.pulsing.feature.profile.presentation

import android.content.Context
import android.content.res.Configuration
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalContext
import com.app.pulsing.core.common.AppLanguage
import java.util.Locale

internal fun interface ProfilePulseStrings {
    operator fun get(@StringRes resource: Int, vararg args: Any): String
}

/**
 * The default factory throws, so a lookup outside ProfilePulseStringsProvider fails at once
 * instead of returning device-locale text.
 */
private val LocalProfilePulseStrings: ProvidableCompositionLocal<ProfilePulseStrings> =
    staticCompositionLocalOf<ProfilePulseStrings> {
        error("Profile pulse strings were not provided.")
    }

@Composable
internal fun ProfilePulseStringsProvider(
    language: AppLanguage,
    content: @Composable () -> Unit
) {
    val sourceContext: Context = LocalContext.current
    // The localized context is rebuilt only when the language or the source context changes.
    val strings = remember(language, sourceContext) {
        // The configuration is copied first, so setting the locale does not change the source
        // context's own configuration.
        val configuration = Configuration(sourceContext.resources.configuration)
        configuration.setLocale(Locale.forLanguageTag(language.languageTag))
        val localizedContext = sourceContext.createConfigurationContext(configuration)
        ProfilePulseStrings { resId, args ->
            if (args.isEmpty()) {
                localizedContext.getString(resId)
            } else {
                localizedContext.getString(resId, *args)
            }
        }
    }
    CompositionLocalProvider(
        LocalProfilePulseStrings provides strings,
        content = content
    )
}

/**
 * Callers pass format arguments through to the provided lookup.
 */
@Composable
internal fun profilePulseStringResource(@StringRes resId: Int, vararg args: Any): String {
    val strings = LocalProfilePulseStrings.current
    return strings.get(resId, *args)
}

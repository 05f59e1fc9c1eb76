/*
 * Resolves discovery filter strings in the app's chosen language instead of the device locale. The
 * provider builds a context for that language and shares a lookup through a composition local.
 * discoveryFilterStringResource reads that lookup, so it only works inside the provider, and
 * outside it the local's default throws.
 */
package com.app.pulsing.feature.discover.presentation.filter

import android.content.res.Configuration
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import com.app.pulsing.core.common.AppLanguage
import java.util.Locale

/**
 * A fun interface, so the provider can supply the lookup as a lambda.
 */
private fun interface DiscoveryFilterStrings {
    fun get(@StringRes resource: Int, vararg args: Any): String
}

/**
 * A static local means a new lookup recomposes the whole provided subtree instead of tracking
 * individual readers.
 */
private val LocalDiscoveryFilterStrings =
    staticCompositionLocalOf<DiscoveryFilterStrings> {
        error("Discovery filter strings were not provided.")
    }

@Composable
internal fun DiscoveryFilterStringsProvider(
    language: AppLanguage,
    content: @Composable () -> Unit,
) {
    val base = LocalContext.current
    val configuration = LocalConfiguration.current
    // Resolves strings through a context whose locale follows the app language.
    val localized = remember(language, base, configuration) {
        // Copies the configuration so the shared instance from LocalConfiguration is not changed
        // by setLocale.
        val localizedConfiguration = Configuration(configuration).apply {
            setLocale(Locale.forLanguageTag(language.languageTag))
        }
        val localizedContext = base.createConfigurationContext(localizedConfiguration)
        DiscoveryFilterStrings { resource, args ->
            if (args.isEmpty()) {
                localizedContext.getString(resource)
            } else {
                localizedContext.getString(resource, *args)
            }
        }
    }
    CompositionLocalProvider(
        LocalDiscoveryFilterStrings provides localized,
        content = content,
    )
}

@Composable
internal fun discoveryFilterStringResource(@StringRes resource: Int, vararg args: Any): String =
    LocalDiscoveryFilterStrings.current.get(resource, *args)

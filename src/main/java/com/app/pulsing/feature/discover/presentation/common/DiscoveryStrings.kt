/*
 * Supplies Compose content with string lookups resolved in a chosen app language instead of the
 * device locale. The provider builds a locale-specific context and exposes it through a static
 * composition local. discoveryStringResource reads that local, so it must be called inside a
 * DiscoveryStringsProvider or it throws.
 */
package com.app.pulsing.feature.discover.presentation.common

import android.content.Context
import android.content.res.Configuration

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext

import com.app.pulsing.core.common.AppLanguage

import java.util.Locale

private interface DiscoveryStrings {
    operator fun get(@StringRes resource: Int, vararg args: Any): String
}

/**
 * Read outside any provider, this default throws instead of quietly falling back to the device
 * locale.
 */
private val LocalDiscoveryStrings: ProvidableCompositionLocal<DiscoveryStrings> = staticCompositionLocalOf<DiscoveryStrings> {
    error("Discovery strings were not provided.")
}

@Composable
fun DiscoveryStringsProvider(
    language: AppLanguage,
    content: @Composable () -> Unit,
) {
    val baseContext: Context = LocalContext.current
    val configuration: Configuration = LocalConfiguration.current
    // Resolves strings through a context whose locale follows the chosen app language
    val localizedStrings = remember(language, baseContext, configuration) {
        // Copies the current configuration so the ambient one is not mutated, then overrides only
        // the locale.
        val localizedConfiguration = Configuration(configuration).apply {
            setLocale(Locale.forLanguageTag(language.languageTag))
        }
        val localizedContext = baseContext.createConfigurationContext(localizedConfiguration)
        object : DiscoveryStrings {
            override fun get(resource: Int, vararg args: Any): String =
                if (args.isEmpty()) {
                    localizedContext.getString(resource)
                } else {
                    localizedContext.getString(resource, *args)
                }
        }
    }

    CompositionLocalProvider(
        LocalDiscoveryStrings provides localizedStrings,
        content = content,
    )
}

@Composable
fun discoveryStringResource(
    @StringRes resource: Int,
    vararg args: Any,
): String = LocalDiscoveryStrings.current.get(resource, *args)

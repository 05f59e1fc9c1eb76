/*
 * Resolves profile string resources in a chosen app language rather than the context's current
 * locale. The provider builds a lookup from a context reconfigured to that language and publishes
 * it through a composition local, which activityProfileStringResource reads. profileStringResource
 * builds the same lookup inline for a single call without a provider.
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

/**
 * A single-method lookup from a string resource id to text, built here from a context's getString.
 */
private fun interface ActivityProfileStrings {
    operator fun get(@StringRes resource: Int): String
}

private val LocalActivityProfileStrings: ProvidableCompositionLocal<ActivityProfileStrings> =
    staticCompositionLocalOf<ActivityProfileStrings> {
        // There is no default, so reading the local outside ActivityProfileStringsProvider throws
        // this error.
        error("Activity profile strings were not provided.")
    }

@Composable
fun ActivityProfileStringsProvider(
    language: AppLanguage,
    content: @Composable () -> Unit
) {
    val baseContext: Context = LocalContext.current
    // Strings are resolved through a context whose locale is the requested language.
    val localized = remember(language, baseContext) {
        // Copies the configuration so that setting the locale leaves the base context's own
        // configuration untouched.
        val configuration = Configuration(baseContext.resources.configuration)
        configuration.setLocale(Locale.forLanguageTag(language.languageTag))
        val localizedContext = baseContext.createConfigurationContext(configuration)
        ActivityProfileStrings(localizedContext::getString)
    }

    // The local is static, so a new provided value recomposes the whole content, not just its
    // readers.
    CompositionLocalProvider(LocalActivityProfileStrings provides localized) {
        content()
    }
}

@Composable
fun activityProfileStringResource(@StringRes id: Int): String {
    return LocalActivityProfileStrings.current[id]
}

@Composable
fun profileStringResource(language: AppLanguage, @StringRes id: Int): String {
    val baseContext: Context = LocalContext.current
    // Same construction as the provider, cached per language and context, for callers that have no
    // provider around them.
    val localized = remember(language, baseContext) {
        val configuration = Configuration(baseContext.resources.configuration)
        configuration.setLocale(Locale.forLanguageTag(language.languageTag))
        val localizedContext = baseContext.createConfigurationContext(configuration)
        ActivityProfileStrings(localizedContext::getString)
    }
    return localized[id]
}

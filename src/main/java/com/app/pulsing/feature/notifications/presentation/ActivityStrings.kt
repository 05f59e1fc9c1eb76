/*
 * Gives composables string resources in the app-selected language. ActivityStringsProvider builds
 * one localized context per language and base context, wraps it in a lookup object and publishes
 * it through a composition local. stringResource reads that local, so it must be called inside the
 * provider.
 */
package com.app.pulsing.feature.notifications.presentation

import android.content.Context
import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalContext
import com.app.pulsing.core.common.AppLanguage
import java.util.Locale

private interface ActivityStrings {
    fun get(resource: Int, vararg formatArgs: Any): String
}

/**
 * There is no default lookup, so reading this local outside ActivityStringsProvider throws.
 */
private val LocalActivityStrings = staticCompositionLocalOf<ActivityStrings> {
    error("Activity strings were not provided.")
}

// Resolves strings against a context configured for the given language rather than the device locale.
@Composable
internal fun ActivityStringsProvider(
    language: AppLanguage,
    content: @Composable () -> Unit
) {
    val baseContext = LocalContext.current
    // Keyed on both inputs, so the localized context is rebuilt only when the language or base
    // context changes.
    val strings = remember(language, baseContext) {
        val configuration = Configuration(baseContext.resources.configuration).apply {
            setLocale(Locale.forLanguageTag(language.languageTag))
        }
        val localizedContext = baseContext.createConfigurationContext(configuration)
        object : ActivityStrings {
            override fun get(resource: Int, vararg formatArgs: Any): String {
                // With no arguments, the unformatted overload returns the text without format
                // processing.
                return if (formatArgs.isEmpty()) localizedContext.getString(resource) else localizedContext.getString(resource, *formatArgs)
            }
        }
    }
    CompositionLocalProvider(LocalActivityStrings provides strings, content = content)
}

@Composable
internal fun stringResource(
    resId: Int,
    vararg args: Any
): String {
    val strings = LocalActivityStrings.current
    return strings.get(resId, *args)
}

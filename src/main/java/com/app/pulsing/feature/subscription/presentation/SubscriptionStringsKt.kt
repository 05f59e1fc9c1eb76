/*
 * Gives subscription composables strings in the chosen AppLanguage rather than the device locale.
 * The provider builds a localized context and exposes it through a static composition local.
 * subscriptionStringResource reads that local and fails with an error when called outside the
 * provider.
 */
package com.app.pulsing.feature.subscription.presentation

import android.content.res.Configuration

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalContext

import com.app.pulsing.core.common.AppLanguage

import java.util.Locale

private val LocalSubscriptionStrings = staticCompositionLocalOf<SubscriptionStrings> {
    error("Subscription strings were not provided.")
}

@Composable
internal fun SubscriptionStringsProvider(
    language: AppLanguage,
    content: @Composable () -> Unit,
) {
    val context = LocalContext.current
    // Rebuilt only when the language or context changes; the configuration is copied so the
    // context's own configuration stays unchanged.
    val strings = remember(language, context) {
        val configuration = Configuration(context.resources.configuration).apply {
            setLocale(Locale.forLanguageTag(language.languageTag))
        }
        val localizedContext = context.createConfigurationContext(configuration)
        // With no arguments the plain getString is used, so the text is not passed through
        // formatting.
        SubscriptionStrings { resource, formatArgs ->
            if (formatArgs.isEmpty()) localizedContext.getString(resource) else localizedContext.getString(resource, *formatArgs)
        }
    }
    CompositionLocalProvider(LocalSubscriptionStrings provides strings, content = content)
}

@Composable
@ReadOnlyComposable
internal fun subscriptionStringResource(
    resource: Int,
    vararg formatArgs: Any,
): String = LocalSubscriptionStrings.current.get(resource, *formatArgs)

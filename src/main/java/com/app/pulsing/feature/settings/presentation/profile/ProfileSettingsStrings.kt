/*
 * Supplies profile settings strings in the AppLanguage chosen in the app rather than in the device
 * locale. The provider builds a context whose configuration carries that language's locale and
 * exposes a lookup through a composition local. profileSettingsStringResource reads that lookup
 * and throws when no provider is above it.
 */
package com.app.pulsing.feature.settings.presentation.profile

import android.content.res.Configuration
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalContext
import com.app.pulsing.core.common.AppLanguage
import java.util.Locale

private fun interface ProfileSettingsStrings {
    fun get(resource: Int, vararg formatArgs: Any): String
}

/**
 * This local is static, so providing a new lookup recomposes the whole content subtree.
 */
private val LocalProfileSettingsStrings = staticCompositionLocalOf<ProfileSettingsStrings> {
    error("Profile settings strings were not provided.")
}

@Composable
internal fun ProfileSettingsStringsProvider(
    language: AppLanguage,
    content: @Composable () -> Unit,
) {
    val context = LocalContext.current
    // Keyed on language and context, so the localized context is rebuilt only when either one
    // changes.
    val strings = remember(language, context) {
        // The configuration is copied so the app context's own configuration is not changed.
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(Locale.forLanguageTag(language.languageTag))
        val localizedContext = context.createConfigurationContext(configuration)
        ProfileSettingsStrings { id, formatArgs ->
            if (formatArgs.isEmpty()) {
                localizedContext.getString(id)
            } else {
                localizedContext.getString(id, *formatArgs)
            }
        }
    }
    CompositionLocalProvider(
        LocalProfileSettingsStrings provides strings,
        content = content,
    )
}

@Composable
internal fun profileSettingsStringResource(
    @StringRes id: Int,
    vararg formatArgs: Any,
): String = LocalProfileSettingsStrings.current.get(id, *formatArgs)

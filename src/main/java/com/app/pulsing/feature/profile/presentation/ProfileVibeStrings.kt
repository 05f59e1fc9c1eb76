/*
 * Provides localized string lookups to composables through a static composition local. The
 * provider builds a context whose locale is the chosen app language and publishes a lookup on top
 * of it. The lookup function reads that local and fails if no provider sits above the caller.
 */
package com.app.pulsing.feature.profile.presentation

import android.content.Context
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

internal fun interface ProfileVibeStrings {
    fun get(@StringRes resource: Int, vararg args: Any): String
}

/**
 * The default throws, so a missing provider shows up at the first lookup rather than as a
 * wrong-language string.
 */
private val LocalProfileVibeStrings = staticCompositionLocalOf<ProfileVibeStrings> {
    error("Profile Vibe strings were not provided.")
}

@Composable
fun ProfileVibeStringsProvider(
    language: AppLanguage,
    content: @Composable () -> Unit
) {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    // Resolves strings through a context localized to the selected app language
    val strings = remember(language, context, configuration) {
        val localizedConfiguration = Configuration(configuration).apply {
            setLocale(Locale.forLanguageTag(language.languageTag))
        }
        val localizedContext = context.createConfigurationContext(localizedConfiguration)
        ProfileVibeStrings { resourceId, formatArgs ->
            if (formatArgs.isEmpty()) {
                localizedContext.getString(resourceId)
            } else {
                localizedContext.getString(resourceId, *formatArgs)
            }
        }
    }
    CompositionLocalProvider(LocalProfileVibeStrings provides strings, content)
}

@Composable
fun profileVibeStringResource(
    @StringRes resourceId: Int,
    vararg formatArgs: Any
): String {
    val strings = LocalProfileVibeStrings.current
    return strings.get(resourceId, *formatArgs)
}

/*
 * Supplies chat text in a chosen AppLanguage through Compose composition locals.
 * ChatStringsProvider builds a context with that language's locale, wraps it in a ChatStrings, and
 * provides it together with the language. chatStringResource and currentChatLanguage read these
 * values below the provider.
 */
@file:JvmName("ChatStringsKt")

package com.app.pulsing.feature.chat.presentation

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalContext
import com.app.pulsing.core.common.AppLanguage
import java.util.Locale

/**
 * Reading this outside a provider throws IllegalStateException. Because it is static, a new
 * provided value recomposes all of the content rather than only its readers.
 */
private val LocalChatStrings = staticCompositionLocalOf<ChatStrings> {
    error("Chat strings were not provided.")
}

/**
 * Outside a provider, currentChatLanguage falls back to Persian instead of failing.
 */
private val LocalChatLanguage = staticCompositionLocalOf { AppLanguage.Persian }

/** Provides chat strings resolved in the locale of [language] to everything composed in [content]. */
@Composable
internal fun ChatStringsProvider(
    language: AppLanguage,
    content: @Composable () -> Unit,
) {
    val baseContext = LocalContext.current
    val strings =
        remember(language, baseContext) {
            val configuration =
                Configuration(baseContext.resources.configuration).apply {
                    setLocale(Locale.forLanguageTag(language.languageTag))
                }
            val localizedContext = baseContext.createConfigurationContext(configuration)
            object : ChatStrings {
                override fun get(
                    resource: Int,
                    vararg args: Any,
                ): String =
                    if (args.isEmpty()) {
                        localizedContext.getString(resource)
                    } else {
                        localizedContext.getString(resource, *args)
                    }
            }
        }
    CompositionLocalProvider(
        LocalChatStrings provides strings,
        LocalChatLanguage provides language,
        content = content,
    )
}

@Composable
@ReadOnlyComposable
internal fun chatStringResource(
    resource: Int,
    vararg args: Any,
): String =
    LocalChatStrings.current.get(
        resource,
        *args,
    )

@Composable
@ReadOnlyComposable
internal fun currentChatLanguage(): AppLanguage = LocalChatLanguage.current

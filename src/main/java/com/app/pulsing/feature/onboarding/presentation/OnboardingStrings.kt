/*
 * Defines a language-bound onboarding string lookup and supplies it through a static composition
 * local, so composables under OnboardingStringsProvider read it from
 * LocalOnboardingStrings.current.
 */
package com.app.pulsing.feature.onboarding.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalContext
import com.app.pulsing.core.common.AppLanguage
import java.util.Locale

/**
 * Strings bound to the active app language, resolved against the locale of that language.
 */
interface OnboardingStrings {
    operator fun get(text: OnboardingText): String

    fun format(text: OnboardingText, vararg arguments: Any): String

    val locale: Locale
}

val LocalOnboardingStrings = staticCompositionLocalOf<OnboardingStrings> {
    // Reading the local with no provider above throws IllegalStateException instead of falling
    // back to a default.
    error("Onboarding strings were not provided.")
}

@Composable
fun OnboardingStringsProvider(
    language: AppLanguage,
    content: @Composable () -> Unit,
) {
    val context = LocalContext.current
    // Each time the provider composes, it builds a new AndroidOnboardingStrings from the current
    // Context and language.
    CompositionLocalProvider(LocalOnboardingStrings provides AndroidOnboardingStrings(context, language), content = content)
}

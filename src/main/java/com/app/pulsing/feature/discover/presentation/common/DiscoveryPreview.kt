/*
 * Wraps preview content in the app theme, then in the discovery strings provider, both driven by
 * one language.
 */
package com.app.pulsing.feature.discover.presentation.common

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

@Composable
fun DiscoveryPreview(
    language: AppLanguage,
    darkTheme: Boolean,
    content: @Composable () -> Unit,
) {
    // The boolean picks only Dark or Light mode.
    PulsingTheme(language, if (darkTheme) ThemeMode.Dark else ThemeMode.Light) {
        DiscoveryStringsProvider(language, content)
    }
}

/*
 * Wraps preview content in the app theme, with the language and theme mode picked from the
 * preview's layout direction. The content sits on a background-coloured Surface, so the theme's
 * colours fill the preview.
 */
package com.app.pulsing.feature.verification.presentation

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

@Composable
fun PreviewTheme(content: @Composable () -> Unit) {
    // RTL previews render in Persian, LTR previews in English.
    val language = if (LocalLayoutDirection.current == LayoutDirection.Rtl) {
        AppLanguage.Persian
    } else {
        AppLanguage.English
    }
    VerificationStringsProvider(language) {
        // Persian previews are drawn light and English ones dark, so a pair of RTL and LTR
        // previews covers both themes.
        PulsingTheme(
            language = language,
            themeMode = if (language == AppLanguage.Persian) ThemeMode.Light else ThemeMode.Dark,
        ) {
            Surface(
                color = MaterialTheme.colorScheme.background,
            ) {
                content()
            }
        }
    }
}

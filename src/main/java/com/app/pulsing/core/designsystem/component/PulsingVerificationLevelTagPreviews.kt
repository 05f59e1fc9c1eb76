/*
 * Compose previews that show both verification-tag variants side by side. One preview is in
 * Persian with the light theme and one is in English with the dark theme. Both go through a shared
 * content composable.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

@Preview(name = "Verification tags — Persian", showBackground = true, backgroundColor = 0xFFF2F2F7)
@Composable
private fun VerificationTagsPersianPreview() {
    // The Persian labels contain a zero-width non-joiner and end in Extended Arabic-Indic digits.
    PulsingTheme(language = AppLanguage.Persian, themeMode = ThemeMode.Light) {
        VerificationTagsPreviewContent(
            selfieLabel = "وریفای\u200Cشده ۱",
            selfieVideoLabel = "وریفای\u200Cشده ۲",
        )
    }
}

@Preview(name = "Verification tags — English", showBackground = true, backgroundColor = 0xFF000000)
@Composable
private fun VerificationTagsEnglishPreview() {
    PulsingTheme(language = AppLanguage.English, themeMode = ThemeMode.Dark) {
        VerificationTagsPreviewContent(
            selfieLabel = "Verified 1",
            selfieVideoLabel = "Verified 2",
        )
    }
}

/**
 * Wraps the tags in a Surface so that theme colors apply. It stacks them with 12dp spacing.
 */
@Composable
private fun VerificationTagsPreviewContent(
    selfieLabel: String,
    selfieVideoLabel: String,
) {
    Surface {
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The first label is shown with gold false and the second with gold true.
            PulsingVerificationLevelTag(label = selfieLabel, gold = false)
            PulsingVerificationLevelTag(label = selfieVideoLabel, gold = true)
        }
    }
}

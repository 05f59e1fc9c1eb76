/*
 * Shows the press-feedback modifier in design-time previews. Each preview wraps the same
 * pill-shaped sample in PulsingTheme: one uses Persian text in light mode, the other English text
 * in dark mode. The sample applies its modifiers in this order: outer padding, a rounded
 * background, pulsingPressClickable, then inner padding. Because of that order, the clickable area
 * matches the filled pill and leaves out the outer margin.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

@Preview(name = "Persian / Light")
@Composable
private fun PersianPreview() {
    PulsingTheme(language = AppLanguage.Persian, themeMode = ThemeMode.Light) {
        PressFeedbackSample("جلوه فشاری")
    }
}

@Preview(name = "English / Dark")
@Composable
private fun EnglishPreview() {
    PulsingTheme(language = AppLanguage.English, themeMode = ThemeMode.Dark) {
        PressFeedbackSample("Press feedback")
    }
}

@Composable
private fun PressFeedbackSample(text: String) {
    Box(
        Modifier
            .padding(16.dp)
            .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(99.dp))
            .pulsingPressClickable(onClick = {})
            .padding(horizontal = 16.dp, vertical = 8.dp),
    ) {
        PulsingText(text)
    }
}

/*
 * Renders the catalog icon in Compose previews. Two previews call PulsingCatalogImageIcon
 * directly, with a null first argument and an empty string, under the shared annotation sets. The
 * other two wrap PulsingCatalogIconSlot in PulsingTheme, pairing Persian with the light theme and
 * English with the dark theme.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

@PulsingPreviews
@Composable
private fun PulsingCatalogImageIconPreview() {
    PulsingCatalogImageIcon(null, "")
}

@LightDarkPreviews
@Composable
private fun PulsingCatalogImageIconPreviewAlt() {
    PulsingCatalogImageIcon(null, "")
}

@PreviewAppThemes
@Composable
private fun CatalogIconPersianPreview() {
    PulsingTheme(language = AppLanguage.Persian, themeMode = ThemeMode.Light) {
        // Each slot is sized to 120 dp inside 24 dp of padding. The 16 dp spacedBy gap only goes
        // between siblings, so with this single child it adds no space.
        Row(modifier = Modifier.padding(24.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {             PulsingCatalogIconSlot(
                modifier = Modifier.size(120.dp),
                iconContentDescription = "کتابخانه",
            )
        }
    }
}

@PreviewAppThemes
@Composable
private fun CatalogIconEnglishPreview() {
    PulsingTheme(language = AppLanguage.English, themeMode = ThemeMode.Dark) {
        Row(modifier = Modifier.padding(24.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {             PulsingCatalogIconSlot(
                modifier = Modifier.size(120.dp),
                iconContentDescription = "Library",
            )
        }
    }
}

/*
 * Shows the bottom action surface in two previews, Persian in the light theme and English in the
 * dark theme. Each preview passes its language, mode and label to one shared helper, which themes
 * the surface and places an arrow action button inside it.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

@Preview
@Composable
private fun PulsingBottomActionSurfacePersianLightPreview() {
    PulsingBottomActionSurfacePreview(
        language = AppLanguage.Persian,
        mode = ThemeMode.Light,
        text = "\u0627\u062f\u0627\u0645\u0647",
    )
}

@Preview
@Composable
private fun PulsingBottomActionSurfaceEnglishDarkPreview() {
    PulsingBottomActionSurfacePreview(
        language = AppLanguage.English,
        mode = ThemeMode.Dark,
        text = "Continue",
    )
}

@Composable
private fun PulsingBottomActionSurfacePreview(
    language: AppLanguage,
    mode: ThemeMode,
    text: String,
) {
    PulsingTheme(language = language, themeMode = mode) {
        // The surfaceVariant backdrop and vertical padding make the surface's own edges and
        // padding visible in the preview.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surfaceVariant)
                .padding(vertical = 24.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // Called with no modifier, so only the surface's built-in width, minimum height and
            // padding shape it.
            PulsingBottomActionSurface {
                // The click handler does nothing, since a preview only draws the button.
                PulsingArrowActionButton(
                    text = text,
                    onClick = {},
                )
            }
        }
    }
}

/*
 * Previews PulsingFlowLayout with two kinds of children: fixed-size boxes in the surface color
 * under the PulsingPreviews set, and interest chips under PulsingTheme for Persian light and
 * English dark. The two themed previews share an overload of PulsingFlowLayoutPreview that takes
 * the language and theme mode, so the chip list is defined in one place.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

@PulsingPreviews
@Composable
private fun PulsingFlowLayoutPreview() {
    PulsingFlowLayout(
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp),
        verticalSpacing = 8.dp,
    ) {
        // Widths of 92, 124, 76 and 148 dp differ so that items of unequal size are placed next to
        // one another. The layout is given 8 dp of vertical spacing.
        listOf(92, 124, 76, 148).forEach { width ->
            Box(
                modifier = Modifier
                    .width(width.dp)
                    .height(32.dp)
                    .background(MaterialTheme.colorScheme.surface),
            )
        }
    }
}

@Composable
@ThemePreviews
private fun PulsingFlowLayoutPersianLightPreview() {
    PulsingFlowLayoutPreview(
        language = AppLanguage.Persian,
        mode = ThemeMode.Light,
    )
}

@Composable
@ThemePreviews
private fun PulsingFlowLayoutEnglishDarkPreview() {
    PulsingFlowLayoutPreview(
        language = AppLanguage.English,
        mode = ThemeMode.Dark,
    )
}

@Composable
private fun PulsingFlowLayoutPreview(
    language: AppLanguage,
    mode: ThemeMode,
) {
    PulsingTheme(language = language, themeMode = mode) {
        // This call uses the layout's default parameters, unlike the box preview. Each chip gets a
        // click handler that does nothing.
        PulsingFlowLayout {
            listOf("Music", "Tech", "Photography", "Travel", "Football", "Basketball")
                .forEach { PulsingInterestChip(onClick = {}, label = it) }
        }
    }
}

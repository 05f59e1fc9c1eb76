/*
 * Previews PulsingHorizontalDivider through one shared content function used by all four previews.
 * Two of them use shared annotation sets, and two call PulsingTheme explicitly, pairing Persian
 * with light and English with dark.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

@PulsingPreviews
@Composable
private fun PulsingHorizontalDividerPreview() {
    DividerPreviewContent()
}

@LightDarkPreviews
@Composable
private fun PulsingHorizontalDividerPreviewAlt() {
    DividerPreviewContent()
}

@Preview
@Composable
private fun PersianLightPreview() {
    PulsingTheme(
        language = AppLanguage.Persian,
        themeMode = ThemeMode.Light,
    ) {
        DividerPreviewContent()
    }
}

@Preview
@Composable
private fun EnglishDarkPreview() {
    PulsingTheme(
        language = AppLanguage.English,
        themeMode = ThemeMode.Dark,
    ) {
        DividerPreviewContent()
    }
}

@Composable
private fun DividerPreviewContent() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp),
    ) {
        // The spacers put 24 dp above and below the divider. Together with the 24 dp column
        // padding, the divider sits 48 dp below the column's top edge, clear of the preview's
        // edges.
        Spacer(modifier = Modifier.height(24.dp))
        PulsingHorizontalDivider()
        Spacer(modifier = Modifier.height(24.dp))
    }
}

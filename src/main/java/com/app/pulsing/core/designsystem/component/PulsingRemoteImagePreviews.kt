/*
 * Renders PulsingRemoteImage without a url inside PulsingTheme, once with a Persian locale in
 * light mode and once with an English locale in dark mode, so both previews show only the
 * placeholder.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

@Preview(showBackground = true, widthDp = 360, heightDp = 640, locale = "fa")
@Composable
private fun PersianPreview() {
    PulsingTheme(language = AppLanguage.Persian, themeMode = ThemeMode.Light) {
        // A null url leaves the produced state null, so the tinted default placeholder appears at
        // the 28 dp default size.
        PulsingRemoteImage(
            url = null,
            contentDescription = "Preview image",
            modifier = Modifier.padding(16.dp),
        )
    }
}

@Preview(showBackground = true, widthDp = 360, heightDp = 640, locale = "en")
@Composable
private fun EnglishPreview() {
    PulsingTheme(language = AppLanguage.English, themeMode = ThemeMode.Dark) {
        PulsingRemoteImage(
            url = null,
            contentDescription = "Preview image",
            modifier = Modifier.padding(16.dp),
        )
    }
}

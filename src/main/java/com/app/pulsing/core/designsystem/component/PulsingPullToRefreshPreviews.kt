/*
 * Previews PulsingPullToRefresh wrapped around a scrollable column of text, and the @Preview
 * functions render it in Persian light and English dark at 900 dp high. Every entry point goes
 * through PulsingPullToRefreshPreviewContent. That function takes one string and uses it both as
 * an argument to the refresh component and as the column's text, so the previews differ only in
 * that string and their theme.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

private val PulsingPullToRefreshPersianPreview: @Composable () -> Unit = {
    PulsingPullToRefreshPreviewContent(body = "تازه‌سازی")
}

private val PulsingPullToRefreshRefreshPreview: @Composable () -> Unit = {
    PulsingPullToRefreshPreviewContent(body = "Refresh")
}

@Preview(showBackground = true, locale = "fa", heightDp = 900)
@Composable
private fun PulsingPullToRefreshPersianPreview() {
    PulsingTheme(language = AppLanguage.Persian, themeMode = ThemeMode.Light) {
        PulsingPullToRefreshPreviewContent("تست — سناریوهای Pull to refresh")
    }
}

@Preview(showBackground = true, locale = "en", heightDp = 900)
@Composable
private fun PulsingPullToRefreshEnglishPreview() {
    PulsingTheme(language = AppLanguage.English, themeMode = ThemeMode.Dark) {
        PulsingPullToRefreshPreviewContent("Test — pull to refresh scenarios")
    }
}

@Composable
private fun PulsingPullToRefreshPreviewContent(body: String) {
    // The boolean is fixed at true and the callback does nothing, so the preview shows one frozen
    // state rather than a working refresh.
    PulsingPullToRefresh(
        true,
        body,
        {},
        Modifier.fillMaxSize(),
    ) {
        // rememberScrollState keeps the scroll offset across recompositions, and verticalScroll
        // lets the column scroll when its content is taller than the area fillMaxSize gives it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            PulsingText(body)
        }
    }
}

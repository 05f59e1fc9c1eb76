/*
 * Renders the discovery detail screen as Compose previews in Persian and English, with both
 * previews going through one shared helper that builds fixture state and no-op callbacks.
 */
package com.app.pulsing.feature.discover.presentation.detail

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.presentation.common.DiscoveryPreview
import com.app.pulsing.feature.discover.presentation.common.DiscoveryPreviewFixtures

@PreviewPulsing
@Composable
private fun DiscoveryDetailFaPreview() {
    DiscoveryDetailPreview(language = AppLanguage.Persian, ltr = false)
}

@PreviewPulsing
@Composable
private fun DiscoveryDetailEnPreview() {
    DiscoveryDetailPreview(language = AppLanguage.English, ltr = true)
}

@Composable
private fun DiscoveryDetailPreview(language: AppLanguage, ltr: Boolean) {
    // Previews use the light theme only, and the detail content comes from the fixture for the
    // chosen language.
    DiscoveryPreview(language = language, darkTheme = false) {
        // Every callback is an empty lambda, so taps in the preview do nothing.
        DiscoveryDetailScreen(
            state = DiscoveryDetailUiState(language, DiscoveryPreviewFixtures.detail(language), false, displayRevision = 1L),
            onAction = {}, onBack = {}, onOpenSettings = {}, onOpenHelp = {},
            onOpenGoalPath = {}, onOpenMap = {},
        )
    }
}

@Preview(showBackground = true)
private annotation class PreviewPulsing

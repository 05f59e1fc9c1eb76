/*
 * Holds four fixed renderings of AboutRoute, one for each pairing of Persian or English with the
 * dark or light theme. Persian variants pass LegalDocumentUrls.persian and English variants pass
 * LegalDocumentUrls.googlePlay. Back navigation is a no-op in all four.
 */
package com.app.pulsing.feature.settings.presentation.info

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.LegalDocumentUrls

/** Compose preview-only composable lambdas for [AboutRoute] Persian / English layouts. */
internal object ComposableSingletonsAboutPreviews {
    /**
     * Dark theme. The Alt entries below repeat these language and URL pairings with isDarkTheme
     * set to false.
     */
    internal val aboutPreviewPersian: @Composable () -> Unit = @Composable {
        AboutRoute(
            language = AppLanguage.Persian,
            isDarkTheme = true,
            policyUrl = LegalDocumentUrls.persian,
            onNavigateBack = {},
        )
    }

    internal val aboutPreviewEnglish: @Composable () -> Unit = @Composable {
        AboutRoute(
            language = AppLanguage.English,
            isDarkTheme = true,
            policyUrl = LegalDocumentUrls.googlePlay,
            onNavigateBack = {},
        )
    }

    /**
     * Light counterpart of aboutPreviewPersian. Only isDarkTheme differs.
     */
    internal val aboutPreviewPersianAlt: @Composable () -> Unit = @Composable {
        AboutRoute(
            language = AppLanguage.Persian,
            isDarkTheme = false,
            policyUrl = LegalDocumentUrls.persian,
            onNavigateBack = {},
        )
    }

    internal val aboutPreviewEnglishAlt: @Composable () -> Unit = @Composable {
        AboutRoute(
            language = AppLanguage.English,
            isDarkTheme = false,
            policyUrl = LegalDocumentUrls.googlePlay,
            onNavigateBack = {},
        )
    }
}

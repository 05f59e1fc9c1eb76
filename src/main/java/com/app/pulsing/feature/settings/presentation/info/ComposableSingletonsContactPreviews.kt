package com.app.pulsing.feature.settings.presentation.info

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.AppLanguage

/** Compose preview-only composable lambdas for [ContactScreen] Persian / English layouts. */
internal object ComposableSingletonsContactPreviews {
    /**
     * Every callback is a no-op, so tapping in the preview does nothing.
     */
    internal val contactPreviewPersian: @Composable () -> Unit = @Composable {
        ContactScreen(
            language = AppLanguage.Persian,
            state = sampleState(),
            englishTelegramSupportEnabled = false,
            onBack = {},
            onRetry = {},
            onCopied = {},
        )
    }

    internal val contactPreviewEnglish: @Composable () -> Unit = @Composable {
        ContactScreen(
            language = AppLanguage.English,
            state = sampleState(),
            englishTelegramSupportEnabled = false,
            onBack = {},
            onRetry = {},
            onCopied = {},
        )
    }
}

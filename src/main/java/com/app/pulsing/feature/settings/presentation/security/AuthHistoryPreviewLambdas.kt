package com.app.pulsing.feature.settings.presentation.security

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.AppLanguage

/**
 * Both previews pass authHistorySampleState() and no-op callbacks, so they differ only in language.
 */
internal object AuthHistoryPreviewLambdas {
    val persianPreview: @Composable () -> Unit = { AuthHistoryScreen(AppLanguage.Persian, authHistorySampleState(), {}, {}, {}) }
    val englishPreview: @Composable () -> Unit = { AuthHistoryScreen(AppLanguage.English, authHistorySampleState(), {}, {}, {}) }
}

package com.app.pulsing.feature.settings.presentation.security

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage

/**
 * Preview of the active sessions screen in Persian with sample data.
 */
@Preview
@Composable
private fun ActiveSessionsPersianPreview() {
    // The seven empty lambdas stub every screen callback, so interactions in the preview do
    // nothing.
    ActiveSessionsScreen(AppLanguage.Persian, sampleState(), {}, {}, {}, {}, {}, {}, {})
}

/**
 * Preview of the active sessions screen in English with sample data.
 */
@Preview
@Composable
private fun ActiveSessionsEnglishPreview() {
    ActiveSessionsScreen(AppLanguage.English, sampleState(), {}, {}, {}, {}, {}, {}, {})
}

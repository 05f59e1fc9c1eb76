/*
 * Keeps two composable lambdas, each drawing SecurityPrivacyScreen with a fixed language and a
 * fixed SecurityPrivacyUiState.
 */
package com.app.pulsing.feature.settings.presentation.security

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.settings.domain.model.SettingsProfileVisibility

// Shared preview content for the security and privacy screen, with no-op callbacks.
object ComposableSingletonsSecurityPrivacyPreviews {
    /**
     * Persian variant with Public visibility; the second state argument is false in both previews,
     * so only language and visibility differ.
     */
    internal val persianPreviewContent: @Composable () -> Unit = {
        SecurityPrivacyScreen(
            AppLanguage.Persian,
            SecurityPrivacyUiState(SettingsProfileVisibility.Public, false),
            {},
            {},
            {},
            {},
            {},
            {}
        )
    }

    /**
     * English variant uses Private visibility, so the two previews show different visibility
     * values.
     */
    internal val englishPreviewContent: @Composable () -> Unit = {
        SecurityPrivacyScreen(
            AppLanguage.English,
            SecurityPrivacyUiState(SettingsProfileVisibility.Private, false),
            {},
            {},
            {},
            {},
            {},
            {}
        )
    }
}

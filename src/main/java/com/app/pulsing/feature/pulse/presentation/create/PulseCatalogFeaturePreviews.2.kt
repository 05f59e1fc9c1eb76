/*
 * Renders the pulse creation screens for design-time preview in Persian and English. Two previews
 * show the goal selection screen, built from a preview catalog state and default-constructed
 * actions. Two show the interest selection flow with an empty back handler. Each preview wraps its
 * content in PulseCreationPreviewFrame with the same AppLanguage it passes inward, and sets the
 * matching preview locale.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage

/**
 * The Persian and English previews in each pair differ only in locale, language and sample display
 * name. Any new language should follow the same pattern.
 */
@Preview(
    name = "Pulse Goal Selection — Persian",
    locale = "fa",
)
@Composable
private fun ProfessionPersianPreview() {
    PulseCreationPreviewFrame(AppLanguage.Persian) {
        PulseCreateScreen(
            state = previewCatalogState(
                displayName = "کاربر نمونه",
                language = AppLanguage.Persian,
            ),
            actions = PulseCreateActions(),
        )
    }
}

@Preview(
    name = "Pulse Goal Selection — English",
    locale = "en",
)
@Composable
private fun ProfessionEnglishPreview() {
    PulseCreationPreviewFrame(AppLanguage.English) {
        PulseCreateScreen(
            state = previewCatalogState(
                displayName = "Sample User",
                language = AppLanguage.English,
            ),
            actions = PulseCreateActions(),
        )
    }
}

@Preview(
    name = "Interests — Persian",
    locale = "fa",
)
@Composable
private fun InterestsPersianPreview() {
    PulseCreationPreviewFrame(AppLanguage.Persian) {
        PulseInterestSelectionFlow(
            language = AppLanguage.Persian,
            onBack = {},
        )
    }
}

@Preview(
    name = "Interests — English",
    locale = "en",
)
@Composable
private fun InterestsEnglishPreview() {
    PulseCreationPreviewFrame(AppLanguage.English) {
        PulseInterestSelectionFlow(
            language = AppLanguage.English,
            onBack = {},
        )
    }
}

/*
 * Builds Persian and English previews of the goal suggestion dialog by wrapping the same preview
 * content in PulseCreateStringsProvider with a fixed language.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.runtime.Composable

import com.app.pulsing.core.common.AppLanguage

internal val goalSuggestionPersianPreviewContent: @Composable () -> Unit = {
    PulseGoalSuggestionDialogPreviewContent()
}

/**
 * Fixes the language to Persian and passes the separately held content lambda instead of an inline
 * block.
 */
internal val goalSuggestionPersianPreview: @Composable () -> Unit = {
    PulseCreateStringsProvider(currentLanguage =
        AppLanguage.Persian, content =
        goalSuggestionPersianPreviewContent
    )
}

internal val goalSuggestionEnglishPreviewContent: @Composable () -> Unit = {
    PulseGoalSuggestionDialogPreviewContent()
}

/**
 * Same content as the Persian preview, differing only in the language handed to the provider.
 */
internal val goalSuggestionEnglishPreview: @Composable () -> Unit = {
    PulseCreateStringsProvider(currentLanguage =
        AppLanguage.English, content =
        goalSuggestionEnglishPreviewContent
    )
}

/*
 * Shows the goal-verify prompt dialog preview in light and dark themes, in Persian and in English,
 * by wrapping the same preview content in PulseCreateStringsProvider with the chosen language.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.PreviewLightDark
import com.app.pulsing.core.common.AppLanguage

private val goalVerifyPreviewContent: @Composable () -> Unit = {
    PulseGoalVerifyPromptDialogPreviewContent()
}

@PreviewLightDark
@Composable
private fun PulseGoalVerifyPromptDialogPreviewFa() {
    PulseCreateStringsProvider(
        language = AppLanguage.Persian,
        content = goalVerifyPreviewContent,
    )
}

/**
 * This lambda is separate from the Persian one, but both draw identical content; only the
 * provider's language differs.
 */
private val englishGoalVerifyPreviewContent: @Composable () -> Unit = {
    PulseGoalVerifyPromptDialogPreviewContent()
}

@PreviewLightDark
@Composable
private fun PulseGoalVerifyPromptDialogPreviewEn() {
    PulseCreateStringsProvider(
        language = AppLanguage.English,
        content = englishGoalVerifyPreviewContent,
    )
}

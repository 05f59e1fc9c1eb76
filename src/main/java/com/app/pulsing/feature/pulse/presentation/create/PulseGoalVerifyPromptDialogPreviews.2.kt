/*
 * Shows the goal verify prompt dialog layout in Compose previews, wrapped in the app theme for
 * Persian light and English dark. Both preview functions call one shared content function. That
 * function places the layout at the top start of a full-size box.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

/**
 * The Persian light function has two preview annotations, so it yields two entries, the second set
 * to the fa-rIR locale.
 */
@Preview("Goal verify prompt", showBackground = true)
@Preview("Goal verify prompt - RTL", showBackground = true, locale = "fa-rIR")
@Composable private fun PulseGoalVerifyPromptDialogPersianLightPreview() = PulsingTheme(AppLanguage.Persian, ThemeMode.Light) { PulseGoalVerifyPromptDialogPreviewContent() }
@Preview("Goal verify prompt - LTR dark", showBackground = true, locale = "en")
@Composable private fun PulseGoalVerifyPromptDialogEnglishDarkPreview() = PulsingTheme(AppLanguage.English, ThemeMode.Dark) { PulseGoalVerifyPromptDialogPreviewContent() }
@Composable
internal fun PulseGoalVerifyPromptDialogPreviewContent() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // The dismiss callback is empty because a preview has no state to update.
        PulseGoalVerifyPromptDialogLayout(onDismiss = {})
    }
}

/*
 * Provides two design-time previews of the acknowledgement action. Each preview shows the action
 * once with the alert icon and once without it, inside a padded column centred horizontally. One
 * preview pairs Persian with the light theme and the fa locale. The other pairs English with the
 * dark theme and night UI mode.
 */
package com.app.pulsing.core.designsystem.dialog

import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

/**
 * The preview locale sets the configuration, while the language argument goes to PulsingTheme.
 * Both are set to Persian so they agree.
 */
@Preview(name = "Dialog Ack Action fa light", locale = "fa")
@Composable
private fun PulsingDialogAcknowledgementPersianLightPreview() {
    PulsingTheme(
        language = AppLanguage.Persian,
        themeMode = ThemeMode.Light,
    ) {
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Both previews use the same English label, so only the theme, language and locale
            // differ between them.
            PulsingDialogAcknowledgementAction(label = "Hold Tight!", onClick = {})
            PulsingDialogAcknowledgementAction(label = "Hold Tight!", onClick = {}, showAlertIcon = false)
        }
    }
}

/**
 * Night uiMode is set alongside ThemeMode.Dark so the preview's system configuration matches the
 * theme argument.
 */
@Preview(name = "Dialog Ack Action en dark", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
private fun PulsingDialogAcknowledgementEnglishDarkPreview() {
    PulsingTheme(
        language = AppLanguage.English,
        themeMode = ThemeMode.Dark,
    ) {
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            PulsingDialogAcknowledgementAction(label = "Hold Tight!", onClick = {})
            PulsingDialogAcknowledgementAction(label = "Hold Tight!", onClick = {}, showAlertIcon = false)
        }
    }
}

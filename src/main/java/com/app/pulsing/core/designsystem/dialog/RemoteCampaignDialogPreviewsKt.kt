/*
 * Renders two design-time previews of a remote campaign dialog: one with Persian language in light
 * mode, one with English in dark mode. Each preview calls PulsingTheme with its language and theme
 * mode, then draws the same private content composable inside it. That composable fills
 * PulsingDialogFrameContent with a gift header icon, empty dismiss and confirm callbacks, and a
 * body made of campaign artwork followed by styled text.
 */
@file:JvmName("RemoteCampaignDialogPreviewsKt")

package com.app.pulsing.core.designsystem.dialog

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.theme.PulsingTheme

@Preview
@Composable
private fun RemoteCampaignPersianLightPreview() {
    // The language and theme mode given here are the only differences from the dark preview below,
    // so the same dialog can be compared under both settings.
    PulsingTheme(
        language = AppLanguage.Persian,
        themeMode = ThemeMode.Light,
    ) {
        // The artwork argument is plain text passed to CampaignArtwork as its image description,
        // not an image resource.
        RemoteCampaignDialogPreviewContent(
            title = "\u06a9\u06cc\u0641 \u0628\u0631\u062a\u0631 \u0634\u0645\u0627 \u0622\u0645\u0627\u062f\u0647 \u0627\u0633\u062a",
            subtitle = "\u0628\u0648\u0631\u0633 \u0645\u0639\u0631\u0641\u06cc \u0648\u06cc\u0698\u0647",
            body = "\u067e\u06a9\u06cc\u062c Pulsing Pro \u0633\u0631\u06cc\u0639\u200c\u062a\u0631\u060c \u0633\u0688\u0647\u200c\u062a\u0631 \u0648 \u0628\u0627 \u0627\u0645\u06a9\u0627\u0646\u0627\u062a \u062c\u062f\u06cc\u062f\u06cc \u0628\u0631\u0627\u06cc \u0627\u0641\u0632\u0627\u06cc\u0634 \u0644\u0630\u062a \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0645\u0639\u0631\u0641\u06cc \u0645\u06cc\u200c\u0634\u0648\u062f.",
            confirmText = "\u0645\u0634\u0627\u0647\u062f\u0647 \u0628\u0648\u0631\u0633",
            artwork = "VIP",
        )
    }
}

@Preview
@Composable
private fun RemoteCampaignEnglishDarkPreview() {
    PulsingTheme(
        language = AppLanguage.English,
        themeMode = ThemeMode.Dark,
    ) {
        // Same content composable as the Persian preview, so any layout change shows up in both
        // previews.
        RemoteCampaignDialogPreviewContent(
            title = "Best offer is live",
            subtitle = "Limited launch promotion",
            body = "Pulsing Pro unlocks faster matching, smarter filters, and advanced profile tools designed to help members find better connections.",
            confirmText = "View offer",
            artwork = "SPECIAL",
        )
    }
}

@Composable
private fun RemoteCampaignDialogPreviewContent(
    title: String,
    subtitle: String,
    body: String,
    confirmText: String,
    artwork: String,
) {
    // Both callbacks are empty lambdas, so tapping dismiss or confirm in the preview does nothing;
    // the dismiss icon is drawn at 16.dp.
    PulsingDialogFrameContent(
        title = title,
        subtitle = subtitle,
        headerIcon = PulsingDialogIcons.Gift,
        onDismiss = {},
        dismissIcon = PulsingDialogIcons.ActionAlert,
        dismissIconSize = 16.dp,
        confirmText = confirmText,
        onConfirm = {},
        content = {
            CampaignArtwork(
                imageDescription = artwork,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(112.dp),
            )
            PulsingText(
                text = body,
                modifier = Modifier.padding(top = 14.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        },
    )
}

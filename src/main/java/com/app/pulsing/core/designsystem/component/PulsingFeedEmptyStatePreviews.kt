/*
 * Previews PulsingFeedEmptyState in several setups: plain Persian and English text, a variant with
 * an action label and handler, and themed variants that also pass an owner presentation and an
 * action callback. The themed previews each build on ownerPresentation through copy, replacing
 * only the display name and username, so every other field comes from that shared value. The last
 * preview stresses layout with a 1.5 font scale and a 320 dp width cap.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.runtime.Composable
import android.content.res.Configuration
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

@PulsingPreviews
@Composable
private fun PulsingFeedEmptyStatePreview() {
    PulsingFeedEmptyState(
        title = "هنوز پالسی برای نمایش نیست",
        description = "وقتی پالس تازه‌ای در دسترس باشد، اینجا نمایش داده می‌شود.",
    )
}

@PulsingPreviews
@Composable
private fun PulsingFeedEmptyStateWithAction() {
    // Passing actionLabel together with onAction is what exercises the action path here. The empty
    // lambda means a tap does nothing in the preview.
    PulsingFeedEmptyState(
        title = "No pulses match this filter",
        description = "Choose All to see every available pulse.",
        actionLabel = "Show all",
        onAction = {},
    )
}

@LightDarkPreviews
@Composable
private fun PulsingFeedEmptyStateAlt() {
    PulsingFeedEmptyState(
        title = "هنوز پالسی اینجا نیست",
        description = "وقتی پالسی برای نمایش وجود داشته باشد، در همین بخش می‌بینی.",
    )
}

@PreviewLightDark
@Composable
private fun PulsingFeedEmptyStatePersianPreview() {
    PulsingTheme(AppLanguage.Persian, ThemeMode.Light) {
        PulsingFeedEmptyState(
            title = "همه رو پوشش دادی!",
            message = "فعلاً یوزر جدیدی برای کشف نمونده.",
            ownerPresentation = ownerPresentation.copy(
                displayName = "مخاطب پالسینگ",
                username = "pulsing_feed_empty_state",
            ),
            onActionClick = {},
        )
    }
}

/**
 * Two Preview annotations stacked on one function render it twice, once normally and once with the
 * night UI mode flag. PulsingTheme still receives ThemeMode.Dark in both renders.
 */
@Preview(name = "Pulsing feed empty state English", showBackground = true)
@Preview(
    name = "Pulsing feed empty state English dark",
    uiMode = Configuration.UI_MODE_NIGHT_YES,
    showBackground = true,
)
@Composable
private fun PulsingFeedEmptyStateEnglishPreview() {
    PulsingTheme(AppLanguage.English, ThemeMode.Dark) {
        PulsingFeedEmptyState(
            title = "You've seen everyone",
            message = "There are new users coming soon.",
            ownerPresentation = ownerPresentation.copy(
                displayName = "Pulsing Audience",
                username = "pulsing_feed_empty_state",
            ),
            onActionClick = {},
        )
    }
}

@Preview(name = "Pulsing feed empty state narrow large font", showBackground = true)
@Composable
private fun PulsingFeedEmptyStateNarrowLargeFontPreview() {
    PulsingTheme(AppLanguage.Persian, ThemeMode.Light) {
        // Density 1 makes 1 dp equal 1 px, and font scale 1.5 enlarges only text. So 16 sp text
        // draws at 24 px while the 320 dp cap stays 320 px, and the long display name, username
        // and message must wrap within that width.
        CompositionLocalProvider(
            LocalDensity provides Density(density = 1f, fontScale = 1.5f),
        ) {
            Column(Modifier.widthIn(max = 320.dp)) {
                PulsingFeedEmptyState(
                    title = "همه رو پوشش دادی!",
                    message = "فعلاً یوزر جدیدی برای کشف نمونده.",
                    ownerPresentation = ownerPresentation.copy(
                        displayName = "مخاطب پالسینگ با نام بلند",
                        username = "very_long_pulsing_feed_empty_state_username",
                    ),
                    onActionClick = {},
                )
            }
        }
    }
}

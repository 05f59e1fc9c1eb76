/*
 * Shows design-time previews of the pulse feed's header, filter strip and date header: one in
 * Persian with the light theme and the All filter, one in English with the dark theme and the
 * SimilarVibe filter. Both previews pass shared content through a theme helper, which applies
 * PulsingTheme and then PulseFeedStringsProvider with the same language.
 */
package com.app.pulsing.feature.pulse.presentation.feed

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
import com.app.pulsing.core.pulsefeed.PulseFeedFilter
import com.app.pulsing.feature.pulse.R

@Preview
@Composable
private fun PulseFeedComponentsPersianPreview() {
    PulseFeedComponentsPreviewTheme(
        language = AppLanguage.Persian,
        themeMode = ThemeMode.Light
    ) {
        PulseFeedComponentsPreviewContent(filter = PulseFeedFilter.All)
    }
}

@Preview
@Composable
private fun PulseFeedComponentsEnglishDarkPreview() {
    PulseFeedComponentsPreviewTheme(
        language = AppLanguage.English,
        themeMode = ThemeMode.Dark
    ) {
        PulseFeedComponentsPreviewContent(filter = PulseFeedFilter.SimilarVibe)
    }
}

@Composable
internal fun PulseFeedComponentsPreviewContent(filter: PulseFeedFilter) {
    // The 24dp padding frames the whole stack, and the strip adds its own 16dp gap below the
    // header.
    Column(
        modifier = Modifier.padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        PulseFeedHeader(
            title = pulseFeedStringResource(R.string.pulse_feed_matched_title),
            description = pulseFeedStringResource(R.string.pulse_feed_matched_description)
        )
        // The empty callback means taps never change the selection, so the strip always shows the
        // filter the preview passed in.
        PulseFeedFilterStrip(
            selectedFilter = filter,
            onFilterSelected = {},
            modifier = Modifier.padding(top = 16.dp)
        )
        PulseDateHeader(
            label = pulseFeedStringResource(R.string.pulse_feed_today)
        )
    }
}

@Composable
private fun PulseFeedComponentsPreviewTheme(
    language: AppLanguage,
    themeMode: ThemeMode,
    content: @Composable () -> Unit
) {
    PulsingTheme(
        language = language,
        themeMode = themeMode
    ) {
        // The provider sits inside the theme and takes the same language value that the theme
        // receives.
        PulseFeedStringsProvider(language, content)
    }
}

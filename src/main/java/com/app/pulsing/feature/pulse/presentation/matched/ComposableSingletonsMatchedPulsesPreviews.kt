/*
 * Holds fixed composable lambdas for previewing the matched pulses screen in two states. One state
 * is Persian with the preview match data, and the other is English with no matches under the
 * Private filter. Each screen lambda is paired with a wrapper that runs it inside
 * PulseFeedStringsProvider for the same language the screen is given.
 */
package com.app.pulsing.feature.pulse.presentation.matched

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.pulsefeed.PulseFeedFilter
import com.app.pulsing.feature.pulse.presentation.feed.PulseFeedPreviewData
import com.app.pulsing.feature.pulse.presentation.feed.PulseFeedStringsProvider

/**
 * Preview composables for the matched pulses screen.
 */
internal object ComposableSingletonsMatchedPulsesPreviews {
    /**
     * The five trailing callbacks are empty lambdas, so any interaction in this preview does
     * nothing.
     */
    internal val persianScreenPreview: @Composable () -> Unit = {
        MatchedPulsesScreen(
            AppLanguage.Persian,
            MatchedPulsesUiState(
                matches = PulseFeedPreviewData.matches,
                isLoading = false,
            ),
            {},
            {},
            {},
            {},
            {},
        )
    }

    internal val persianPreview: @Composable () -> Unit = {
        PulseFeedStringsProvider(AppLanguage.Persian, persianScreenPreview)
    }

    /**
     * This covers an empty matches list with loading finished, the opposite case to the Persian
     * preview.
     */
    internal val englishScreenPreview: @Composable () -> Unit = {
        MatchedPulsesScreen(
            AppLanguage.English,
            MatchedPulsesUiState(
                selectedFilter = PulseFeedFilter.Private,
                matches = emptyList(),
                isLoading = false,
            ),
            {},
            {},
            {},
            {},
            {},
        )
    }

    internal val englishPreview: @Composable () -> Unit = {
        PulseFeedStringsProvider(AppLanguage.English, englishScreenPreview)
    }
}

/*
 * Holds fixed item lambdas for the matched pulses lazy list: a header with the matched title and
 * description, a 16 dp spacer and a loading indicator. They are LazyItemScope extensions, so they
 * can only run as item content of a lazy list. The loading item needs that scope to call
 * fillParentMaxHeight.
 */
package com.app.pulsing.feature.pulse.presentation.matched

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.app.pulsing.feature.pulse.R
import com.app.pulsing.feature.pulse.presentation.feed.PulseFeedHeader
import com.app.pulsing.feature.pulse.presentation.feed.PulseFeedLoading
import com.app.pulsing.feature.pulse.presentation.feed.pulseFeedStringResource

/**
 * Static lazy list item composables for the matched pulses screen.
 */
internal object ComposableSingletonsMatchedPulsesScreen {
    /**
     * The header's 24 dp horizontal padding matches the loading item's, so both line up at the
     * same inset.
     */
    internal val headerItem: @Composable LazyItemScope.() -> Unit = {
        PulseFeedHeader(
            title = pulseFeedStringResource(R.string.pulse_feed_matched_title),
            description = pulseFeedStringResource(R.string.pulse_feed_matched_description),
            modifier = Modifier.padding(horizontal = 24.dp),
        )
    }

    internal val spacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(16.dp))
    }

    /**
     * fillParentMaxHeight(0.58f) sizes the indicator to 58 percent of the lazy list's viewport
     * height, for example 348 dp in a 600 dp list.
     */
    internal val loadingItem: @Composable LazyItemScope.() -> Unit = {
        PulseFeedLoading(
            modifier = Modifier
                .fillParentMaxHeight(0.58f)
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
        )
    }
}

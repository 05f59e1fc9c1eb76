package com.app.pulsing.feature.pulse.presentation.managed

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.app.pulsing.feature.pulse.presentation.feed.PulseFeedLoading

/**
 * fillParentMaxHeight(0.55f) sizes the loader to 55% of the list's viewport height, because list
 * items otherwise get unbounded height.
 */
private fun LazyListScope.ManagedPulseDetailsLoadingItem() {
    item {
        PulseFeedLoading(
            modifier =
                Modifier
                    .fillParentMaxHeight(0.55f)
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp),
        )
    }
}

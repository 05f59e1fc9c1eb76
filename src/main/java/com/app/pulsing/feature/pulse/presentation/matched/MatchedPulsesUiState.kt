package com.app.pulsing.feature.pulse.presentation.matched

import com.app.pulsing.core.pulsefeed.MatchedPulse
import com.app.pulsing.core.pulsefeed.PulseFeedFilter

/**
 * Defaults describe a first load: loading true, items empty, filter All, generation zero.
 */
data class MatchedPulsesUiState(
    val filter: PulseFeedFilter = PulseFeedFilter.All,
    val items: List<MatchedPulse> = emptyList(),
    val nextCursor: String? = null,
    val loading: Boolean = true,
    val refreshing: Boolean = false,
    val loadingMore: Boolean = false,
    val error: String? = null,
    /** Generation of the first page; passed to the row entrance of each row. */
    val firstPageGeneration: Long = 0L,
    /** Read watermark for this screen; null when there is none. */
    val readWatermark: String? = null,
)

package com.app.pulsing.feature.pulse.presentation.managed

import com.app.pulsing.core.pulsefeed.ManagedPulseMatchesPage
import com.app.pulsing.core.pulsefeed.PulseFeedFilter

/**
 * State of one managed pulse: its matches page, load flags, read watermark and the pending
 * deactivate / delete confirmation. loading defaults to true, so the first frame shows loading.
 */
data class ManagedPulseDetailsUiState(
    val filter: PulseFeedFilter = PulseFeedFilter.All,
    val page: ManagedPulseMatchesPage? = null,
    val loading: Boolean = true,
    val refreshing: Boolean = false,
    val loadingMore: Boolean = false,
    val error: String? = null,
    val firstPageGeneration: Long = 0L,
    val readWatermark: String? = null,
    val readCompletedGeneration: Long = 0L,
    val ownerRequiresRefresh: Boolean = false,
    val ownerRefreshGeneration: Long = 0L,
    val confirmation: ManagedPulseConfirmation? = null,
    val actionInFlight: Boolean = false,
    val actionError: String? = null,
)

/*
 * Holds the preview screen's state: the profile, the pulses gathered so far and the next-page
 * cursor; loading starts true, so the first render shows progress.
 */
package com.app.pulsing.feature.settings.presentation.preview

import com.app.pulsing.feature.settings.domain.model.PublicProfile
import com.app.pulsing.feature.settings.domain.model.PublicProfilePulse

data class PublicProfilePreviewUiState(
    val profile: PublicProfile? = null, val pulses: List<PublicProfilePulse> = emptyList(),
    val nextCursor: String? = null, val loading: Boolean = true, val loadingMore: Boolean = false,
    val failed: Boolean = false,
)

/*
 * Holds everything the activity screen renders: first-load and refresh flags, a separate paging
 * flag for each list, per-request outcomes and in-flight ids, and one-shot error and feedback
 * messages.
 */
package com.app.pulsing.feature.notifications.presentation.activity

import com.app.pulsing.feature.notifications.domain.model.ActivityFeed

data class ActivityUiState(
    val loading: Boolean = true,
    val refreshing: Boolean = false,
    val loadingMoreRequests: Boolean = false,
    val loadingMoreAnnouncements: Boolean = false,
    val feed: ActivityFeed? = null,
    val requestPresentation: Map<String, ActivityRequestPresentation> = emptyMap(),
    val requestsInFlight: Set<String> = emptySet(),
    val error: String? = null,
    val feedback: String? = null,
)

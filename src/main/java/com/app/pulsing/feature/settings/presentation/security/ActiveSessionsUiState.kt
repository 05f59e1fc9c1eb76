/*
 * Holds what the active-sessions screen shows: the loaded sessions, a cursor for the next page,
 * loading, paging and failure flags, a pending confirmation and a revoking flag.
 */
package com.app.pulsing.feature.settings.presentation.security

import com.app.pulsing.feature.settings.domain.model.ActiveSession

data class ActiveSessionsUiState(
    val items: List<ActiveSession> = emptyList(),
    val nextCursor: String? = null,
    val loading: Boolean = true,
    val loadingMore: Boolean = false,
    val loadMoreFailed: Boolean = false,
    val failed: Boolean = false,
    val confirmation: String? = null,
    val revoking: Boolean = false,
)

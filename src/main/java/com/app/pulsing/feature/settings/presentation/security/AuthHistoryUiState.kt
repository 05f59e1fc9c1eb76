/*
 * Immutable auth history screen state: loaded events, an optional paging cursor, and loading and
 * failure flags. Loading starts true by default.
 */
package com.app.pulsing.feature.settings.presentation.security

import com.app.pulsing.feature.settings.domain.model.AuthHistoryEvent

internal data class AuthHistoryUiState(
    val items: List<AuthHistoryEvent> = emptyList(),
    val nextCursor: String? = null,
    val loading: Boolean = true,
    val loadingMore: Boolean = false,
    val loadMoreFailed: Boolean = false,
    val failed: Boolean = false
)
